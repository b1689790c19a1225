package com.pridanex.directmode.presentation.groups.standard.config

import app.collections.diff.ChatRepository as CollectionRepository
import app.groups.Group2 as Group
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import common.ext.core.helpers.ChoiceUtils
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import unnamed.ConfigureGroupTextConsumer

/**
 * Validates the name and ID fields against the existing groups while the configure view is shown.
 */
class ConfigureGroupPresenter(
    @JvmField val repository: CollectionRepository
) : DMFragmentPresenter<ConfigureGroupView>() {

    /**
     * Tracks observables that are only relevant when
     * the view is attached to a UI lifecycle.
     *
     * This composite disposable is cleared in the 'onDestroyView'
     * method, and the observable chains are re-established each
     * time the view is created.
     */
    @JvmField internal val viewCreatedDisposables = CompositeDisposable()

    /**
     * Latest contents of the group name field.
     */
    @JvmField internal val nameFieldSubject = ChoiceUtils.behaviorSubjectOf("")

    /**
     * Latest contents of the group ID field.
     */
    @JvmField internal val idFieldSubject = ChoiceUtils.behaviorSubjectOf("")

    /**
     * Transient state variable that sums whether all of the
     * configured fields in the view constitute a valid group.
     */
    internal var fieldsValid = false

    // --- observables ----------------------------------------

    fun observeGroupsAndFields() {

        // All three sources must emit once before validation runs; both subjects start with "", so
        // the first check waits only on the repository.
        val groupsObs = repository.observeGroups().doOnNext(ConfigureGroupsUpdatedLogger)
        val nameTextObs = nameFieldSubject.doOnNext(ConfigureGroupTextConsumer.NAME_TEXT_CONSUMER)
        val idTextObs = idFieldSubject.doOnNext(ConfigureGroupTextConsumer.ID_TEXT_CONSUMER)

        Observables
            .combineLatest(groupsObs, nameTextObs, idTextObs)
            .subscribeBy(onNext = GroupsAndFieldsChecker(this))
            .addTo(viewCreatedDisposables)
    }

    // --- lifecycle ------------------------------------------

    override fun onDestroyView() {

        // release the view reference
        this@ConfigureGroupPresenter.view = null

        // release all update subscriptions
        viewCreatedDisposables.clear()
    }

}

/**
 * Exact, case-sensitive name comparison.
 */
internal fun List<Group>.hasGroupWithName(name: String): Boolean =
    ChoiceUtils.containsWhere(this) { it.name == name }

/**
 * Compares against the hex form of each stored ID, the same representation the ID field uses.
 */
internal fun List<Group>.hasGroupWithId(id: String): Boolean =
    ChoiceUtils.containsWhere(this) { ChoiceUtils.formatGroupId(it.groupId) == id }
