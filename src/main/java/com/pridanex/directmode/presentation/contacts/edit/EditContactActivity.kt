/*
 * Screen for creating or editing a contact's name and number, with decisions left to
 * EditContactPresenter. onCreate wires up the fields and buttons, gives the presenter the contact
 * from the intent and then calls presenter.onCreate, which fills the fields. Back and cancel both
 * go through onCancelClick, which may show the unsaved-changes alert. While resumed, the screen
 * follows the PTT overlay display state, and it drops that subscription on pause. Each UI setter
 * posts its change to the UI thread.
 */
package com.pridanex.directmode.presentation.contacts.edit

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.pridanex.directmode.R
import app.contact.model.ParcelableContact
import io.reactivex.rxkotlin.addTo as disposedBy
import com.pridanex.directmode.frameworks.android.extensions.textValue
import app.rx.scheduler.observeOnMainThread as applySchedulers
import com.pridanex.directmode.presentation.common.activity.DMActivity
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class EditContactActivity : DMActivity<EditContactPresenter>(), EditContactView {
    /**
     * Built on first use, which is in onCreate at the latest.
     */
    override val presenter by lazy { EditContactPresenter(dataRepository, serviceController) }

    /**
     * Holds only the subscriptions made in onResume, so onPause can stop them all at once.
     */
    private val resumedSubs: CompositeDisposable = CompositeDisposable()

    /**
     * Closes the activity on the UI thread, whether or not changes were saved.
     */
    override fun dismiss(changesSaved: Boolean) {
        this@EditContactActivity.runOnUiThread { this@EditContactActivity.finish() }
    }

    /**
     * Read from the widget on each access, so the presenter always compares and saves the current
     * text.
     */
    override val nameFieldText
        get() = findViewById<TextInputEditText>(R.id.nameField).textValue

    override val numberFieldText
        get() = findViewById<TextInputEditText>(R.id.numberField).textValue

    /**
     * Back goes through the presenter so that edits can be confirmed before leaving, instead of
     * the default finish.
     */
    override fun onBackPressed() {
        presenter.onCancelClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_contact)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // Any edit to the number removes its validation error. Save runs validation again.
        findViewById<TextInputEditText>(R.id.numberField).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // clear the number error as soon as the user edits the field
                this@EditContactActivity.runOnUiThread(NumberFieldErrorRunnable(this@EditContactActivity, null))
            }
        })
        findViewById<Button>(R.id.saveButton).setOnClickListener { presenter.onSaveClick() }
        findViewById<Button>(R.id.cancelButton).setOnClickListener { presenter.onCancelClick() }
        // Null when the extra is missing, which puts the presenter in create mode. It must be set
        // before presenter.onCreate reads it.
        presenter.contactToEdit = intent?.getParcelableExtra<ParcelableContact>("com.pridanex.directmode.presentation.contacts.edit.contact")
        presenter.onCreate(this)
    }

    override fun onPause() {
        super.onPause()
        // clear() disposes the current subscriptions but keeps the composite usable, so the next
        // onResume can add to it again.
        resumedSubs.clear()
    }

    override fun onResume() {
        super.onResume()
        // flatMap switches from each service state to its overlay display stream. Updates are
        // delivered on the main thread and are added to resumedSubs, so onPause ends them.
        serviceController.serviceState.flatMap { it.pttOverlayDisplayState }.applySchedulers(true).subscribeBy(onNext = { state ->
            this.handlePttOverlayAction(state)
        }).disposedBy(resumedSubs)
    }

    override fun presentFatalAlert(message: String) {
    }

    override fun presentToast(message: String) {
    }

    override fun presentUnsavedChangesAlert() {
        this@EditContactActivity.runOnUiThread {
            AlertDialog.Builder(this@EditContactActivity).run {
                setTitle("Unsaved Changes")
                setMessage("You have unsaved changes. Do you want to save them?")
                // Save closes the alert and runs the same validation as the save button. On
                // invalid input, the field errors show and the screen stays open.
                setPositiveButton("Save") { dialog, _ ->
                    with(dialog) {
                        dismiss()
                        presenter.onSaveClick()
                    }
                }
                // Discard closes the screen without saving, through the presenter's attached view.
                setNegativeButton("Discard") { dialog, _ ->
                    dialog.dismiss()
                    presenter.view?.also { view ->
                        view.dismiss(false)
                    }
                }
                // Not cancelable, so the user must pick Save or Discard.
                setCancelable(false)
                create()
            }.show()
        }
    }

    override fun setNameFieldError(value: String?) {
        // A null value clears the name error.
        this@EditContactActivity.runOnUiThread { findViewById<TextInputEditText>(R.id.nameField).setError(value) }
    }

    override fun setNameFieldText(value: String) {
        this@EditContactActivity.runOnUiThread { findViewById<TextInputEditText>(R.id.nameField).textValue = value }
    }

    override fun setNumberFieldError(value: String?) {
        // Uses the same runnable as the number field's text watcher, so setting and clearing the
        // error take one path.
        this@EditContactActivity.runOnUiThread(NumberFieldErrorRunnable(this@EditContactActivity, value))
    }

    override fun setNumberFieldText(value: String) {
        this@EditContactActivity.runOnUiThread { findViewById<TextInputEditText>(R.id.numberField).textValue = value }
    }

    override fun setTitle(value: String) {
        this@EditContactActivity.runOnUiThread { supportActionBar?.title = value }
    }

    override fun dismissPttOverlay() {
    }

    override fun presentPttOverlay() {
    }
}
