/*
 * Shows one group's name, formatted id and member list, and lets the user invite a contact to it.
 * In onViewCreated it reads the group id from its arguments, stores it on the presenter, registers
 * itself as the presenter's view and subscribes to the repository's stream for that group. Each
 * update sets the text fields and the member list. Both the button and the menu item open a
 * contact search dialog as a child fragment, and onAttachFragment subscribes to that dialog's
 * selection to send the invite. All subscriptions go into viewCreatedDisposables and are cleared
 * in onDestroyView.
 */
package com.pridanex.directmode.presentation.groups.standard.info

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.pridanex.directmode.R
import n.a.a.i.c.contact.Contact2 as DMContact
import device.state.DeviceModel2
import com.pridanex.directmode.presentation.common.adapter.ContactsAdapter
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialogView
import com.pridanex.directmode.presentation.common.fragment.DMFragment
import io.reactivex.rxkotlin.addTo
import app.common.AppUtils.logDebug
import app.common.AppUtils.logInfo
import common.ext.core.helpers.ChoiceUtils
import common.ext.core.helpers.ChoiceUtils.choose
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy
import kotlin.properties.Delegates

class GroupInfoFragment
  : DMFragment<GroupInfoPresenter>(),
  GroupInfoView {

  private val viewCreatedDisposables = CompositeDisposable()

  // Built on first access, so it reads the repository, phone manager and the activity's service
  // controller only then.
  override val presenter: GroupInfoPresenter by lazy {
    GroupInfoPresenter(
      dataRepository,
      phoneManager,
      dmActivity.serviceController
    )
  }

  // Each assignment passes the new list to the RecyclerView's adapter. The view must exist and
  // onViewCreated must have installed the ContactsAdapter before any assignment.
  override var memberList by Delegates.observable(listOf<DMContact>()) { _, _, list ->
    logInfo("GroupInfoFragment", "member list updated (size = ${list.size})")
    (requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as ContactsAdapter).setList(list)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Without this the fragment's onCreateOptionsMenu is not called and the invite menu item does
    // not appear.
    setHasOptionsMenu(true)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? = inflater.inflate(R.layout.fragment_group_info, container, false)

  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    super.onCreateOptionsMenu(menu, inflater)
    inflater.inflate(R.menu.menu_group_info, menu)
  }

  // Runs when the search dialog from presentContactSearchAlertForInvite attaches to
  // childFragmentManager. Once it yields a contact, the group is looked up by the presenter's
  // groupId. If the group or the cloud settings are null, no invite is sent.
  override fun onAttachFragment(child: Fragment) {
    super.onAttachFragment(child)
    when (child) {
      is ContactAndGroupSearchDialog -> {
        presenter.apply {
          child.contactSelection.subscribeBy(
            onSuccess = {
              repository.getGroup(groupId)?.let { group ->
                serviceController.getCloudSettings()?.apply {
                  logDebug("GroupInfoPresenter", "sending invite to '${it.name}'")
                  invite(it, group)
                }
              }
            }
          ).addTo(this@GroupInfoFragment.viewCreatedDisposables)
        }
      }
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // Ends the group stream and any pending dialog subscription, so no later update touches the
    // destroyed view.
    viewCreatedDisposables.clear()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    val rec = requireView().findViewById<RecyclerView>(R.id.recyclerView)
    rec.layoutManager = LinearLayoutManager(rec.context)
    rec.adapter = ContactsAdapter()
    requireView().findViewById<FloatingActionButton>(R.id.inviteButton).setOnClickListener {
      logInfo("GroupInfoFragment", "invite clicked")
      presenter.view?.apply {
        logDebug("GroupInfoPresenter", "presenting search alert for invite")
        presentContactSearchAlertForInvite()
      }
    }
    presenter.apply {
      // The exception covers only a null arguments bundle; a bundle without the key makes getInt
      // return 0.
      groupId = arguments?.getInt("com.pridanex.directmode.presentation.groups.standard.info.ARG_GROUP_ID") ?: throw IllegalArgumentException("no group id argument supplied, are you calling newInstance()?")
      // Set before subscribing, so the view?.apply in the first emission already reaches this
      // fragment.
      this.view = this@GroupInfoFragment
      logDebug("GroupInfoPresenter", "observing group for id '$groupId'")
      repository
        .observeGroup(groupId)
        .subscribeBy(onNext = {
          logDebug("GroupInfoPresenter", "group updated from DB")
          view?.apply {
            setNameText(it.name)
            setIdText(ChoiceUtils.formatGroupId(it.groupId))
            memberList = it.members
          }
        }).addTo(viewCreatedDisposables)
    }
    // Only the floating button is hidden on the XP5S model; the menu item stays available.
    setInviteButtonHidden(DeviceModel2.XP5S == presenter.phoneManager.model)
  }

  override fun presentContactSearchAlertForInvite() {
    runOnUiThread {
      ContactAndGroupSearchDialog
        .newInstance(
          R.mipmap.group,
          R.string.title_invite_to_group,
          ContactAndGroupSearchDialogView.DataMode.CONTACTS_ONLY
        )
        .show(childFragmentManager, "GroupInfoFragment::InviteSearchAlert")
    }
  }

  override fun presentFatalAlert(message: String) {
    doPresentFatalAlert(message = message)
  }

  override fun presentPttOverlay() {
  }

  override fun dismissPttOverlay() {
  }

  override fun finish() {
    doFinish()
  }

  override fun presentToast(message: String) {

  }

  // The presenter returns false, so back navigation carries on.
  override fun onBackPressed() = presenter.onBackPressed()

  override fun setNameText(value: String) {
    runOnUiThread {
      logInfo("GroupInfoFragment", "setting name to '$value'")
      requireView().findViewById<TextView>(R.id.name).text = value
    }
  }

  override fun setIdText(value: String) {
    runOnUiThread {
      logInfo("GroupInfoFragment", "setting group id to '$value'")
      requireView().findViewById<TextView>(R.id.gid).text = value
    }
  }

  @SuppressLint("RestrictedApi")
  override fun setInviteButtonHidden(value: Boolean) {
    runOnUiThread {
      logInfo("GroupInfoFragment", "${choose(value, "hiding", "unhiding")} invite button")
      requireView().findViewById<FloatingActionButton>(R.id.inviteButton).apply {
        // GONE also frees the button's layout space, which INVISIBLE would keep.
        visibility = if (value) View.GONE else View.VISIBLE
      }
    }
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // Returns true to consume the click; any other item returns false so other handlers can take
      // it.
      R.id.action_invite_to_group -> {
        presenter.view?.apply {
          logDebug("GroupInfoPresenter", "presenting search alert for invite")
          presentContactSearchAlertForInvite()
        }
        true
      }
      else -> false
    }
  }

}
