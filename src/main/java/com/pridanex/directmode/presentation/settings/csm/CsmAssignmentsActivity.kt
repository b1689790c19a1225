/*
 * Shows the list of CSM channel assignments and lets the user bind each row to a contact, a group
 * or a channel/code pair. Tapping a row stores a TargetAssignment on the presenter and opens a
 * three-action dialog. Each dialog is subscribed to in onAttachFragment, and its result changes
 * the presenter's assignments and then calls updateAssignments. The presenter's inCCMode picks
 * between the contact/group flow and the channel/code flow. All subscriptions go into createdSubs,
 * which is cleared on destroy.
 */
package com.pridanex.directmode.presentation.settings.csm

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.common.dialog.ThreeActionDialog
import com.pridanex.directmode.presentation.common.dialog.cc.ChannelCodeSelectDialog
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialog
import com.pridanex.directmode.presentation.common.dialog.search.ContactAndGroupSearchDialogView
import com.pridanex.directmode.R.id as ViewIds
import app.common.AppUtils
import chat.assignment.DmCsmAssignment
import n.a.a.i.c.contact.Contact2 as Contact
import app.groups.Group2
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class CsmAssignmentsActivity : DMActivity<CsmAssignmentsPresenter>(), CsmAssignmentsView {

    override val presenter by lazy { CsmAssignmentsPresenter(preferences, dataRepository) }

    /**
     * Holds every dialog subscription made in onAttachFragment; cleared in onDestroy.
     */
    private val createdSubs = CompositeDisposable()

    override fun onAttachFragment(fragment: Fragment) {
        // Subscriptions are made as each dialog fragment attaches, so a dialog shown again gets a
        // fresh subscription. Results that depend on a row read presenter.currentTarget, so they
        // do nothing for that row if it is null.
        when (fragment) {
            is ThreeActionDialog -> fragment.actionClickSubject.subscribeBy(onNext = {
                AppUtils.logInfo("CsmAssignmentsActivity", "action ${it.which} clicked")
                it.dialog.dismiss()
                when (it.which) {
                    // Action 1 opens contact search in normal mode or channel/code selection in CC
                    // mode.
                    1 -> {
                        presenter.currentTarget?.let { target ->
                            if (!presenter.inCCMode) {
                                AppUtils.logInfo("CsmAssignmentsPresenter", "presenting contact search alert")
                                presenter.view?.presentContactSearchAlert(target.assignment, target.position)
                            } else {
                                AppUtils.logInfo("CsmAssignmentsPresenter", "presenting channel/code selection alert")
                                presenter.view?.presentChannelCodeSelectionAlert(target.assignment, target.position)
                            }
                        }
                    }
                    // Action 2 opens group search in normal mode but clears the row in CC mode,
                    // where it is titled "Clear".
                    2 -> {
                        presenter.currentTarget?.let { target ->
                            if (!presenter.inCCMode) {
                                AppUtils.logInfo("CsmAssignmentsPresenter", "presenting group search alert")
                                presenter.view?.presentGroupSearchAlert(target.assignment, target.position)
                            } else {
                                presenter.clearTargetAssignmentAndUpdate()
                            }
                        }
                    }
                    // Action 3 is only given a title outside CC mode, so it clears the row only in
                    // normal mode.
                    3 -> {
                        presenter.clearTargetAssignmentAndUpdate()
                    }
                }
            }).addTo(createdSubs)
            is ContactAndGroupSearchDialog -> {
                // A contact may sit in only one row here: find clears the contact from the first
                // row already holding it before the target row gets it. That removal and the
                // update still run when no target is set.
                fragment.contactSelection.subscribeBy(onSuccess = { contact: Contact ->
                    presenter.assignments.find { it.contact == contact }?.also {
                        AppUtils.logInfo("CsmAssignmentsPresenter", "removing existing assignment for $contact")
                        it.contact = null
                    }
                    presenter.currentTarget?.also { (assignment, position) ->
                        AppUtils.logInfo("CsmAssignmentsPresenter", "assigning $contact @ $position")
                        assignment.contact = contact
                        // Contact and group are exclusive, so assigning a contact drops any group.
                        assignment.group = null
                        // Writes the changed assignment back at the row's list index, so position
                        // must be a valid index into presenter.assignments.
                        presenter.assignments[position] = assignment
                    }
                    presenter.currentTarget = null
                    presenter.updateAssignments()
                }).addTo(createdSubs)
                fragment.groupSelection.subscribeBy(onSuccess = { group: Group2 ->
                    presenter.assignTargetToGroupAndUpdate(group)
                }).addTo(createdSubs)
            }
            is ChannelCodeSelectDialog -> fragment.selectionSubject.subscribeBy(onSuccess = {
                if (it.first == 0) {
                    presenter.clearTargetAssignmentAndUpdate()
                } else {
                    val channel = it.first - 1
                    val code = it.second
                    // channel goes in the upper 16 bits, code in the lower 16 bits
                    presenter.assignTargetToGroupAndUpdate(
                        when {
                            // Channel 0 maps to one fixed broadcast group, whatever the code.
                            channel == 0 -> Group2(-268435457, "Broadcast (All)")
                            // For example, a selection of (4, 0) gives channel 3 and id 3 shl 16 =
                            // 196608, named "Channel 3 Broadcast". A selection of (3, 5) falls to
                            // the next branch and gives 2 shl 16 or 5 = 131077, named "Channel 2
                            // Code 5".
                            code == 0 -> Group2(channel shl 16, "Channel $channel Broadcast")
                            else -> Group2(channel shl 16 or code, "Channel $channel Code $code")
                        }
                    )
                }
            }).addTo(createdSubs)
        }
    }

    override fun onBackPressed() {
        AppUtils.logInfo("CsmAssignmentsPresenter", "finishing...")
        // Finishing goes through presenter.view, so nothing happens before onCreate sets it.
        presenter.view?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_csm_assignments)

        val toolbar = findViewById<Toolbar>(ViewIds.toolbar)
        // The toolbar's navigation action finishes the activity the same way as back.
        setupToolbar(toolbar) {
            AppUtils.logInfo("CsmAssignmentsPresenter", "finishing...")
            presenter.view?.finish()
        }

        val assignmentsRV = findViewById<RecyclerView>(ViewIds.assignmentsRecyclerView)
        assignmentsRV.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        val assignmentsAdapter = CsmAssignmentAdapter()
        // The target is stored before the dialog is shown, because every dialog result reads
        // presenter.currentTarget. The titles follow inCCMode, and the third action is null in CC
        // mode.
        assignmentsAdapter.onItemClickListener = { assignment, position ->
            AppUtils.logInfo("CsmAssignmentsPresenter", "presenting actions alert for $assignment @ $position")
            presenter.currentTarget = TargetAssignment(assignment, position)
            presenter.view?.presentActionsAlert(
                assignment,
                position,
                if (presenter.inCCMode) "Assign Channel/Code" else "Assign Contact",
                if (presenter.inCCMode) "Clear" else "Assign Group",
                if (presenter.inCCMode) null else "Clear"
            )
        }
        assignmentsRV.adapter = assignmentsAdapter

        // setAssignmentsList casts the RecyclerView's adapter, so the adapter must be set first,
        // as it is above.
        presenter.view = this
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_csm_assignments, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes all dialog subscriptions so none outlive the activity.
        createdSubs.clear()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Wipes contact and group from every row, pushes the update and returns true to
            // consume the menu click.
            R.id.action_clear_assignments -> {
                AppUtils.logInfo("CsmAssignmentsPresenter", "clearing all assignments")
                presenter.assignments.forEach {
                    it.contact = null
                    it.group = null
                }
                presenter.updateAssignments()
                true
            }
            else -> false
        }
    }

    override fun presentActionsAlert(
        assignment: DmCsmAssignment,
        position: Int,
        action1Title: String?,
        action2Title: String?,
        action3Title: String?
    ) {
        runOnUiThread {
            // Positions are 0-based, so the title numbers channels from 1.
            ThreeActionDialog.newInstance("CSM Channel ${position + 1}",
                action1 = action1Title, action2 = action2Title, action3 = action3Title)
                .show(supportFragmentManager, "actions_alert")
        }
    }

    override fun presentToast(message: String) {}

    override fun presentContactSearchAlert(assignment: DmCsmAssignment, position: Int) {
        // The mode is part of the fragment tag, so contact and group search dialogs get different
        // tags.
        val mode = ContactAndGroupSearchDialogView.DataMode.CONTACTS_ONLY
        runOnUiThread {
            ContactAndGroupSearchDialog.newInstance(dataMode = mode)
                .show(supportFragmentManager, "CAGS_$mode")
        }
    }

    override fun presentGroupSearchAlert(assignment: DmCsmAssignment, position: Int) {
        val mode = ContactAndGroupSearchDialogView.DataMode.GROUPS_ONLY
        runOnUiThread {
            ContactAndGroupSearchDialog.newInstance(dataMode = mode)
                .show(supportFragmentManager, "CAGS_$mode")
        }
    }

    override fun dismissPttOverlay() {}

    override fun presentFatalAlert(message: String) { doPresentFatalErrorAlert(message = message) }

    override fun presentPttOverlay() {}

    /**
     * Posted to the UI thread so it can be called from any thread. It replaces the adapter's list
     * in place and redraws every row.
     */
    override fun setAssignmentsList(assignments: List<DmCsmAssignment>) {
        runOnUiThread {
            with(findViewById<RecyclerView>(ViewIds.assignmentsRecyclerView).adapter as CsmAssignmentAdapter) {
                this.assignments.apply {
                    clear()
                    addAll(assignments)
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun presentChannelCodeSelectionAlert(assignment: DmCsmAssignment, position: Int) {
        runOnUiThread {
            // The dialog gets no assignment or position; its result reaches the row through
            // presenter.currentTarget.
            ChannelCodeSelectDialog().show(supportFragmentManager, "cc_select_dialog")
        }
    }

}
