/*
 * Pushes the account's user name and phone number to their two summaries, logging each, when a
 * view is attached; the presenter counts taps on the phone number summary.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils
import n.a.a.i.c.account.UserAccount

class UserAccountHandler(private val presenter: SettingsPresenter): (UserAccount) -> Unit {
    override fun invoke(account: UserAccount) {
        presenter.view?.let { view ->
            AppUtils.logInfo(PRESENTER_NAME, "updating user name summary with '${account.userName}'")
            view.setUserNameSummary(account.userName)
            AppUtils.logInfo(PRESENTER_NAME, "updating user MSISDN summary with '${account.phoneNumber}'")
            view.setUserMsisdnSummary(account.phoneNumber)
        }
    }
}
