/*
 * Base fragment for screens hosted by a DMActivity, each paired with a presenter of type P.
 * onAttach rejects any other host, so the dmActivity cast and the helpers built on it
 * (dataRepository, phoneManager, runOnUiThread, doFinish, doPresentFatalAlert) can reach the
 * activity. Lifecycle callbacks are logged under the concrete subclass's simple name. Of those
 * callbacks, only onStart and onDestroyView are forwarded to the presenter.
 */
package com.pridanex.directmode.presentation.common.fragment

import android.content.Context
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuInflater
import androidx.annotation.CallSuper
import androidx.fragment.app.Fragment
import app.collections.diff.ChatRepository
import app.common.AppUtils.lazy as lazyValue
import app.common.AppUtils.logDebug
import com.pridanex.directmode.presentation.common.activity.DMActivity
import device.state.DeviceStateController

abstract class DMFragment<P : DMFragmentPresenter<*>> : Fragment() {

    private val clazzName: String by lazyValue { javaClass.simpleName }
    abstract val presenter: P

    open fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean = false

    open fun onBackPressed(): Boolean = false

    /**
     * The title falls back to "Fatal Error", and the activity shows the alert.
     */
    internal fun doPresentFatalAlert(title: String = "Fatal Error", message: String) {
        dmActivity.doPresentFatalErrorAlert(title, message)
    }

    /**
     * Goes through runOnUiThread so it may be called from any thread.
     */
    internal fun doFinish() = runOnUiThread { dmActivity.finish() }

    internal fun runOnUiThread(block: () -> Unit) {
        dmActivity.runOnUiThread(block)
    }

    /**
     * Like phoneManager below, this is fetched from the activity on each access, so it is valid
     * only while the fragment is attached.
     */
    internal val dataRepository: ChatRepository get() = dmActivity.dataRepository

    internal val phoneManager: DeviceStateController get() = dmActivity.phoneManager

    /**
     * requireActivity throws IllegalStateException when the fragment is detached; once onAttach's
     * check has passed, the cast holds.
     */
    internal val dmActivity: DMActivity<*> get() = requireActivity() as DMActivity<*>

    @CallSuper
    override fun onAttach(context: Context) = super.onAttach(context).also {
        logDebug(clazzName, "onAttach(context: $context)")
        // Checked after super.onAttach has set the activity, so a wrong host fails here rather
        // than at a later dmActivity cast.
        if (activity !is DMActivity<*>) {
            throw IllegalStateException("this fragment's parent activity must be an instance of ${DMActivity::class.apply { Unit }}")
        }

    }

    override fun onAttachFragment(child: Fragment) = super.onAttachFragment(child).also {
        logDebug(clazzName, "onAttachFragment(child: $child)")
    }

    @CallSuper
    override fun onStart() {
        super.onStart()
        logDebug(clazzName, "onStart()")
        presenter.onStart()
    }

    @CallSuper
    override fun onResume() {
        super.onResume()
        logDebug(clazzName, "onResume()")
        presenter!!//check ASAP
    }

    @CallSuper
    override fun onPause() {
        super.onPause()
        logDebug(clazzName, "onPause()")
        presenter!!//check ASAP
    }

    @CallSuper
    override fun onStop() {
        super.onStop()
        logDebug(clazzName, "onStop()")
        presenter!! //check ASAP
    }

    @CallSuper
    override fun onDestroyView() {
        super.onDestroyView()
        logDebug(clazzName, "onDestroyView()")
        // Lets the presenter drop its view reference once the view hierarchy is gone.
        presenter.onDestroyView()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        logDebug(clazzName, "onCreateOptionsMenu()")
    }
}
