/*
 * Logs errors from the account stream at info level and does nothing else.
 */
package com.pridanex.directmode.presentation.settings

import app.common.AppUtils

object UserAccountErrorHandler : (Throwable) -> Unit {
    override fun invoke(err: Throwable) {
        AppUtils.logInfo(PRESENTER_NAME, err, "error observing user account")
    }
}
