package com.pridanex.directmode.presentation

/** The DMView members a presenter test's view doesn't look at. */
open class ViewStub {
    fun presentToast(message: String) {}
    fun presentPttOverlay() {}
    fun dismissPttOverlay() {}
    fun presentFatalAlert(message: String) {}
    fun finish() {}
}
