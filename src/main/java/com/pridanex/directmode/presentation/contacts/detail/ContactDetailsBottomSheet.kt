/*
 * Shows one contact in a bottom sheet dialog and sends its edit, chat and map buttons to other
 * screens. onCreateDialog builds the dialog, gives the presenter the contact from the fragment
 * arguments and registers the fragment as its view. The lifecycle callbacks then pass start,
 * resume, pause and stop to the presenter, which sets the title on start through setTitle.
 * onDestroyView detaches the view and disposes the repository this fragment created.
 */
package com.pridanex.directmode.presentation.contacts.detail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pridanex.directmode.R
import n.a.a.i.c.contact.Contact2
import device.state.DeviceModel2 as DeviceModel
import app.contact.model.ParcelableContact
import app.common.AppUtils.isApiAtLeast as isBuildAtLeast
import app.ui.bottomsheet.fixExpansionHeightOnShow
import app.ui.bottomsheet.setWindowBackgroundColor as setBackgroundColor
import app.device.pridanex.PridanexPhoneManager
import app.contacts.sync.RealmDMDataRepository
import com.pridanex.directmode.presentation.chat.conversation.ConversationActivity
import com.pridanex.directmode.presentation.contacts.edit.EditContactActivity
import com.pridanex.directmode.presentation.maps.MapsActivity

class ContactDetailsBottomSheet : BottomSheetDialogFragment(), ContactDetailsView {
    /**
     * Created on first use. It is shared with the presenter and disposed in onDestroyView.
     */
    private val repository          by lazy { RealmDMDataRepository() }
    val presenter                   by lazy { ContactDetailsPresenter(repository) }
    private val inflater            by lazy { LayoutInflater.from(context) }

    override fun finish() {
        dialog?.cancel()
    }

    @SuppressLint("InflateParams") override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState).also {
            it.setContentView(inflater.inflate(R.layout.dialog_bottomsheet_contact_details, null))
        }
        setBackgroundColor(android.R.color.transparent, dialog)
        fixExpansionHeightOnShow(dialog)
        // The click handlers read presenter.contact when clicked, not now. By then the contact has
        // been assigned a few lines below, so the lateinit property is set.
        dialog.findViewById<FloatingActionButton>(R.id.editButton).setOnClickListener { presentContactEditView(presenter.contact) }
        dialog.findViewById<Button>(R.id.chatButton).setOnClickListener { presentConversationView(presenter.contact) }
        dialog.findViewById<Button>(R.id.mapButton).setOnClickListener { presentMapView(presenter.contact) }
        presenter.also {
            // With no argument, a Contact2 built from "?" values is used. This keeps the lateinit
            // contact set, so onStart and the buttons can still read it.
            it.contact = this.arguments?.getParcelable<ParcelableContact>("com.pridanex.directmode.presentation.contacts.detail.contact") ?: Contact2("?", "?")
            it.view = this
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaching the view stops presenter callbacks from reaching a fragment whose dialog views
        // are gone.
        presenter.view = null
        repository.dispose()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Runs only when the detected model is XP5S on API level 26 or later. It moves focus to
        // the edit button. The non-null assertion throws if the dialog is missing.
        if (DeviceModel.XP5S == PridanexPhoneManager.detectModel() && isBuildAtLeast(android.os.Build.VERSION_CODES.O)) dialog!!.findViewById<FloatingActionButton>(R.id.editButton).requestFocus()
        presenter.onResume()
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun presentContactEditView(contact: Contact2) {
        val intent = Intent(activity, EditContactActivity::class.java)
        // This extra key must match the one EditContactActivity reads in onCreate, or the editor
        // opens in create mode.
        intent.putExtra("com.pridanex.directmode.presentation.contacts.edit.contact", ParcelableContact(contact))
        startActivity(intent)
    }

    override fun presentConversationView(contact: Contact2) {
        val intent = Intent(activity, ConversationActivity::class.java)
        // ConversationActivity receives the contact under this key, wrapped as a
        // ParcelableContact.
        intent.putExtra("com.pridanex.directmode.presentation.chat.conversation.contact", ParcelableContact(contact))
        startActivity(intent)
    }

    override fun presentFatalAlert(message: String) {
        TODO("not implemented")
    }

    override fun presentMapView(contact: Contact2) {
        val intent = Intent(activity, MapsActivity::class.java)
        // The map screen gets both an action and the contact's id under the contactMsiSdn extra,
        // instead of a parcelled contact.
        intent.action = "com.pridanex.directmode.presentation.maps.showContactLocation"
        intent.putExtra("com.pridanex.directmode.presentation.maps.contactMsiSdn", contact.id)
        startActivity(intent)
    }

    override fun presentToast(message: String) {
    }

    override fun setTitle(value: String) {
        // The update is posted to the UI thread. Nothing happens if the fragment has no activity
        // or the dialog or view is missing.
        activity?.runOnUiThread {
            dialog?.findViewById<TextView>(R.id.titleText)?.text = value
        }
    }

    override fun dismissPttOverlay() {
    }

    override fun presentPttOverlay() {
    }

    companion object
}
