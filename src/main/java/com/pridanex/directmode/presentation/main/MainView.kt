/*
 * Declares what the main screen must offer its presenter: the screens and alerts to present, plus
 * the mode, availability and drawer user-name state that the presenter pushes in.
 */
package com.pridanex.directmode.presentation.main

import com.pridanex.directmode.presentation.common.DMView

interface MainView : DMView {

    var dmAvailable: Boolean

    fun presentFirmwareUpdateAlert(currentVersion: String, updateVersion: String)

    var isInChannelCodeMode: Boolean

    fun setDrawerUserName(userName: String)

    fun presentPttTargetSelectionAlert()

    fun presentMapsView()

    fun presentSettingsView()

    fun presentSettingsPinAlert()

    fun presentFirmwareUpdateView()

    fun presentTermsAndConditionsView()

    fun presentAuthenticationView()

    fun presentAccountSetupView()

    fun presentFAQView()

    fun exitApp()

}
