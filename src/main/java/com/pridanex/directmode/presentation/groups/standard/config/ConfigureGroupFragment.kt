/*
 * Shows a form for a new group's name and ID and keeps it in step with the presenter. Text
 * watchers push every edit into the presenter's name and ID subjects. The presenter combines these
 * with the stored groups and calls back the error, text and button setters here. The finish
 * methods hand the result to callbacks set by the presenting code, and those callbacks are dropped
 * when the view is destroyed.
 */
package com.pridanex.directmode.presentation.groups.standard.config

import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.groups.Group2 as Group
import app.main.core.presentation.common.text.TextWatcherAdapter
import app.common.AppUtils
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.fragment.DMFragment
import kotlinx.android.synthetic.main.fragment_configure_group.*
import unnamed.ConfigureGroupClickListener as ButtonClickListener

/**
 * Fragment for creating groups.
 */
class ConfigureGroupFragment : DMFragment<ConfigureGroupPresenter>(),
    ConfigureGroupView {

    companion object

    // --- presented view lifecycle listeners -----------------

    var cancelListener: (() -> Unit)? = null

    /**
     * Receives the group passed to finishWithGroup; while it is null, that call does nothing.
     */
    var createListener: ((Group) -> Unit)? = null

    /**
     * Logs and calls the cancel listener only when one is set; otherwise nothing happens.
     */
    override fun finish() {
        cancelListener?.run { AppUtils.logInfo("ConfigureGroupFragment", "invoking cancel listener"); this() }
    }

    override fun finishWithGroup(group: Group) {
        createListener?.run { AppUtils.logInfo("ConfigureGroupFragment", "invoking create listener w/ $group"); this(group) }
    }

    // --- dependencies ---------------------------------------

    override val presenter: ConfigureGroupPresenter by lazy { ConfigureGroupPresenter(dataRepository) }

    // --- clean up context -----------------------------------

    override fun onDestroyView() {
        // Clearing both callbacks means the fragment stops holding the presenting code's lambdas
        // once its view is gone.
        super.onDestroyView()
        createListener = null
        cancelListener = null
    }

    // --- lifecycle ------------------------------------------

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_configure_group, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        nameInputLayout.editText?.addTextChangedListener(nameTextWatcher)
        idInputLayout.editText?.addTextChangedListener(idTextWatcher)

        // The three buttons share one listener type, and each gets its own integer code.
        randomizeIdButton.setOnClickListener(ButtonClickListener(0, this@ConfigureGroupFragment))
        createButton.setOnClickListener(ButtonClickListener(1, this@ConfigureGroupFragment))
        cancelButton.setOnClickListener(ButtonClickListener(2, this@ConfigureGroupFragment))

        presenter.apply {
            // The view is assigned before subscribing, so a check result delivered at once already
            // finds a view to update. The presenter clears its subscriptions in onDestroyView, so
            // this runs again on each new view.
            this@ConfigureGroupFragment.presenter.view = this@ConfigureGroupFragment
            observeGroupsAndFields()
        }
    }

    // --- input watchers -------------------------------------

    private val nameTextWatcher =
        object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                AppUtils.logInfo("ConfigureGroupFragment", "name field text changed to '$s'")
                // Each edit sends the full field text, which makes the combined duplicate and
                // empty check run again.
                presenter.nameFieldSubject.onNext(s.toString())
            }
        }

    private val idTextWatcher =
        object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                AppUtils.logInfo("ConfigureGroupFragment", "id field text changed to '$s'")
                presenter.idFieldSubject.onNext(s.toString())
            }
        }

    // --- view -----------------------------------------------

    override fun presentToast(message: String) { }

    override fun setNameFieldText(value: String?) {
        // The setter runs on the UI thread, whatever thread the presenter's subscription calls it
        // from.
        runOnUiThread {
            nameInputLayout
                .editText
                ?.run {
                    // The watcher is detached while the text is replaced, so a programmatic change
                    // is not sent back into the presenter's subject, and it is reattached
                    // afterwards.
                    removeTextChangedListener(nameTextWatcher)
                    AppUtils.replaceText(this, value)
                    addTextChangedListener(nameTextWatcher)
                }
        }
    }

    override fun setIdFieldText(value: String?) {
        runOnUiThread {
            idInputLayout
                .editText
                ?.run {
                    // Same detach, replace and reattach order as the name field, so that setting
                    // the ID text does not echo back as user input.
                    removeTextChangedListener(idTextWatcher)
                    AppUtils.replaceText(this, value)
                    addTextChangedListener(idTextWatcher)
                }
        }
    }

    /**
     * A null value clears the error; the checker passes null when the name has no duplicate.
     */
    override fun setNameFieldError(value: String?) {
        runOnUiThread {
            nameInputLayout
                .let { it.error = value }
        }
    }

    override fun setIdFieldError(value: String?) {
        runOnUiThread {
            idInputLayout
                .let { it.error = value }
        }
    }

    override fun setCreateButtonEnabled(value: Boolean) {
        runOnUiThread {
            createButton
                .let {
                    it.isEnabled = value
                    // A disabled button is also dimmed to 0.85 alpha, and enabling it restores
                    // full opacity.
                    it.alpha = if (value) 1.0f else 0.85f
                }
        }
    }

    override fun presentFatalAlert(message: String) {
        doPresentFatalAlert(message = message)
    }

    override fun presentPttOverlay() {
    }

    override fun dismissPttOverlay() {
    }
}
