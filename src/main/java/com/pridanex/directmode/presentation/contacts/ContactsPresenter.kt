package com.pridanex.directmode.presentation.contacts

import app.collections.diff.CollectionChangeSet
import app.collections.diff.ChatRepository
import n.a.a.i.c.contact.Contact2 as DMContact
import app.common.AppUtils.logInfo
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import device.state.DeviceStateController
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.subjects.BehaviorSubject

internal class ContactsPresenter(private val repository: ChatRepository, private val DMPhoneManager: DeviceStateController) : DMFragmentPresenter<ContactsView>() {

    private val viewCreatedSubs = CompositeDisposable()
    private val contactsSubject = BehaviorSubject.create<CollectionChangeSet<DMContact>>()
    var searchQuery: String? = null

    fun doToggleEditMode() {
        view?.let {
            it.isEditing = !it.isEditing
            logInfo("ContactsPresenter", "edit mode ${common.ext.core.helpers.ChoiceUtils.choose(it.isEditing, "enabled", "disabled")}")
        }
    }

    fun handleContactsUpdate(changeSet: CollectionChangeSet<DMContact>) {
        logInfo("ContactsPresenter", "contacts updated: $changeSet")
        // A null or empty query takes the unfiltered path and keeps the change set's own diff.
        searchQuery?.takeIf { it.isNotEmpty() }?.let { query ->
            logInfo("ContactsPresenter", "applying search query: '$query'")
            // a contact matches when any word of its name starts with... contains the query, or its number contains it
            val filtered: MutableList<DMContact> = mutableListOf()
            changeSet.items.forEach { e ->
                if (e.name.split(" ").any { word -> word.toLowerCase().contains(query) } || e.msisdn.contains(query)) filtered.add(e)
            }
            // A filtered result carries no diff indices, so the view gets the list with empty
            // deletions, insertions and changes.
            view?.updateContactList(
                filtered,
                intArrayOf(),
                intArrayOf(),
                intArrayOf()
            )
        } ?: run {


            // The first emission replaces the whole list; later ones pass index diffs against the
            // list shown before.
            if (changeSet.isInitial) {
                view?.setInitialContactList(changeSet.items)
            } else {
                view?.updateContactList(changeSet.items, changeSet.deletions, changeSet.insertions, changeSet.changes)
            }
        }
    }

    /**
     * Returns true only when edit mode was on and has been turned off, so the host skips its
     * default back handling.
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
        // clear() keeps the container usable for subscriptions added when a new view is created,
        // unlike dispose().
        viewCreatedSubs.clear()
    }

}
