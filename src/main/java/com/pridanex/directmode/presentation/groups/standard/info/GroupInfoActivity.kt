/*
 * Hosts the group info screen: it checks the launching intent for a group id, passes it to a
 * GroupInfoFragment as an argument, and starts the service controller. While resumed, it follows
 * the service's PTT overlay display state and hands each value to handlePttOverlayAction.
 */
package com.pridanex.directmode.presentation.groups.standard.info

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.common.activity.DMActivityPresenter
import com.pridanex.directmode.presentation.common.activity.EmptyActivityPresenter
import io.reactivex.rxkotlin.addTo
import app.common.AppUtils.logInfo
import app.rx.scheduler.observeOnMainThread
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class GroupInfoActivity : DMActivity<EmptyActivityPresenter>() {

  /**
   * Holds only the subscriptions made in onResume; onPause empties it.
   */
  private val resumedSubs = CompositeDisposable()
  override val presenter = EmptyActivityPresenter()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_group_info)
    setupToolbar(findViewById<Toolbar>(R.id.toolbar), ::finish)
    // A missing extra stops creation here, so the -1 default below is never used.
    if (!intent.hasExtra("com.pridanex.directmode.presentation.groups.info.EXTRA_GROUP_ID")) {
      throw IllegalArgumentException("com.pridanex.directmode.presentation.groups.info.EXTRA_GROUP_ID is required.")
    }
    val groupId = intent.getIntExtra("com.pridanex.directmode.presentation.groups.info.EXTRA_GROUP_ID", -1)
    logInfo("GroupInfoActivity", "adding info fragment w/ group id '$groupId'")
    val transaction = supportFragmentManager.beginTransaction()
    val fragment = GroupInfoFragment().apply {
      arguments = Bundle().apply {
        putInt("com.pridanex.directmode.presentation.groups.standard.info.ARG_GROUP_ID", groupId)
      }
    }
    // On recreation the fragment manager restores the earlier fragment, so a new one is added only
    // on first creation.
    if (savedInstanceState == null) transaction.add(R.id.contentFrame, fragment)
    transaction.commit()
    // Runs in onCreate, so it comes before the subscription to serviceController.service in
    // onResume.
    serviceController.start()
  }

  override fun onPause() {
    super.onPause()
    // clear rather than dispose keeps the composite usable for the next onResume.
    resumedSubs.clear()
  }

  override fun onResume() {
    super.onResume()
    // Each service the controller emits is swapped for its overlay display stream, and the results
    // arrive on the main thread.
    serviceController.service
      .flatMap { it.pttOverlayDisplayState }
      .observeOnMainThread(true)
      .subscribeBy(onNext = ::handlePttOverlayAction)
      .addTo(resumedSubs)
  }

}
