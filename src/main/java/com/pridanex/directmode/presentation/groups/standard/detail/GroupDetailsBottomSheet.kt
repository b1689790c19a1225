/*
 * Shows a bottom sheet for one group, passed in its arguments, with buttons that open the group's
 * conversation, info or map screens. onCreateDialog inflates the layout, wires the buttons, gives
 * the presenter the group and attaches this sheet as its view. The lifecycle callbacks are
 * forwarded to the presenter, which sets the title on start. In onDestroyView the view is detached
 * and the repository disposed.
 */
package com.pridanex.directmode.presentation.groups.standard.detail

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Button
import android.widget.TextView
import com.pridanex.directmode.R.id as ViewIds
import app.groups.Group2
import device.state.DeviceModel2
import app.group.parcel.ParcelableItemGroup
import app.ui.bottomsheet.fixExpansionHeightOnShow
import app.ui.bottomsheet.setWindowBackgroundColor as setBackgroundColor
import app.common.AppUtils
import app.device.pridanex.PridanexPhoneManager
import app.contacts.sync.RealmDMDataRepository
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.chat.conversation.ConversationActivity
import com.pridanex.directmode.presentation.groups.standard.info.GroupInfoActivity
import com.pridanex.directmode.presentation.maps.MapsActivity

class GroupDetailsBottomSheet : BottomSheetDialogFragment(), GroupDetailsView {


    /**
     * Lazy, so the repository is first built when the presenter is first read.
     */
    val presenter: GroupDetailsPresenter by lazy {
        GroupDetailsPresenter(repository)
    }


    /**
     * Disposed in onDestroyView, so it lives no longer than the sheet's view.
     */
    private val repository: RealmDMDataRepository by lazy {
        RealmDMDataRepository()
    }


    /**
     * Captures the context on first read, so that read must happen while the fragment is attached;
     * onCreateDialog is the first user.
     */
    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(context)
    }


    override fun setTitleText(value: String) {

        // When no dialog exists yet, or it is gone, the title update is silently skipped.
        dialog?.findViewById<TextView>(ViewIds.titleText)?.let { view ->
            view.text = value
        }
    }

    /**
     * Cancelling the dialog closes the sheet; nothing happens if there is no dialog.
     */
    override fun finish() {
        dialog?.cancel()
    }

    override fun presentFatalAlert(message: String) {
        TODO("not implemented")
    }

    override fun presentToast(message: String) { }

    override fun presentPttOverlay() { }

    override fun dismissPttOverlay() { }

    /**
     * Only this screen receives the whole group in parcelled form; the info and map screens get
     * just the numeric group id.
     */
    override fun presentConversationView(group: Group2) {

        AppUtils.logInfo("GroupDetailsBottomSheet", "starting ConversationActivity")
        val intent = Intent(activity, ConversationActivity::class.java)
        intent.putExtra("com.pridanex.directmode.presentation.chat.conversation.group", ParcelableItemGroup(group))
        startActivity(intent)
    }


    override fun presentGroupInfoView(group: Group2) {

        AppUtils.logInfo("GroupDetailsBottomSheet", "starting GroupInfoActivity")
        val intent = Intent(activity, GroupInfoActivity::class.java)
        intent.putExtra("com.pridanex.directmode.presentation.groups.info.EXTRA_GROUP_ID", group.groupId)
        startActivity(intent)
    }


    override fun presentMapView(group: Group2) {

        AppUtils.logInfo("GroupDetailsBottomSheet", "starting MapsActivity")
        val intent = Intent(activity, MapsActivity::class.java)
        intent.action = "com.pridanex.directmode.presentation.maps.showGroupLocations"
        intent.putExtra("com.pridanex.directmode.presentation.maps.group", group.groupId)
        startActivity(intent)
    }


    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        // The superclass builds the bottom sheet dialog that the layout is then placed in.
        val dialog = super.onCreateDialog(savedInstanceState)

        // inflating this Fragment's own layout & setting it as the bottomsheet dialog's content view
        dialog.setContentView(inflater.inflate(R.layout.dialog_bottomsheet_group_details, null))

        // the outer frame should have no background
        setBackgroundColor(android.R.color.transparent, dialog)

        fixExpansionHeightOnShow(dialog)

        // The click handlers read presenter.group when clicked rather than now, so assigning it
        // further down is enough.
        dialog.findViewById<FloatingActionButton>(ViewIds.infoButton)
                .setOnClickListener { presentGroupInfoView(presenter.group) }

        dialog.findViewById<Button>(ViewIds.chatButton)
                .setOnClickListener { presentConversationView(presenter.group) }

        dialog.findViewById<Button>(ViewIds.mapButton)
                .setOnClickListener { presentMapView(presenter.group) }

        // With no argument, a placeholder group with id -1 and name "?" is used, so the lateinit
        // group is set before onStart reads it.
        presenter.group = arguments
                ?.getParcelable<ParcelableItemGroup>(GROUP_BUNDLE_KEY) ?: Group2(-1, "?", emptyList())
        // Attached last, so the presenter never sees a view without a group.
        presenter.view = this

        return dialog
    }


    override fun onStart() {

        super.onStart()
        presenter.onStart()
    }


    override fun onStop() {

        super.onStop()
        presenter.onStop()
    }


    override fun onResume() {

        super.onResume()

        // Only on the XP5S model running API 26 or newer does the info button take focus on each
        // resume; dialog is non-null here because onCreateDialog has run.
        if (DeviceModel2.XP5S == PridanexPhoneManager.detectModel()) {

            if (AppUtils.isApiAtLeast(26)) {  // Build.VERSION_CODES.O
                dialog!!.findViewById<FloatingActionButton>(ViewIds.infoButton).requestFocus()
            }
        }

        presenter.onResume()
    }


    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }


    override fun onDestroyView() {

        super.onDestroyView()
        // Presenter calls after this point find no view and skip their updates.
        presenter.view = null
        repository.dispose()
    }

    companion object {


        /**
         * The argument key under which the group to show is passed.
         */
        const val GROUP_BUNDLE_KEY = "com.pridanex.directmode.presentation.groups.detail.group"
    }
}
