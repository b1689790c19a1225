/*
 * Presenter for the account setup view, holding the repository and preferences it is built with
 * and adding nothing to DMActivityPresenter.
 */
package com.pridanex.directmode.presentation.setup.account

import app.collections.diff.ChatRepository
import app.prefs.Preferences
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter

class AccountSetupPresenter(@JvmField val repository: ChatRepository, @JvmField val prefs: Preferences) :
        DMActivityPresenter<AccountSetupView>()
