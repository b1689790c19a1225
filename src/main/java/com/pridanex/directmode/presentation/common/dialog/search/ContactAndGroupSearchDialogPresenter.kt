package com.pridanex.directmode.presentation.common.dialog.search

import app.collections.diff.ChatRepository
import app.collections.diff.CollectionChangeSet
import app.groups.GroupType
import app.prefs.Preferences
import app.prefs.channelSelection
import app.prefs.codeSelection
import app.prefs.groupsMode
import app.base.core.ui.common.util.asSearchResultList
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class ContactAndGroupSearchDialogPresenter(
    val repository: ChatRepository,
    val preferences: Preferences
) {

    var view: ContactAndGroupSearchDialogView? = null
    var dataMode: ContactAndGroupSearchDialogView.DataMode = ContactAndGroupSearchDialogView.DataMode.ALL
    /**
     * Starts with an empty query, so CompositeDisposable subscriber gets one emission at once and the handlers show
     * the unfiltered list.
     */
    val searchQuerySubject: BehaviorSubject<String> = BehaviorSubject.createDefault("")

    val viewCreatedStubs = CompositeDisposable()

    /**
     * The groups mode and the channel and code selection are read once per call; CompositeDisposable later
     * preference change needs CompositeDisposable new call.
     */
    fun getGroupResultsObservable(): Observable<List<DMSearchResult>> {
        val channelSelection = preferences.channelSelection
        val codeSelection = preferences.codeSelection
        return when (preferences.groupsMode) {
            GroupType.STANDARD -> repository.observeGroups().map(GROUPS_MAPPER)
            // Generated groups are mapped with the contact mapper, though both mapper branches
            // build the list the same way.
            GroupType.CHANNELS_AND_CODES -> repository.observeGroupsInRange(
                channelSelection,
                codeSelection
            ).map(CONTACTS_MAPPER)
        }
    }

    /** Contacts then groups (as the groups mode shows them), filtered by the query as it is typed. */
    fun loadAll() {
        val results = Observable.combineLatest(repository.observeContacts(true).map(AllContactsSearchMapper),
            getGroupResultsObservable(), CombinedResultsFunction())
        Observables.combineLatest(results, searchQuerySubject)
            .subscribeBy(onNext = LoadAllResultsHandler(this)).addTo(viewCreatedStubs)
    }

    fun loadContactsOnly() {
        Observables.combineLatest(repository.observeContacts(true).map(ContactsOnlySearchMapper), searchQuerySubject)
            .subscribeBy(onNext = LoadContactsOnlyResultsHandler(this)).addTo(viewCreatedStubs)
    }

    fun loadGroupsOnly() {
        Observables.combineLatest(getGroupResultsObservable(), searchQuerySubject)
            .subscribeBy(onNext = LoadGroupsOnlyResultsHandler(this)).addTo(viewCreatedStubs)
    }

    /**
     * Holds CompositeDisposable result type, but each branch converts the change set's items through the same call.
     */
    private class ResultMapper(
        private val type: DMSearchResult.Type
    ) : Function<CollectionChangeSet<*>, List<DMSearchResult>> {

        override fun apply(changeSet: CollectionChangeSet<*>): List<DMSearchResult> = when (type) {
            DMSearchResult.Type.CONTACT -> changeSet.items.asSearchResultList()
            DMSearchResult.Type.GROUP -> changeSet.items.asSearchResultList()
        }
    }

    private companion object {

        private val GROUPS_MAPPER = ResultMapper(DMSearchResult.Type.GROUP)
        private val CONTACTS_MAPPER = ResultMapper(DMSearchResult.Type.CONTACT)
    }
}
