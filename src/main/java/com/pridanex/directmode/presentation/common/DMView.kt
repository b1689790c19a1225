/*
 * Calls a presenter makes on its screen: toasts, Ptt overlay, fatal alerts, finishing.
 */
package com.pridanex.directmode.presentation.common

interface DMView {
    fun presentToast(message: String)
    fun presentPttOverlay()
    fun dismissPttOverlay()
    fun presentFatalAlert(message: String)
    fun finish()
}
