package com.pridanex.directmode.presentation.settings.emergency

import app.common.AppUtils
import app.collections.diff.ChatRepository
import n.a.a.i.c.contact.Contact2 as DMContact
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

/**
 * Drives the emergency contacts screen from the repository's contact list, pushing a fixed
 * five-slot list to the attached view.
 */
class EmergencyContactsPresenter(public val repository : ChatRepository)
:
DMActivityPresenter<EmergencyContactsView>() {

    var currentEditTarget : DMContact? = null

    companion object {
        private const val TAG = "EmergencyContactsPresenter"
    }

    private val createdSubs = CompositeDisposable()

    /**
     * Subscribes once per create; the subscription is held in createdSubs and ends in onDestroy.
     */
    fun onCreate(view: EmergencyContactsView) {
        this.view = view
        repository.observeContactList().map { it.collection }.subscribeBy(
            onError = { e -> AppUtils.logError(TAG, e, "error observing emergency contacts") },
            onNext = { contacts ->
                this.view?.also {
                    // One entry per emergency order 1..5, with an empty contact where none is set
                    val ecs = (1..5).map { order ->
                        contacts.filter { it.emergencyOrder == order }.firstOrNull() ?: AppUtils.makeEmptyContact(order)
                    }
                    AppUtils.logInfo(TAG, "updating contacts list w/ $ecs")
                    // Always five entries in order 1..5; if two contacts share an order, only the
                    // first in the repository list is shown.
                    it.updateContactList(ecs)
                }
            }
                                                                                          ).addTo(createdSubs)
    }


    /** A tapped slot becomes the one the next assign or clear acts on. */
    fun onContactClick(contact: DMContact) {
        currentEditTarget = contact
        view?.presentActionsAlert("Emergency Contact ${contact.emergencyOrder}", null, "Assign Contact", "Clear")
    }

    /** The picked contact takes the slot's order; the contact that held it gives it up. */
    fun setContact(contact: DMContact) {
        val target = currentEditTarget ?: return
        currentEditTarget = null
        val order = target.emergencyOrder
        val previous = target.takeIf { it.msisdn.isNotEmpty() && it.msisdn != contact.msisdn }?.apply { emergencyOrder = -1 }
        contact.emergencyOrder = order
        repository.addContacts(listOfNotNull(previous, contact))
    }

    /** The slot's contact is no longer an emergency contact (order -1, as the repository clears them). */
    fun clearCurrentEntry() {
        val target = currentEditTarget ?: return
        currentEditTarget = null
        if (target.msisdn.isEmpty()) return
        target.emergencyOrder = -1
        repository.addContacts(listOf(target))
    }

    /**
     * View is cleared first so no late emission reaches a destroyed view.
     */
    override fun onDestroy() {
        view = null
        createdSubs.clear()
        // The repository is disposed here, so this presenter cannot be reused after destroy.
        repository.dispose()
    }
}
