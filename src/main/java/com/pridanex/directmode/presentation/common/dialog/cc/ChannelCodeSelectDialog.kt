package com.pridanex.directmode.presentation.common.dialog.cc

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.common.AppUtils.logInfo
import com.pridanex.directmode.R
import io.reactivex.subjects.SingleSubject

/**
 * ChannelCodeSelectDialog is a dialog to allow users to select a Channel/Code.
 */
class ChannelCodeSelectDialog : DialogFragment(), AdapterView.OnItemSelectedListener {

    /**
     * A SingleSubject accepts only one value, so only the first update press reaches subscribers.
     */
    val selectionSubject = SingleSubject.create<Pair<Int, Int>>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val activity = context!!
        val mDialogBuilder = AlertDialog.Builder(activity)

        mDialogBuilder.setTitle("Select Channel/Code")

        val inflater = LayoutInflater.from(activity)
        val customLayout = inflater.inflate(R.layout.dialog_cc_select, null)

        // channel selection
        customLayout.findViewById<Spinner>(R.id.channelSpinner).apply {
            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter.createFromResource(context, R.array.cc_channels, android.R.layout.simple_spinner_item
            ).also { adapter ->
                // Specify the layout to use when the list of choices appears
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                // Apply the adapter to the spinner
                this.adapter = adapter
            }
            // Both spinners share this listener; onItemSelected tells them apart by comparing the
            // parent view.
            onItemSelectedListener = this@ChannelCodeSelectDialog
        }

        // code selection
        customLayout.findViewById<Spinner>(R.id.codeSpinner).apply {
            // Create an ArrayAdapter using the string array and a default spinner layout
            ArrayAdapter.createFromResource(context, R.array.cc_codes, android.R.layout.simple_spinner_item
            ).also { adapter ->
                // Specify the layout to use when the list of choices appears
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
                // Apply the adapter to the spinner
                this.adapter = adapter
            }
            onItemSelectedListener = this@ChannelCodeSelectDialog
        }

        // ok/update button
        customLayout.findViewById<Button>(R.id.updateButton)
            .setOnClickListener {
                // Reads the spinners through the created dialog, not customLayout, so the values
                // come from the views actually on screen.
                dialog?.apply {
                    val channelPos = findViewById<Spinner>(R.id.channelSpinner).selectedItemPosition
                    val codePos = findViewById<Spinner>(R.id.codeSpinner).selectedItemPosition
                    val selectedChannelCode = Pair(channelPos, codePos)

                    logInfo("ChannelCodeSelectDialog", "emitting selections and dismissing: $selectedChannelCode")
                    // send the selection back to the subject being observed
                    selectionSubject.onSuccess(selectedChannelCode)
                    // Dismisses only after emitting, so the subscriber gets the selection before
                    // the dialog goes away.
                    this.dismiss()
                }
            }

        mDialogBuilder.setView(customLayout)

        val dialog = mDialogBuilder.create()
        dialog.window?.setWindowAnimations(R.style.Animation_DialogVerticalSlide)

        return dialog
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, pos: Int, id: Long) {
        // Assumes the dialog exists whenever a spinner reports a selection; the listeners are only
        // attached to views inside it.
        dialog!!.apply {
            if (parent == findViewById<Spinner>(R.id.channelSpinner)) {
                logInfo("ChannelCodeSelectDialog", "channel selection changed to $pos")
                findViewById<Spinner>(R.id.codeSpinner).apply {
                    // only enable code selection for channel positions above 1
                    isEnabled = pos > 1

                    // if code is disabled, reset it to the first entry
                    if (!isEnabled) {
                        // Setting the selection fires onItemSelected again for the code spinner,
                        // which only logs it.
                        setSelection(0, true)
                    }
                }
            } else {
                logInfo("ChannelCodeSelectDialog", "code selection changed to $pos")
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        // no-op
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
