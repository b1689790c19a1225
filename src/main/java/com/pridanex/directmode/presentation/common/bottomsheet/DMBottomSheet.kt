/*
 * Base bottom-sheet dialog fragment that insists on a DMActivity host and drives its presenter
 * through the fragment lifecycle. Start, stop, resume and pause are each forwarded to the
 * presenter after the superclass call, and destroying the view unhooks the presenter from it.
 */
package com.pridanex.directmode.presentation.common.bottomsheet

import android.content.Context
import com.pridanex.directmode.presentation.common.activity.DMActivity

abstract class DMBottomSheet<P : DMBottomSheetPresenter<*>> : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {

    abstract val presenter: P

    /**
     * The cast cannot fail once onAttach has passed its check; requireActivity throws if the
     * fragment is detached.
     */
    internal val dmActivity: DMActivity<*> get() = requireActivity() as DMActivity<*>

    override fun onAttach(context: Context) {
        super.onAttach(context)

        if (activity !is DMActivity<*>) {
            throw IllegalStateException(
                "this fragment's parent activity must be an instance of ${DMActivity::class}")
        }
    }

    internal fun runOnUiThread(block: () -> Unit) = dmActivity.runOnUiThread { block() }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onStop() {
        super.onStop()
        presenter.onStop()
    }

    override fun onResume() {
        super.onResume()
        presenter.onResume()
    }

    override fun onPause() {
        super.onPause()
        presenter.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        presenter.view = null
    }

}
