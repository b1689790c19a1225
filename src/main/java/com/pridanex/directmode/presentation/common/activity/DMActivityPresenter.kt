/*
 * Base presenter with no-op lifecycle hooks; onDestroy drops the view reference, so overrides
 * skipping super keep it held.
 */
package com.pridanex.directmode.presentation.common.activity

import com.pridanex.directmode.presentation.common.DMView

abstract class DMActivityPresenter<T : DMView> {

    @JvmField var view: T? = null

    private val baseTag by lazy { javaClass.simpleName }

    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}
    open fun onDestroy() {
        view = null
    }
}
