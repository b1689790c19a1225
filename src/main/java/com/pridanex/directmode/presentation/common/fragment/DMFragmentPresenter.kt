/*
 * Base presenter holding a nullable view reference, with empty lifecycle hooks; onDestroyView
 * clears the reference so a destroyed view is not kept.
 */
package com.pridanex.directmode.presentation.common.fragment

import app.common.AppUtils.lazy as lazyValue
import com.pridanex.directmode.presentation.common.DMView

abstract class DMFragmentPresenter<T : DMView> {

    private val clazzName by lazyValue { javaClass.simpleName }

    @JvmField var view: T? = null

    open fun onStart() {}
    open fun onResume() {}
    open fun onPause() {}
    open fun onStop() {}

    open fun onDestroyView() {
        view = null
    }
}
