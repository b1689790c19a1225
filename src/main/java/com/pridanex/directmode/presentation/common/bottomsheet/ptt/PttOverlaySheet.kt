/*
 * Bottom-sheet implementation of the PTT overlay view. Creating the dialog inflates the layout,
 * applies the expansion-height fix on one device model and attaches the sheet to the presenter.
 * Each setter then posts its update through the activity's runOnUiThread and looks up its widget
 * in the dialog, so updates that arrive after the dialog is gone change nothing on screen.
 */
package com.pridanex.directmode.presentation.common.bottomsheet.ptt

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TextView
import app.device.pridanex.PridanexPhoneManager
import app.ui.bottomsheet.fixExpansionHeightOnShow
import app.core.radio.domain.voice.state.VoiceState
import com.pridanex.directmode.R
import com.pridanex.directmode.frameworks.android.view.PttStatusView
import com.pridanex.directmode.presentation.common.bottomsheet.DMBottomSheet
import device.state.DeviceModel2

class PttOverlaySheet : DMBottomSheet<PttOverlayPresenter>(), PttOverlayView {

    /**
     * Lazy because a context exists only once the fragment is attached; it is first used in
     * onCreateDialog.
     */
    private val inflater by lazy { LayoutInflater.from(context) }
    var currentStatus: VoiceState? = null

    /**
     * Built on first access from the host activity's serviceController, which becomes the
     * presenter's CloudStateSource.
     */
    override val presenter by lazy { PttOverlayPresenter(dmActivity.serviceController) }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).also {
            it.setContentView(inflater.inflate(R.layout.dialog_bottomsheet_ptt, null))

            // Fix the bottom sheet expansion on the XP5S
            if (DeviceModel2.XP5S == PridanexPhoneManager.deviceModel()) {
                fixExpansionHeightOnShow(it)
            }

            // The view is attached here and cleared by the base onDestroyView, so presenter
            // callbacks before creation or after destruction reach no view.
            presenter.view = this
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun setNameText(value: String?) = runOnUiThread {
        dialog?.findViewById<TextView>(R.id.name)?.text = value
    }

    override fun setIdentityText(value: String?) = runOnUiThread {
        dialog?.findViewById<TextView>(R.id.identity)?.text = value
    }

    override fun setDurationText(value: String?) = runOnUiThread {
        dialog?.findViewById<TextView>(R.id.duration)?.text = value
    }

    override fun setCallStatus(state: VoiceState?) = runOnUiThread {
        // Saved even when the dialog is gone, so currentStatus always holds the last posted state.
        currentStatus = state

        // Like the other setters, this one does nothing if the dialog is gone when the posted block
        // runs.
        val sheetDialog = dialog ?: return@runOnUiThread
        val statusDescription = sheetDialog.findViewById<TextView>(R.id.statusDescription)
        // Any state not listed, including null, clears the description text.
        statusDescription.text = when (currentStatus) {
            VoiceState.CONTACTING -> getString(R.string.msg_ptt_contacting)
            VoiceState.SPEAKING -> getString(R.string.msg_ptt_speaking)
            VoiceState.LISTENING -> getString(R.string.msg_ptt_listening)
            VoiceState.FINISHED -> getString(R.string.msg_ptt_finished)
            VoiceState.FAILED -> getString(R.string.msg_ptt_failed)
            else -> null
        }

        val pttStatus = sheetDialog.findViewById<PttStatusView>(R.id.pttStatus)
        // SPEAKING and LISTENING share the ACTIVE indicator; every state except CONTACTING,
        // SPEAKING and LISTENING shows INACTIVE.
        pttStatus.state = when (currentStatus) {
            VoiceState.CONTACTING -> PttStatusView.PttState.CONTACTING
            VoiceState.SPEAKING,
            VoiceState.LISTENING -> PttStatusView.PttState.ACTIVE
            else -> PttStatusView.PttState.INACTIVE
        }
    }

    override fun presentFatalAlert(message: String) = dmActivity.doPresentFatalErrorAlert("Fatal Error", message)

    override fun presentToast(message: String) {

    }

    /**
     * Dismissal is posted to the UI thread like the setters.
     */
    override fun finish() = runOnUiThread {
        dismiss()
    }

    override fun presentPttOverlay() {

    }

    override fun dismissPttOverlay() {

    }
}
