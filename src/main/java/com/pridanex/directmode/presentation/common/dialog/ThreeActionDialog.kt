/*
 * Builds an alert dialog with a required title, an optional message and up to three optional
 * action buttons, and reports button clicks through an Rx subject. newInstance packs the strings
 * into the fragment's arguments, skipping nulls, and onCreateDialog reads them back to hide each
 * view whose key is absent. Each click pushes an ActionClick with the button number and this
 * dialog onto actionClickSubject. The dialog does not close itself, so the subscriber decides
 * whether to dismiss it.
 */
package com.pridanex.directmode.presentation.common.dialog

import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.common.setVisible
import common.android.ui.views.inflateLayout as inflate
import com.pridanex.directmode.R
import io.reactivex.subjects.PublishSubject

class ThreeActionDialog: DialogFragment() {

    @JvmField val actionClickSubject = PublishSubject.create<ActionClick>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Context, arguments and the title are all forced non-null with !!, so building the dialog
        // while detached or without arguments from newInstance throws.
        val activity = context!!
        val mDialogBuilder = AlertDialog.Builder(activity)

        // set title
        val title = arguments!!.getString(ARG_TITLE)!!
        mDialogBuilder.setTitle(title)

        val customLayout = context!!.inflate(R.layout.dialog_three_actions)

        // set msg/desc
        val msg = customLayout.findViewById<TextView>(R.id.messageText)
        // A key that newInstance left out reads back as null, so the message is hidden and its
        // text cleared; each button below follows the same rule.
        msg.setVisible(arguments!!.getString(ARG_MSG) != null)
        msg.text = arguments!!.getString(ARG_MSG)

        // set button 1
        val button1 = customLayout.findViewById<Button>(R.id.actionButton1)
        button1.setVisible(arguments!!.getString(ARG_ACTION_1) != null)
        button1.text = arguments!!.getString(ARG_ACTION_1)
        // Button n emits n (1, 2, 3), as the screens that read it expect.
        button1.setOnClickListener { actionClickSubject.onNext(ActionClick(1, this)) }

        // set button 2
        val button2 = customLayout.findViewById<Button>(R.id.actionButton2)
        button2.setVisible(arguments!!.getString(ARG_ACTION_2) != null)
        button2.text = arguments!!.getString(ARG_ACTION_2)
        button2.setOnClickListener { actionClickSubject.onNext(ActionClick(2, this)) }

        // set button 3
        val button3 = customLayout.findViewById<Button>(R.id.actionButton3)
        button3.setVisible(arguments!!.getString(ARG_ACTION_3) != null)
        button3.text = arguments!!.getString(ARG_ACTION_3)
        button3.setOnClickListener { actionClickSubject.onNext(ActionClick(3, this)) }

        mDialogBuilder.setView(customLayout)

        val dialog = mDialogBuilder.create()
        dialog.window?.setWindowAnimations(R.style.Animation_DialogVerticalSlide)

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * which is the button number (1 to 3); dialog lets the receiver dismiss the one that was
     * clicked.
     */
    data class ActionClick(val which: Int, val dialog: ThreeActionDialog)

    companion object {
        /**
         * Each key carries a long dotted prefix so it stays distinct from other entries in the
         * fragment's arguments Bundle.
         */
        const val ARG_TITLE = "com.pridanex.directmode.presentation.common.ThreeActionDialog.ARG_TITLE"
        const val ARG_MSG = "com.pridanex.directmode.presentation.common.ThreeActionDialog.ARG_MSG"
        const val ARG_ACTION_1 = "com.pridanex.directmode.presentation.common.ThreeActionDialog.ARG_ACTION_1"
        const val ARG_ACTION_2 = "com.pridanex.directmode.presentation.common.ThreeActionDialog.ARG_ACTION_2"
        const val ARG_ACTION_3 = "com.pridanex.directmode.presentation.common.ThreeActionDialog.ARG_ACTION_3"

        fun newInstance(title: String, msg: String? = null, action1: String? = null, action2: String? = null, action3: String? = null): ThreeActionDialog {
            val dialog = ThreeActionDialog()
            dialog.arguments = Bundle().apply {
                putString(ARG_TITLE, title)
                // Only non-null optional values get a key, and a missing key is what hides the
                // matching view in onCreateDialog.
                if (msg != null) putString(ARG_MSG, msg)
                if (action1 != null) putString(ARG_ACTION_1, action1)
                if (action2 != null) putString(ARG_ACTION_2, action2)
                if (action3 != null) putString(ARG_ACTION_3, action3)
            }
            return dialog
        }
    }

}
