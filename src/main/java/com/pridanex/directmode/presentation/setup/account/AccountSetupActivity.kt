/*
 * Runs the account setup screen: it inflates a form with name and phone number fields, attaches a
 * watcher to each field and listeners to the cancel and create buttons, then registers itself as
 * the view of a lazily built AccountSetupPresenter. Through the view interface the field text is
 * read with getNameText and getPhoneNumberText, and validation messages are shown with
 * setNameError and setPhoneNumberError, which the field watchers clear on the next edit. Leaving
 * reports RESULT_OK only for a completed setup, and pressing back asks for confirmation instead of
 * closing.
 */
package com.pridanex.directmode.presentation.setup.account

import android.app.Activity
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.pridanex.directmode.R.id as ViewIds
import app.common.AppUtils
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import unnamed.AccountButtonClickListener

class AccountSetupActivity : DMActivity<AccountSetupPresenter>(), TextWatcher, AccountSetupView {

    override val presenter: AccountSetupPresenter by lazy {
        AccountSetupPresenter(dataRepository, preferences)
    }

    override fun afterTextChanged(s: Editable?) {}

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun dismissPttOverlay() {}

    /**
     * The caller sees RESULT_OK when completed is true and RESULT_CANCELED otherwise; the
     * no-argument finish() then closes the screen.
     */
    override fun finish(completed: Boolean) {
        this.setResult(if (completed) Activity.RESULT_OK else Activity.RESULT_CANCELED)
        this.finish()
    }

    override fun getNameText() = findViewById<TextInputEditText>(ViewIds.nameField).text?.toString()

    override fun getPhoneNumberText() = findViewById<TextInputEditText>(ViewIds.phoneNumberField).text?.toString()

    /**
     * Back never closes the screen here because super is not called; it only shows the
     * confirmation alert, and does nothing while presenter.view is still unset.
     */
    override fun onBackPressed() {
        AppUtils.logInfo("AccountSetupPresenter", "presenting setup required alert")
        presenter.view?.presentSetupRequiredAlert()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_account_setup)

        setSupportActionBar(findViewById(ViewIds.toolbar))

        findViewById<TextInputEditText>(ViewIds.nameField).addTextChangedListener(NameFieldWatcher(this))
        findViewById<TextInputEditText>(ViewIds.phoneNumberField).addTextChangedListener(PhoneNumberFieldWatcher(this))

        // Both buttons use the same listener class with this activity, given 0 for the cancel
        // button and 1 for the create button.
        findViewById<Button>(ViewIds.cancelButton).setOnClickListener(AccountButtonClickListener(0, this))
        findViewById<Button>(ViewIds.createButton).setOnClickListener(AccountButtonClickListener(1, this))

        // The view is attached last, after the fields and buttons exist; this first access to
        // presenter also builds it from dataRepository and preferences.
        presenter.view = this

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun presentFatalAlert(message: String) {

        this.doPresentFatalErrorAlert(message = message)

    }

    override fun presentPttOverlay() {}

    override fun presentSetupRequiredAlert() {

        // Wrapped in runOnUiThread so callers off the main thread can show the dialog; on the main
        // thread the block runs at once.
        runOnUiThread {

            AlertDialog.Builder(this).apply {

                setTitle("Setup Required")
                setMessage("Account setup is required to use Example Radio. Are you sure you want to quit?")

                setPositiveButton("Continue Setup") { dialog, _ -> dialog.dismiss() }
                setNegativeButton("Quit") { dialog, _ ->

                    dialog.dismiss()

                    // Quitting reports RESULT_CANCELED, the same result finish(false) gives;
                    // inside apply these calls reach the activity, since the builder has no such
                    // methods.
                    setResult(Activity.RESULT_CANCELED)
                    finish()

                }

                create()!!.show()

            }

        }

    }

    override fun presentToast(message: String) {}

    override fun setNameError(value: String?) {

        // A non-null message shows under the name field and null removes it, as NameFieldWatcher
        // also does on each edit.
        runOnUiThread {

            val layout: TextInputLayout = findViewById(ViewIds.nameLayout)
            layout.error = value

        }

    }

    override fun setPhoneNumberError(value: String?) {

        runOnUiThread {

            val layout: TextInputLayout = findViewById(ViewIds.phoneNumberLayout)
            layout.error = value

        }

    }

}
