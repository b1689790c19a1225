/*
 * Drives the contacts screen: attachView pipes the repository's contact change sets through a
 * BehaviorSubject into handleContactsUpdate, which sends the view either the repository's diff or
 * a query-filtered list. Because the subject keeps the latest change set, a new search query is
 * applied without waiting for a fresh repository emission. Edit mode lives on the view, and
 * clicks, long clicks, back presses and the action button read or toggle it. Subscriptions are
 * cleared in onDestroyView, after the base presenter has dropped the view.
 */
package com.pridanex.directmode.presentation.contacts

import app.collections.diff.CollectionChangeSet
import app.collections.diff.ChatRepository
import n.a.a.i.c.contact.Contact2 as DMContact
import app.common.AppUtils.logInfo
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import device.state.DeviceStateController
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

class ContactsPresenter(private val repository: ChatRepository, private val DMPhoneManager: DeviceStateController) : DMFragmentPresenter<ContactsView>() {

    private val viewCreatedSubs = CompositeDisposable()
    /**
     * This survives onDestroyView, so a re-attached view gets the last change set as soon as it
     * subscribes.
     */
    @JvmField val contactsSubject = BehaviorSubject.create<CollectionChangeSet<DMContact>>()
    var searchQuery: String? = null

    fun doToggleEditMode() {
        view?.let {
            it.isEditing = !it.isEditing
            logInfo("ContactsPresenter", "edit mode ${common.ext.core.helpers.ChoiceUtils.choose(it.isEditing, "enabled", "disabled")}")
        }
    }

    fun handleContactsUpdate(changeSet: CollectionChangeSet<DMContact>) {
        logInfo("ContactsPresenter", "contacts updated: $changeSet")
        // A null or empty query takes the unfiltered path below.
        searchQuery?.takeIf { it.isNotEmpty() }?.let { query ->
            logInfo("ContactsPresenter", "applying search query: '$query'")
            // a contact matches when any word of its name starts with... contains the query, or its number contains it
            val filtered: MutableList<DMContact> = mutableListOf()
            changeSet.items.forEach { e ->
                if (e.name.split(" ").any { word -> word.lowercase().contains(query) } || e.msisdn.contains(query)) filtered.add(e)
            }
            // A filtered list is sent with no deletion, insertion or change indices.
            view?.updateContactList(
                filtered,
                intArrayOf(),
                intArrayOf(),
                intArrayOf()
            )
        } ?: run {


            // An initial change set replaces the whole list; later ones carry index arrays for the
            // view to apply.
            if (changeSet.isInitial) {
                view?.setInitialContactList(changeSet.items)
            } else {
                view?.updateContactList(changeSet.items, changeSet.deletions, changeSet.insertions, changeSet.changes)
            }
        }
    }

    /**
     * Returns true only when the press was consumed by leaving edit mode; false leaves it to the
     * caller.
     */
    fun onBackPressed(): Boolean {
        var ret: Boolean = false
        if (view?.isEditing == true) {
            logInfo("ContactsPresenter", "view is in edit mode, disabling it and consuming back press")
            view?.let {
                it.isEditing = false
            }
            ret = true
        } else logInfo("ContactsPresenter", "view is not in edit mode, returning super.onBackPressed()")
        return ret
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear disposes both subscriptions but keeps the container usable for a later attachView.
        viewCreatedSubs.clear()
    }

    // --- view and user actions ------------------------------

    /** Binds the view and starts observing the contacts; every change set goes through [contactsSubject]. */
    fun attachView(view: ContactsView) {
        this.view = view
        viewCreatedSubs.add(repository.observeContacts(false).subscribe { contactsSubject.onNext(it) })
        viewCreatedSubs.add(contactsSubject.subscribe { handleContactsUpdate(it) })
    }

    /** Filters the latest contacts again with the new query. */
    fun doUpdateQuery(query: String?) {
        searchQuery = query
        contactsSubject.value?.let { handleContactsUpdate(it) }
    }

    fun doContactSelected(contact: DMContact) {
        view?.let {
            if (!it.isEditing) {
                logInfo("ContactsPresenter", "$contact click, presenting details sheet")
                it.presentContactDetailsSheet(contact)
            } else logInfo("ContactsPresenter", "ignoring contact click, view is in edit mode")
        }
    }

    /**
     * The contact itself is ignored; any long click just flips edit mode.
     */
    fun doContactLongClicked(contact: DMContact) = doToggleEditMode()

    /** The action button deletes the checked contacts in edit mode and adds a contact otherwise. */
    fun doActionButtonClick() {
        if (view?.isEditing == true) doDeleteSelected() else doAddContact()
    }

    fun doDeleteSelected() {
        // This only asks for confirmation; contacts are removed in doReallyDelete.
        view?.presentDeletionConfirmationAlert()
    }

    fun doAddContact() {
        view?.presentEditContactView(null)
    }

    /** Deletes the contacts (and their messages) and leaves edit mode. */
    fun doReallyDelete(contacts: List<DMContact>) {
        logInfo("ContactsPresenter", "deleting ${contacts.size} contacts")
        repository.removeContacts(contacts)
        view?.isEditing = false
    }
}
