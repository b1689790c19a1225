/*
 * Contract for the PIN dialog: it exposes the entered text and cancels itself.
 */
package com.pridanex.directmode.presentation.settings.pin

import com.pridanex.directmode.presentation.common.DMView

interface SettingsPinView : DMView {
    val pin : String
    fun cancelDialog()
}
