/*
 * Holds the account being edited and decides how the edit screen ends. The activity must set
 * userAccount and then call onCreate, which attaches the view, starts the service controller and
 * fills the title and name field; without an account, onCancelClick does nothing. Saving rejects
 * an empty name, otherwise writes the name into the account and saves it through the repository
 * before dismissing the view.
 */
package com.pridanex.directmode.presentation.setup.account.edit

import cloud.update.CloudStateSource
import app.collections.diff.ChatRepository
import n.a.a.i.c.account.UserAccount
import app.common.AppUtils
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter

class EditUserAccountPresenter(val repository: ChatRepository, val serviceController: CloudStateSource) :
        DMActivityPresenter<EditUserAccountView>() {

    var userAccount: UserAccount? = null

    fun onCancelClick() {

        val userAccount: UserAccount? = this.userAccount
        if(userAccount != null) {

            val view = view
            if(view != null) {

                // A stored name "Ana" with the field reading "Anna" asks for confirmation; an
                // unchanged field closes the screen at once.
                if(view.getNameFieldText() != userAccount.userName) {

                    AppUtils.logInfo("EditUserAccountPresenter", "name changed, confirming cancel")
                    view.presentUnsavedChangesAlert()

                } else {

                    AppUtils.logInfo("EditUserAccountPresenter", "name unchanged, dismissing")
                    view.dismiss(false)

                }

            }

        }

    }

    fun onCreate(view: EditUserAccountView) {

        this.view = view

        serviceController.start()

        val userAccount: UserAccount? = this.userAccount
        if(userAccount != null) {

            AppUtils.logVerbose("EditUserAccountPresenter", userAccount.toString())

            AppUtils.logInfo("EditUserAccountPresenter", "setting up to edit $userAccount")

            this.userAccount = userAccount

            view.setTitle("Edit Account ")
            view.setNameFieldText(userAccount.userName)

        }

    }

    fun onSaveClick() {

        val view: EditUserAccountView? = this.view
        if(view != null) {

            // Only zero-length text is rejected here; the view then stays open showing the error.
            if(view.getNameFieldText().isEmpty()) {

                AppUtils.logInfo("EditUserAccountPresenter", "name field is empty")
                view.setNameFieldError("Please enter a valid name.")

            } else {

                // With no account loaded, a new UserAccount is built and saved, but it is not kept
                // in userAccount.
                val userAccount: UserAccount = userAccount ?: UserAccount()

                userAccount.userName = view.getNameFieldText()

                AppUtils.logInfo("EditUserAccountPresenter", "saving $userAccount")

                repository.saveAccount(userAccount)

                view.dismiss(true)

            }

        }

    }

}
