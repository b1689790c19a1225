/*
 * Shows the emergency contact list and sends the user's choices to `EmergencyContactsPresenter`.
 * `onCreate` sets up the repository, list and toolbar, wires row clicks to
 * `presenter.onContactClick`, then hands itself to the presenter. The presenter calls back through
 * the view methods, which post their UI work to the main thread. Dialogs are wired in
 * `onAttachFragment`: action 1 opens contact search, action 2 clears the current entry, and a
 * picked contact goes to `setContact`. Every subscription is collected in `createdSubs` and
 * cleared in `onDestroy`.
 */
package com.pridanex.directmode.presentation.settings.emergency

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R
import app.common.AppUtils.logInfo
import app.contacts.sync.RealmDMDataRepository
import app.collections.diff.ChatRepository
import n.a.a.i.c.contact.Contact2 as DMContact
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.common.dialog.ThreeActionDialog
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialogView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

private const val TAG = "EmergencyContactsActivity"

/**
 * Activity for configuring emergency contacts.
 */
class EmergencyContactsActivity : DMActivity<EmergencyContactsPresenter>(), EmergencyContactsView {
    /**
     * The presenter is built lazily because its `repository` is `lateinit`; reading `presenter`
     * before `onCreate` assigns it would throw.
     */
    override val presenter: EmergencyContactsPresenter by lazy { EmergencyContactsPresenter(repository) }
    private val createdSubs = CompositeDisposable()

    lateinit var repository: ChatRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This must run before anything reads `presenter`; the first read is at the local copy
        // below.
        repository = RealmDMDataRepository()

        setContentView(R.layout.activity_emergency_contacts)

        val rvList = findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contactsRecyclerView)
            .apply{
                layoutManager = LinearLayoutManager(
                    this@EmergencyContactsActivity,
                    RecyclerView.VERTICAL,
                    false
                )
            }
        val adapter = EmergencyContactsAdapter()

        // Forces the lazy presenter once, now that `repository` exists, and reuses it for the
        // click and toolbar wiring.
        val presenter = presenter
        adapter.clickSubject
            .subscribeBy(onNext = presenter::onContactClick)
            .addTo(createdSubs)

        rvList.adapter = adapter

        // Navigation goes through the presenter's `view`, so nothing happens if the presenter
        // holds no view.
        setupToolbar(findViewById<Toolbar>(R.id.toolbar)) {
            presenter.view?.finish()
        }

        presenter.onCreate(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // `clear()` disposes every subscription but leaves the container usable.
        createdSubs.clear()
    }

    override fun updateContactList(contacts: List<DMContact>) {
        // The adapter is changed on the UI thread, whichever thread the presenter calls from.
        runOnUiThread {
            findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.contactsRecyclerView)
                .apply {
                    (adapter as EmergencyContactsAdapter).apply {
                        items.clear()
                        items.addAll(contacts)
                        // The list is replaced wholesale, so every row is redrawn.
                        notifyDataSetChanged()
                    }
                }
        }
    }

    override fun presentPttOverlay() {
    }

    override fun dismissPttOverlay() {
    }

    override fun presentFatalAlert(message: String) {
        doPresentFatalErrorAlert(message = message)
    }

    override fun presentToast(message: String) {
    }

    override fun presentActionsAlert(title: String, message: String?, action1: String?, action2: String?) {
        runOnUiThread {
            ThreeActionDialog
                .newInstance(title, message, action1, action2)
                .show(supportFragmentManager, "actions_alert")
        }
    }

    /**
     * Wiring is chosen by the fragment's type, not by the tag it was shown with.
     */
    override fun onAttachFragment(fragment: Fragment) {
        if (fragment is ThreeActionDialog) {
            fragment.actionClickSubject
                .subscribeBy(onNext = { click ->
                    logInfo(TAG, "actions alert action clicked: ${click.which} ")
                    click.dialog.dismiss()
                    presenter.run {
                        // The dialog is dismissed first. Any action number other than 1 or 2 does
                        // nothing.
                        when (click.which) {
                            1 -> view?.presentContactSearchAlert()
                            2 -> clearCurrentEntry()
                        }
                    }
                })
                .addTo(createdSubs)
        } else if (fragment is ContactAndGroupSearchDialog) {
            // `contactSelection` produces one result through `onSuccess`, after which the dialog
            // is closed and the contact handed on.
            fragment.contactSelection
                .subscribeBy(onSuccess = { contact ->
                    logInfo(TAG, "contact chosen: $contact")
                    fragment.dismiss()
                    presenter.setContact(contact)
                })
                .addTo(createdSubs)
        }
    }

    override fun presentContactSearchAlert() {
        runOnUiThread {
            // Only contacts are offered, to match `setContact`, which takes a contact.
            ContactAndGroupSearchDialog
                .newInstance(
                    dataMode = ContactAndGroupSearchDialogView.DataMode.CONTACTS_ONLY
                )
                .show(supportFragmentManager, "search_alert")
        }
    }
}
