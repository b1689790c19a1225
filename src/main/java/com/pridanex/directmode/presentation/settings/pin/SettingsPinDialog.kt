/*
 * Shows a PIN-entry dialog built from an inflated layout whose cancel and OK buttons pass their
 * clicks to SettingsPinClickListener. While the dialog is built, it registers itself as its
 * presenter's view. Callers read the typed text through pin and close the dialog with
 * cancelDialog.
 */
package com.pridanex.directmode.presentation.settings.pin

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.pridanex.directmode.R
import kotlinx.android.synthetic.main.dialog_settings_pin.*
import kotlinx.android.synthetic.main.dialog_settings_pin.view.*
import unnamed.SettingsPinClickListener

class SettingsPinDialog : DialogFragment(), SettingsPinView {

    val presenter by lazy {
        SettingsPinPresenter()
    }

    override fun presentPttOverlay() {
    }

    override fun dismissPttOverlay() {
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        return activity!!.let {
            val builder = AlertDialog.Builder(it)

            activity!!.let {
                val v = it.layoutInflater.inflate(R.layout.dialog_settings_pin,
                                                  null)
                // Each button's listener gets a distinct number, 0 here and 1 for OK, together
                // with this dialog.
                v.cancelBtn.setOnClickListener(SettingsPinClickListener(0,
                                                                        this@SettingsPinDialog))
                v.okBtn.setOnClickListener(SettingsPinClickListener(1, this@SettingsPinDialog))
                // The lazy presenter is first created here, so it already holds its view before
                // the dialog is shown.
                presenter.view = this

                builder.setView(v)
            }


            val mDialog = builder
                .create()

            mDialog.window?.setWindowAnimations(R.style.Animation_DialogVerticalSlide)
            mDialog


        }


    }

    override val pin: String
        get() {
            // This returns an empty string when there is no dialog or no field yet.
            return dialog?.pinField?.text?.toString() ?: ""
        }

    override fun cancelDialog() {
        dialog!!.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun presentToast(message: String) {
    }

    override fun finish() {
        TODO("not implemented")
    }

    override fun presentFatalAlert(message: String) {
        TODO("not implemented")
    }

}
