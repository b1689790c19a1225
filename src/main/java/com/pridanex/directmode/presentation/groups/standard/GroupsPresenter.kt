package com.pridanex.directmode.presentation.groups.standard

import app.collections.diff.ChatRepository as CollectionRepository
import app.groups.Group2 as Group
import device.state.DeviceStateController
import app.common.AppUtils
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import common.ext.core.helpers.ChoiceUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject

/**
 * Presentation logic for the view that displays all [Group]
 * objects currently known to the application.
 *
 * @property repository data store, from which to retrieve groups.
 * @property phoneManager device state provider.
 */
class GroupsPresenter(
    val repository: CollectionRepository,
    val phoneManager: DeviceStateController
) : DMFragmentPresenter<GroupsView>() {

    /* a subject whose most recent element represents the
    * content of the search field. initialized to an
    * empty string. */
    internal val searchQuerySubject = BehaviorSubject.createDefault("")

    /**
     * A collection of disposables that is cleared
     * each time the view is destroyed, so that
     * subscription chains can be re-established
     * if the view and presenter objects go
     * through multiple UI lifecycles.
     */
    internal val viewCreatedSubs = CompositeDisposable()

    fun doSetEditing(editing: Boolean) {

        view?.apply {
            // Logs before changing the mode; nothing is logged when there is no view.
            AppUtils.logInfo("GroupsPresenter", "${ChoiceUtils.choose(editing, "enabling", "disabling")} edit mode")
            isEditing = editing
        }
    }

    // --- lifecycle ------------------------------------------

    override fun onDestroyView() {

        // Dropping the view reference first means any emission still in flight finds a null view
        // and updates nothing.
        this.view = null

        // reset observables
        viewCreatedSubs.clear()

    }

    // --- observables ----------------------------------------

    // initialize reactive bindings
    fun startObservingGroups() {

        /*
         * group entries whenever contents of database
         * change or user updates filter query.
         */
        val groupsObs = repository.observeGroups().doOnNext(GroupsUpdatedLogger)
        // The subject starts with an empty string, so combineLatest emits as soon as the
        // repository delivers its first change set, without waiting for typing.
        val queryObs = searchQuerySubject.doOnNext(SearchQueryLogger)

        // combineLatest re-filters on every change from either source; the subscription lives in
        // viewCreatedSubs, so call this once per view creation, or duplicate updates arrive until
        // the next clear.
        Observables
            .combineLatest(groupsObs, queryObs)
            .map(GroupFilter)
            .subscribeBy(onNext = GroupListUpdater(this))
            .addTo(viewCreatedSubs)
    }

    // --- button actions -------------------------------------

    /**
     * Handle tap on a group view.
     */
    fun onGroupClick(group: Group) {

        // A null view means the click arrives after onDestroyView and is silently dropped.
        this@GroupsPresenter.view?.apply {

            // proceed if view not in edit mode
            if (! isEditing) {

                AppUtils.logInfo("GroupsPresenter", "presenting details sheet for '${group.name}'")

                this.presentGroupDetailsSheet(group)

            } else AppUtils.logInfo("GroupsPresenter", "ignoring group click, view is in edit mode")
        }
    }

    // --- user actions ---------------------------------------

    fun onBackPressed(): Boolean {

        // Returning true tells the caller the back press was consumed to leave edit mode; false
        // lets normal back navigation proceed.
        if (view?.isEditing == true) {

            AppUtils.logInfo("GroupsPresenter", "view is in edit mode, disabling it and consuming back press")
            view?.isEditing = false

            return true

        }

        AppUtils.logInfo("GroupsPresenter", "view is not in edit mode, returning super.onBackPressed()")

        return false
    }

    // --- view ---------------------------------------------

    /** Binds the view and starts observing the group list. */
    fun attachView(view: GroupsView) {
        this.view = view
        startObservingGroups()
    }

    /** A long press toggles edit mode; without a view editing counts as on. */
    fun onGroupLongClick(group: Group) {
        doSetEditing(!(view?.isEditing ?: true))
    }

    fun presentCreateGroupView() {
        view?.presentCreateGroupView()
    }

    fun presentDeletionConfirmationAlert() {
        view?.presentDeletionConfirmationAlert()
    }
}
