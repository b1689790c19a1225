/*
 * Presenter base holding an optional view, which the sheet sets and clears, plus no-op lifecycle
 * hooks for subclasses.
 */
package com.pridanex.directmode.presentation.common.bottomsheet

import com.pridanex.directmode.presentation.common.DMView

abstract class DMBottomSheetPresenter<V : DMView> {

    var view: V? = null

    open fun onStart() {}

    open fun onStop() {}

    open fun onResume() {}

    open fun onPause() {}

}
