/*
 * Shows the groups in a list with a search field and an action button, and hands user input
 * (clicks, long clicks, search text, menu items, back) to GroupsPresenter. The presenter answers
 * through the GroupsView methods below, which refill the list, open screens or toggle edit mode.
 * Edit mode lives in isEditing, and each assignment runs editModeChanged, which syncs the adapter
 * checkboxes, the button icon and the options menu. Deletion reads the adapter's checked states,
 * asks for confirmation, then removes the groups through the presenter's repository and leaves
 * edit mode. Most view callbacks wrap their work in runOnUiThread, and the XP5S model gets its own
 * focus and key handling.
 */
package com.pridanex.directmode.presentation.groups.standard

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.fragment.DMFragment
import com.pridanex.directmode.presentation.groups.standard.create.CreateGroupActivity
import com.pridanex.directmode.presentation.groups.standard.detail.GroupDetailsBottomSheet
import app.common.AppUtils
import app.device.pridanex.PridanexPhoneManager
import app.group.parcel.ParcelableItemGroup
import app.groups.Group2
import device.state.DeviceModel2
import common.ext.core.helpers.ChoiceUtils.choose
import kotlinx.android.synthetic.main.fragment_groups.*
import kotlin.properties.Delegates

class GroupsFragment :
        DMFragment<GroupsPresenter>(),
        GroupsView {

    /**
     * Built on first access, so dataRepository and phoneManager from DMFragment are only read
     * then, at the latest by attachView in onViewCreated.
     */
    override val presenter: GroupsPresenter by lazy {
        GroupsPresenter(dataRepository, phoneManager)
    }

    /**
     * Delegates.observable runs the callback after every assignment, even one that keeps the same
     * value, so setting false while already false still clears the selections.
     */
    override var isEditing: Boolean by Delegates.observable(false) { _, _, _ ->
        editModeChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {

        return inflater.inflate(R.layout.fragment_groups, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        AppUtils.logVerbose("GroupsFragment", "onViewCreated()")

        // Only non-XP5S models move focus to the root layout; on XP5S focus is left as is and
        // digits reach the search field through onKeyDown.
        if (DeviceModel2.XP5S != PridanexPhoneManager.detectModel()) {
            rootLayout.run {
                isFocusable = true
                isFocusableInTouchMode = true
                requestFocus()
            }
        }

        search.setOnQueryTextListener(searchListener)

        recyclerView.run {
            layoutManager = LinearLayoutManager(context)
            // The adapter is created only here; the groupsAdapter getter casts
            // recyclerView.adapter back to GroupsAdapter, so it must stay this type.
            adapter = GroupsAdapter().apply {

                clickListener = {
                    presenter.onGroupClick(it)
                }

                longClickListener = {
                    presenter.onGroupLongClick(it)
                }
            }
        }

        actionButton.run {
            setOnClickListener {
                AppUtils.logInfo("GroupsFragment", "action button clicked")
                // A null presenter.view compares unequal to false, so it takes the deletion
                // branch, which does nothing when no group is checked.
                if (presenter.view?.isEditing == false) {
                    presenter.presentCreateGroupView()
                } else {
                    presenter.presentDeletionConfirmationAlert()
                }
            }
        }

        // binds this view to the presenter and starts observing the group list
        presenter.attachView(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the result code is checked, not the request code; a created group arrives as a
        // parcelable extra and is opened like a clicked group. A missing extra makes the method
        // return.
        if (10 == resultCode && null != data) {
            presenter.onGroupClick(data.getParcelableExtra<ParcelableItemGroup>(
                    "com.pridanex.directmode.presentation.groups.standard.create.EXTRA_CREATED_GROUP") ?: return)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        AppUtils.logVerbose("GroupsFragment", "onCreateOptionsMenu()")
        inflater.inflate(R.menu.menu_groups, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        AppUtils.logVerbose("GroupsFragment", "onPrepareOptionsMenu()")

        // In edit mode only the delete item is shown, and outside edit mode every item except
        // delete is shown.
        for (i in 0 until menu.size()) {
            menu.getItem(i).run {
                isVisible =
                        if (isEditing) itemId == R.id.action_delete_selected
                        else itemId != R.id.action_delete_selected
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_create_group -> {
                presenter.presentCreateGroupView()
                true
            }
            R.id.action_select_groups -> {
                presenter.doSetEditing(true)
                true
            }
            R.id.action_delete_selected -> {
                presenter.presentDeletionConfirmationAlert()
                true
            }
            else -> false
        }
    }

    /**
     * Returning true consumes the key, and false lets the caller handle it.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // on the XP5S digit keys are forwarded to the search field
        if (DeviceModel2.XP5S == PridanexPhoneManager.detectModel()
                && keyCode in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9) {
            search.run {
                requestFocus()
                // Posting delays the dispatch until after requestFocus has been handled, so the
                // key event reaches the newly focused field. For example, KEYCODE_5 lies in the
                // 0..9 range and is replayed there.
                post {
                    dispatchKeyEvent(event)
                }
            }
            return true
        }
        return false
    }

    /**
     * Whether back is consumed is decided entirely by the presenter.
     */
    override fun onBackPressed(): Boolean = presenter.onBackPressed()

    /**
     * Initialized at construction, before onViewCreated registers it on the search field.
     */
    private val searchListener = object : SearchView.OnQueryTextListener {
        // Returning false leaves submit to the SearchView's default behaviour.
        override fun onQueryTextSubmit(query: String?): Boolean = false

        override fun onQueryTextChange(query: String?): Boolean {
            // The query is lowercased and null becomes an empty string, so the subject always
            // receives a non-null value; for example, "Team A" is emitted as "team a".
            presenter.searchQuerySubject.onNext(query?.lowercase() ?: "")
            return true
        }
    }

    private fun editModeChanged() {
        runOnUiThread {
            AppUtils.logInfo("GroupsFragment",
                    "edit mode ${choose(isEditing, "enabled", "disabled")}")
            // Leaving edit mode drops every selection, shown or not, so none carries into the next.
            if (!isEditing) groupsAdapter.checkedStates.clear()
            // The adapter reads showCheckboxes to decide whether rows show checkboxes.
            groupsAdapter.showCheckboxes = isEditing
            if (DeviceModel2.XP5S != PridanexPhoneManager.detectModel()) {
                val iconRes =
                        if (isEditing) R.drawable.ic_delete_white_24dp
                        else R.drawable.ic_plus_white_24dp
                // On XP5S the icon is not animated; the button still switches between create and
                // delete in its click handler.
                AppUtils.animateIcon(actionButton, iconRes)
            }
            // Rebuilding the menu reruns onPrepareOptionsMenu, which swaps the visible items for
            // the new mode.
            activity?.invalidateOptionsMenu()
        }
    }

    override fun updateGroupList(groups: List<Group2>) {
        runOnUiThread {
            groupsAdapter.run {
                // The whole list is replaced and fully rebound, so the items always mirror the
                // latest list from the presenter.
                items.clear()
                items.addAll(groups)
                notifyDataSetChanged()
            }
        }
    }

    private val groupsAdapter: GroupsAdapter
        get() = recyclerView.adapter as GroupsAdapter

    override fun presentCreateGroupView() {
        runOnUiThread {
            AppUtils.logInfo("GroupsFragment", "starting CreateGroupActivity")
            // Request code 0 is not checked in onActivityResult, which looks only at result code
            // 10.
            startActivityForResult(
                    Intent(context, CreateGroupActivity::class.java), 0)
        }
    }

    override fun presentDeletionConfirmationAlert() {
        runOnUiThread {
            // Only keys whose value is true count. For example, {a=true, b=false, c=true} gives
            // [a, c], and the dialog reports 2.
            groupsAdapter.checkedStates.filter { true == it.value }.map { it.key }.let { checked ->
                if (checked.isEmpty()) {
                    AppUtils.logInfo("GroupsFragment", "not showing deletion confirmation alert, nothing selected")
                    return@runOnUiThread
                }

                // With no context, for instance when detached, no dialog is shown and nothing is
                // deleted.
                context?.let {
                    AppUtils.logInfo("GroupsFragment",
                            "showing deletion confirmation alert (${checked.size} selected)")
                    // The count picks the plural form and also fills its format argument.
                    val numDevices = it.resources.getQuantityString(
                            R.plurals.group_counts, checked.size, checked.size)
                    val message = it.getString(
                            R.string.fmt_items_deletion_confirmation, numDevices)
                    AlertDialog.Builder(it).run {
                        setTitle(it.getString(R.string.title_confirm_deletion))
                        setMessage(message)
                        // The checked list is captured when the dialog is built, so selections
                        // changed later are not deleted.
                        setPositiveButton(it.getString(R.string.action_delete)) { dialog, _ ->
                            dialog.cancel()
                            presenter.run {
                                AppUtils.logInfo("GroupsPresenter", "deleting ${checked.size} groups")
                                repository.removeGroups(checked)
                                // Leaving edit mode clears the checked states through
                                // editModeChanged.
                                doSetEditing(false)
                            }
                        }
                        setNegativeButton(it.getString(R.string.action_cancel)) { dialog, _ -> dialog.cancel() }
                        show()
                    }
                }
            }
        }
    }

    @SuppressLint("RestrictedApi")
    override fun setActionButtonHidden(value: Boolean) {
        runOnUiThread {
            actionButton.run {
                // GONE removes the button from layout, not just from sight.
                visibility = if (value) View.GONE else View.VISIBLE
            }
        }
    }

    override fun presentFatalAlert(message: String) {
        doPresentFatalAlert(message = message)
    }

    override fun presentToast(message: String) {
    }

    override fun presentPttOverlay() {}

    override fun dismissPttOverlay() {}

    override fun finish() {
        doFinish()
    }

    override fun presentGroupDetailsSheet(group: Group2) {
        runOnUiThread {
            // The group is passed as a ParcelableItemGroup under the sheet's argument key and
            // shown in the child fragment manager with a fixed tag.
            GroupDetailsBottomSheet().apply {
                val bundle = Bundle().apply {
                    putParcelable("com.pridanex.directmode.presentation.groups.detail.group", ParcelableItemGroup(group))
                }
                arguments = bundle
            }.show(
                    childFragmentManager,
                    "dialog_bottomsheet_group_details")
        }
    }
}
