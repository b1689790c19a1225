package com.pridanex.directmode.presentation.groups.standard.info

import app.collections.diff.ChatRepository
import device.state.DeviceStateController
import cloud.update.CloudStateSource
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import io.reactivex.disposables.CompositeDisposable

class GroupInfoPresenter(
  val repository: ChatRepository,
  val phoneManager: DeviceStateController,
  val serviceController: CloudStateSource
) : DMFragmentPresenter<GroupInfoView>() {

  /**
   * The fragment subscribes with its own disposables, not with this set.
   */
  val viewCreatedDisposables = CompositeDisposable()
  /**
   * -1 is the default until the fragment assigns the id from its arguments.
   */
  var groupId = -1

  /**
   * Dropping the view reference stops queued callbacks from updating a view that has been torn
   * down.
   */
  override fun onDestroyView() {
    view = null
    viewCreatedDisposables.clear()
  }

  /** The info screen has no mode of its own to leave, so back navigation proceeds. */
  fun onBackPressed(): Boolean = false
}
