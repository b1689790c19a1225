/*
 * Shows a channel spinner and a code spinner whose picks are written straight into shared
 * preferences, while the presenter echoes the stored values back into the spinners and the status
 * text. Selection events flow from onItemSelected into the preferences, and preference changes
 * flow from the presenter into the set methods here. onViewCreated attaches the adapters and
 * listeners before handing itself to the presenter and starting its subscription, so the first
 * echoed values land on spinners that already have entries.
 */
package com.pridanex.directmode.presentation.groups.cc

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import app.prefs.channelSelection
import app.prefs.codeSelection
import device.state.DeviceModel2
import app.shared.core.platform.common.logging.logDebug
import app.device.pridanex.PridanexPhoneManager
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.fragment.DMFragment
import kotlinx.android.synthetic.main.fragment_channels_and_codes.*

class ChannelsAndCodesFragment : DMFragment<ChannelsAndCodesPresenter>(), ChannelsAndCodesView,
    AdapterView.OnItemSelectedListener {

    override fun finish() {
        doFinish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_channels_and_codes, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Both spinners share this listener, and any parent other than the channel spinner is treated
    // as the code spinner.
    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(parent) {
            channelSpinner -> {
                logDebug("channel selection changed to $position")
                // Spinner position 0 is stored as -1 and each later position as position - 1, so
                // position 3 stores channel 2, which the presenter turns back into position 3.
                presenter.preferences.channelSelection = position - 1
                // Only on the XP5S model, and only once a real channel rather than position 0 is
                // picked, does focus move on to the code spinner.
                if (DeviceModel2.XP5S == PridanexPhoneManager.detectModel() && position > 0) {
                    codeSpinner.requestFocus()
                }
            }

            else -> {
                logDebug("code selection changed to $position")
                // Code positions are stored unshifted, so position 0 is stored as code 0.
                presenter.preferences.codeSelection = position
            }
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        /* no op */
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        val channelSpinner = channelSpinner
        // Channel and code entries come from fixed array resources, and the stored indices are
        // positions in these arrays.
        channelSpinner.adapter = ArrayAdapter.createFromResource(channelSpinner.context, R.array.cc_channels, android.R.layout.simple_spinner_item)
                .also { adapter -> adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        channelSpinner.onItemSelectedListener = this

        val codeSpinner = codeSpinner
        codeSpinner.adapter = ArrayAdapter.createFromResource(codeSpinner.context, R.array.cc_codes, android.R.layout.simple_spinner_item)
                .also { adapter -> adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item) }
        codeSpinner.onItemSelectedListener = this

        exitButton.setOnClickListener {
            // -1 in shared prefs means don't listen
            presenter.preferences.channelSelection = -1
        }

        // The same presenter instance gets the view and observes the preferences
        presenter.apply {
            // The view is set before setupChannelAndCode, because emissions that reach the
            // presenter while no view is set are dropped.
            this.view = this@ChannelsAndCodesFragment
            setupChannelAndCode()
        }
    }

    override fun setChannelSpinnerSelection(index: Int) {
        // Presenter calls are moved onto the UI thread, since the thread the preference
        // subscription delivers on is not fixed here.
        runOnUiThread {
            // The check keeps a value that is already shown from being set again.
            if (channelSpinner.selectedItemPosition != index) {
                logDebug("setting channel spinner to $index")
                channelSpinner.setSelection(index, true)
            }
        }
    }

    override fun setCodeSpinnerSelection(index: Int) {
        runOnUiThread {
            if (codeSpinner.selectedItemPosition != index) {
                logDebug("setting code spinner to $index")
                codeSpinner.setSelection(index, true)
            }
        }
    }

    override fun setCodeSpinnerEnabled(value: Boolean) {
        runOnUiThread {codeSpinner.isEnabled = value}
    }
    override fun setExitButtonVisible(value: Boolean) {
        // GONE rather than INVISIBLE, so the hidden button takes no layout space.
        runOnUiThread { exitButton.setVisibility(if (value) View.VISIBLE else View.GONE) }
    }
    override fun setStatusText(value: String) {
        runOnUiThread { status.setText(value) }
    }

    // The presenter is created once, on first access, so the instance that gets the view and
    // subscribes is the same one that teardown later reaches.
    override val presenter: ChannelsAndCodesPresenter by lazy {
        ChannelsAndCodesPresenter(dmActivity.preferences)
    }

    override fun presentFatalAlert(message: String) {
        doPresentFatalAlert(message = message)
    }

    override fun presentPttOverlay() {
        // no op
    }

    override fun dismissPttOverlay() {
        // no op
    }

    override fun presentToast(message: String) {
    }
}
