/*
 * Shows the contact list with a search field, a selection mode for deleting several contacts, and
 * a details sheet per contact, acting as the ContactsView that ContactsPresenter drives. Taps,
 * long taps, menu items, the action button and search text all go to the presenter. The presenter
 * calls back into the view methods, which change the UI inside runOnUiThread. The device model
 * picks the controls: on XP5S the options menu replaces the action button's icon swap, and digit
 * keys are sent to the search field. The presenter is attached at the end of onViewCreated, once
 * the adapter and listeners are in place.
 */
package com.pridanex.directmode.presentation.contacts

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.adapter.ContactsAdapter
import com.pridanex.directmode.presentation.common.fragment.DMFragment
import com.pridanex.directmode.presentation.contacts.detail.ContactDetailsBottomSheet
import com.pridanex.directmode.presentation.contacts.edit.EditContactActivity

import core.app.main.ui.common.util.setFabIcon as changeIcon
import app.common.AppUtils.logInfo
import app.contact.model.ParcelableContact
import n.a.a.i.c.contact.Contact2
import app.device.pridanex.PridanexPhoneManager
import device.state.DeviceModel2
import io.reactivex.disposables.CompositeDisposable

import kotlin.properties.Delegates

class ContactsFragment : DMFragment<ContactsPresenter>(), ContactsView {

    /**
     * Created on first access rather than when the fragment is constructed.
     */
    override val presenter: ContactsPresenter by lazy {
        ContactsPresenter(dataRepository, phoneManager)
    }

    /**
     * Disposed in onDestroyView; an RxJava CompositeDisposable that is already disposed also
     * disposes anything added to it later.
     */
    private val subs = CompositeDisposable()

    /**
     * The observer runs on every assignment, even when the value is unchanged. It updates the UI
     * on the UI thread, and the setter returns before that work runs.
     */
    override var isEditing: Boolean by Delegates.observable(false) { _, _, _ ->
        runOnUiThread {
            val view = requireView()
            val recyclerView: RecyclerView = view.findViewById(R.id.contactsRecycler)
            val adapter = recyclerView.adapter as ContactsAdapter
            // Turning checkboxes on is what lets the adapter gather checkedContacts for
            // presentDeletionConfirmationAlert.
            adapter.showCheckboxes = isEditing

            // On XP5S the menu is rebuilt instead, so onPrepareOptionsMenu reads the new isEditing
            // and shows only the delete-selected item while editing.
            if (PridanexPhoneManager.detectModel() != DeviceModel2.XP5S) {
                val actionButton = requireView().findViewById<FloatingActionButton>(R.id.actionButton)

                actionButton.changeIcon(
                    if (isEditing) R.drawable.ic_delete_white_24dp
                    else R.drawable.ic_plus_white_24dp
                )
            } else {
                this.activity?.invalidateOptionsMenu()
            }
        }
    }

    override fun presentToast(message: String) {
        // no-op
    }

    /**
     * The getter reads the view directly, so it must only be called while the fragment has CompositeDisposable view.
     */
    override var actionButtonHidden: Boolean
        get() {
            val view = requireView()
            val button = view.findViewById<FloatingActionButton>(R.id.actionButton)
            // Only GONE counts as hidden, so an INVISIBLE button reads as shown.
            return button.visibility == View.GONE
        }

        @SuppressLint("RestrictedApi")
        set(value) {
            // The change is posted, so a getter call right after this setter can still return the
            // old visibility.
            runOnUiThread {
                val view = requireView()
                val button = view.findViewById<FloatingActionButton>(R.id.actionButton)
                button.visibility = if (value) View.GONE else View.VISIBLE
            }
        }

    /**
     * A null contact opens the editor with no extra, so the editor starts with no contact.
     * Otherwise the contact is wrapped as a ParcelableContact under this extra key.
     */
    override fun presentEditContactView(contact: Contact2?) {
        runOnUiThread {
            logInfo("ContactsFragment", "starting EditContactActivity with $contact")
            // Throws if the fragment is no longer attached to an activity by the time the posted
            // block runs.
            val activity = this.activity!!
            val intent = Intent(activity, EditContactActivity::class.java)
            if (contact != null) {
                intent.putExtra(
                    "com.pridanex.directmode.presentation.contacts.edit.contact",
                    ParcelableContact(contact)
                )
            }
            startActivity(intent)
        }
    }

    override fun setInitialContactList(contacts: List<Contact2>) {
        runOnUiThread {
            logInfo("ContactsFragment", "setting initial list, size = ${contacts.size}")
            val view = requireView()
            val recyclerView: RecyclerView = view.findViewById(R.id.contactsRecycler)
            (recyclerView.adapter as ContactsAdapter).setList(contacts)
        }
    }

    override fun updateContactList(
        collection: List<Contact2>,
        deletions: IntArray,
        insertions: IntArray,
        changes: IntArray
    ) {
        runOnUiThread {
            logInfo(
                "ContactsFragment", "updating list, size = ${collection.size}, " +
                "${deletions.size} deletions, ${insertions.size} insertions, ${changes.size} changes")
            val view = requireView()
            val recyclerView: RecyclerView = view.findViewById(R.id.contactsRecycler)
            val adapter = recyclerView.adapter as ContactsAdapter
            // The whole list is replaced. The deletion, insertion and change index arrays appear
            // only in the log above.
            adapter.setList(collection)
        }
    }

    override fun presentContactDetailsSheet(contact: Contact2) {
        runOnUiThread {
            logInfo("ContactsFragment", "showing ContactDetailsBottomSheet")
            // Each call creates CompositeDisposable new sheet carrying the contact as CompositeDisposable parcelable argument, so the
            // sheet can be recreated from its arguments.
            val sheet = ContactDetailsBottomSheet()
            val bundle = Bundle()
            bundle.putParcelable("com.pridanex.directmode.presentation.contacts.detail.contact", ParcelableContact(contact))
            sheet.arguments = bundle
            sheet.show(childFragmentManager, "contact_details_sheet")
        }
    }

    override fun presentDeletionConfirmationAlert() {
        runOnUiThread {
            val view = requireView()
            val recyclerView: RecyclerView = view.findViewById(R.id.contactsRecycler)
            val adapter = recyclerView.adapter as ContactsAdapter
            // The selection is read once, when the alert is built. The Delete button deletes this
            // captured list, even if the checkboxes change while the dialog is open.
            val checkedContacts = adapter.checkedContacts

            if (checkedContacts.isEmpty()) {
                logInfo("ContactsFragment", "not showing deletion confirmation alert, nothing selected")
                return@runOnUiThread
            }

            logInfo("ContactsFragment", "showing deletion confirmation alert " +
                    "(${checkedContacts.size} selected)")

            // Without a context no alert is shown, and nothing is reported back to the presenter.
            val context = this.context ?: return@runOnUiThread

            // The count is passed both as the plural quantity and as the format argument, so 3
            // selected picks the plural form for 3 and puts 3 into that text.
            val countText = context.resources.getQuantityString(
                R.plurals.contact_counts, checkedContacts.size, checkedContacts.size
            )
            val message = context.getString(R.string.fmt_items_deletion_confirmation, countText)

            AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.title_confirm_deletion))
                .setMessage(message)
                .setPositiveButton(
                    context.getString(R.string.action_delete),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.cancel()
                        // Runs only from the Delete button. Cancel and dismissing the dialog leave
                        // the selection untouched.
                        presenter.doReallyDelete(checkedContacts)
                    }
                )
                .setNegativeButton(
                    context.getString(R.string.action_cancel),
                    DialogInterface.OnClickListener { dialog, _ ->
                        dialog.cancel()
                    }
                )
                .show()
        }
    }

    override fun dismissPttOverlay() {
        // no-op
    }

    override fun presentPttOverlay() {
        // no-op
    }



    override fun finish() {
        // Passes the presenter's request to the base class helper.
        doFinish()
    }

    override fun presentFatalAlert(message: String) {
        doPresentFatalAlert(message = message)
    }

    override fun onBackPressed(): Boolean {
        // The presenter's result decides whether this fragment used up the back press.
        return presenter.onBackPressed()
    }

    /**
     * Returns false to let other handlers process every key except the digits 0 to 9 on XP5S.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // on XP5S, digit keys are forwarded to the search field
        if (PridanexPhoneManager.detectModel() != DeviceModel2.XP5S) {
            return false
        }
        if (keyCode !in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            return false
        }
        val view = requireView()
        val searchView: SearchView = view.findViewById(R.id.search)

        searchView.requestFocus()
        // Posting the dispatch lets it run after the focus request, so the search field receives
        // the key and appends the digit to the query.
        searchView.post {
            searchView.dispatchKeyEvent(event)
        }

        // Consumes the digit so it is not handled CompositeDisposable second time elsewhere.
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without this call the fragment would get no onCreateOptionsMenu or onPrepareOptionsMenu
        // callbacks, and the XP5S menu would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        inflater.inflate(R.menu.menu_contacts, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        // The two modes show complementary items. Editing shows only delete-selected, and browsing
        // shows everything except it.
        if (isEditing) {
            menu.forEach {
                it.isVisible = (it.itemId == R.id.action_delete_selected)
            }
        } else {
            menu.forEach {
                it.isVisible = (it.itemId != R.id.action_delete_selected)
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        logInfo("ContactsFragment", "options item selected: ${item.title}")
        // Each known item is forwarded to the presenter and reported as handled. Any other item
        // returns false, so it can be handled elsewhere.
        return when (item.itemId) {
            R.id.action_select_contacts -> {
                presenter.doToggleEditMode()
                true
            }
            R.id.action_delete_selected -> {
                presenter.doDeleteSelected()
                true
            }
            R.id.action_add_contact -> {
                presenter.doAddContact()
                true
            }
            else -> false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_contacts, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // On every model except XP5S, the root layout is made focusable and takes focus, so focus
        // starts on the root rather than on one of its child views.
        if (PridanexPhoneManager.detectModel() != DeviceModel2.XP5S) {
            val root = requireView().findViewById<ConstraintLayout>(R.id.contactsRoot)
            root.isFocusable = true
            root.isFocusableInTouchMode = true
            root.requestFocus()
        }

        val searchView: SearchView = view.findViewById(R.id.search)
        // Every change to the query text goes to the presenter through searchListener below.
        searchView.setOnQueryTextListener(searchListener)

        val recyclerView: RecyclerView = view.findViewById(R.id.contactsRecycler)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        val adapter = ContactsAdapter()
        // The adapter only reports taps and long taps. All decisions about them are left to the
        // presenter.
        adapter.contactClickedCallback = { presenter.doContactSelected(it) }
        adapter.contactLongClickCallback = { presenter.doContactLongClicked(it) }
        recyclerView.adapter = adapter

        val actionButton: FloatingActionButton = view.findViewById(R.id.actionButton)
        actionButton.setOnClickListener { presenter.doActionButtonClick() }

        // Attached last because the presenter's callbacks cast the recycler's adapter to
        // ContactsAdapter and touch the action button. Both must be set up before the presenter
        // can call back.
        presenter.attachView(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The search listener is cleared after this, so no query changes reach the presenter once
        // the view is gone.
        subs.dispose()

        val searchView: SearchView = requireView().findViewById(R.id.search)
        searchView.setOnQueryTextListener(null)
    }

        private val searchListener = object : SearchView.OnQueryTextListener {
        override fun onQueryTextChange(newText: String?): Boolean {
            // The presenter gets the query in lowercase, or null when SearchView reports no text.
            presenter.doUpdateQuery(newText?.lowercase())
            return true
        }

        override fun onQueryTextSubmit(query: String?): Boolean {
            // Returning false leaves submit to SearchView's own handling. Filtering already
            // happens on every change.
            return false
        }
    }
}
