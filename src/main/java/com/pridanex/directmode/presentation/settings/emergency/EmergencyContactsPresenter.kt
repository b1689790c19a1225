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
    override fun onCreate(view: EmergencyContactsView) {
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
