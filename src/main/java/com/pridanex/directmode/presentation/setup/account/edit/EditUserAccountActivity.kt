/*
 * Lets the user rename the stored account on a screen that reuses the contact-editing layout.
 * onCreate hands the account from dataRepository to an EditUserAccountPresenter and calls its
 * onCreate, which fills the title and name field through the setters here; back goes to the
 * presenter's onCancelClick, which answers through dismiss or presentUnsavedChangesAlert. Every
 * setter goes through runOnUiThread, so the presenter may call them from any thread. While the
 * screen is resumed it also follows the service's PTT overlay display state.
 */
package com.pridanex.directmode.presentation.setup.account.edit

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.pridanex.directmode.R.id as ViewIds
import app.common.AppUtils
import app.rx.scheduler.observeOnMainThread
import com.google.android.material.textfield.TextInputEditText
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import unnamed.EditUserAccountClickListener

class EditUserAccountActivity : DMActivity<EditUserAccountPresenter>(), EditUserAccountView {

    override val presenter: EditUserAccountPresenter by lazy {
        EditUserAccountPresenter(dataRepository, serviceController)
    }

    private val resumedSubs = CompositeDisposable()

    override fun dismiss(changesSaved: Boolean) {

        runOnUiThread {
            finish()
        }

    }

    override fun dismissPttOverlay() {}

    override fun getNameFieldText(): String = AppUtils.getTextValue(findViewById<TextInputEditText>(ViewIds.nameField))

    /**
     * Back is routed to the presenter, which either closes the screen or asks about unsaved
     * changes; super is not called, so back alone never closes it.
     */
    override fun onBackPressed() {
        presenter.onCancelClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_contact)

        setSupportActionBar(findViewById(ViewIds.toolbar))

        // Both buttons use the same listener class with this activity, given 0 for the save button
        // and 1 for the cancel button.
        findViewById<Button>(ViewIds.saveButton).setOnClickListener(EditUserAccountClickListener(0, this))
        findViewById<Button>(ViewIds.cancelButton).setOnClickListener(EditUserAccountClickListener(1, this))

        // The account must be set before presenter.onCreate, which reads it to fill the title and
        // name field; set afterwards, the field would stay empty.
        presenter.userAccount = dataRepository.account
        presenter.onCreate(this@EditUserAccountActivity)

        // This layout is shared with contact editing; the number field is hidden because only the
        // name is edited here. Its TextInputLayout goes with it: one whose field alone is gone
        // asks for a new layout on every measure, so the screen never stops drawing frames.
        findViewById<View>(ViewIds.numberLayout).visibility = View.GONE

    }

    override fun onPause() {

        super.onPause()

        // clear, unlike dispose, leaves the container usable, so onResume can add a new
        // subscription each time the screen returns.
        resumedSubs.clear()

    }

    override fun onResume() {

        super.onResume()

        // Follows the overlay display state of each emitted service state, delivered on the main
        // thread to handlePttOverlayAction; the subscription lasts only until onPause.
        serviceController.serviceState
                .flatMap { it.pttOverlayDisplayState }
                .observeOnMainThread(true)
                .subscribeBy(onNext = ::handlePttOverlayAction)
                .addTo(resumedSubs)

    }

    override fun presentFatalAlert(message: String) {}

    override fun presentUnsavedChangesAlert() {

        runOnUiThread {

            val builder: AlertDialog.Builder = AlertDialog.Builder(this)

            builder.setTitle("Unsaved Changes")
            builder.setMessage("You have unsaved changes. Do you want to save them?")

            builder.setPositiveButton("Save") { dialog, _ ->
                dialog.dismiss()
                // Save runs onSaveClick, so an empty name shows an error and keeps the screen open
                // instead of closing it.
                presenter.onSaveClick()
            }

            builder.setNegativeButton("Discard") { dialog, _ ->
                dialog.dismiss()
                presenter.view?.dismiss(false)
            }

            // Not cancelable, so tapping outside or pressing back cannot close the dialog without
            // choosing Save or Discard.
            builder.setCancelable(false)

            builder.create()!!.show()

        }

    }

    override fun presentPttOverlay() {}

    override fun presentToast(message: String) {}

    override fun setNameFieldError(value: String?) {

        runOnUiThread {

            // The error is set on the text field itself, not on its TextInputLayout as the account
            // setup screen does.
            findViewById<TextInputEditText>(ViewIds.nameField).error = value

        }

    }

    override fun setNameFieldText(value: String) {

        runOnUiThread {

            AppUtils.setTextValue(findViewById<TextInputEditText>(ViewIds.nameField), value)

        }

    }

    override fun setTitle(value: String) {

        runOnUiThread {

            supportActionBar?.title = value

        }

    }

}
