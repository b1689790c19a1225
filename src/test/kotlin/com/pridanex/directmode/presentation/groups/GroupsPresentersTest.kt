package com.pridanex.directmode.presentation.groups

import com.pridanex.directmode.presentation.ViewStub
import android.os.Looper
import app.contacts.sync.RealmDMDataRepository
import app.device.pridanex.PridanexPhoneManager
import app.groups.Group2
import app.preferences.android.AndroidDMPreferences
import app.prefs.channelSelection
import app.prefs.codeSelection
import com.pridanex.directmode.presentation.groups.cc.ChannelsAndCodesPresenter
import com.pridanex.directmode.presentation.groups.cc.ChannelsAndCodesView
import com.pridanex.directmode.presentation.groups.standard.GroupsPresenter
import com.pridanex.directmode.presentation.groups.standard.GroupsView
import com.pridanex.directmode.presentation.groups.standard.config.ConfigureGroupPresenter
import com.pridanex.directmode.presentation.groups.standard.config.ConfigureGroupView
import io.realm.Realm
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GroupsPresentersTest {
    private lateinit var repo: RealmDMDataRepository

    @Before
    fun setUp() {
        Realm.deleteRealm(Realm.getDefaultInstance().configuration)
        repo = RealmDMDataRepository()
    }

    @After
    fun tearDown() = repo.dispose()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private class ListView : ViewStub(), GroupsView {
        override var isEditing = false
        var shown = listOf<String>()
        var detailsFor: Group2? = null
        override fun setActionButtonHidden(hidden: Boolean) {}
        override fun updateGroupList(groups: List<Group2>) { shown = groups.map { it.name } }
        override fun presentCreateGroupView() {}
        override fun presentDeletionConfirmationAlert() {}
        override fun presentGroupDetailsSheet(group: Group2) { detailsFor = group }
    }

    private class FormView : ViewStub(), ConfigureGroupView {
        var nameError: String? = null
        var idError: String? = null
        var createEnabled: Boolean? = null
        override fun setIdFieldError(text: String?) { idError = text }
        override fun setIdFieldText(text: String?) {}
        override fun setNameFieldError(text: String?) { nameError = text }
        override fun setNameFieldText(text: String?) {}
        override fun setCreateButtonEnabled(enabled: Boolean) { createEnabled = enabled }
        override fun finishWithGroup(group: Group2) {}
    }

    @Test
    fun theListIsFilteredByNameWordPrefixOrIdPrefixAndClicksDependOnEditMode() {
        repo.saveGroups(listOf(Group2(6663, "Alpha Team"), Group2(42, "Bravo"), Group2(1000, "team blue")))
        val presenter = GroupsPresenter(repo, PridanexPhoneManager(RuntimeEnvironment.getApplication()))
        val view = ListView()
        presenter.attachView(view)
        idle()
        assertEquals(setOf("Alpha Team", "Bravo", "team blue"), view.shown.toSet())

        presenter.searchQuerySubject.onNext("te")
        assertEquals(setOf("Alpha Team", "team blue"), view.shown.toSet())
        presenter.searchQuerySubject.onNext("eam")
        assertEquals(emptyList<String>(), view.shown)
        presenter.searchQuerySubject.onNext("66")
        assertEquals(listOf("Alpha Team"), view.shown)

        presenter.onGroupLongClick(Group2(42, "Bravo"))
        assertTrue(view.isEditing)
        presenter.onGroupClick(Group2(42, "Bravo"))
        assertNull(view.detailsFor)
        assertTrue(presenter.onBackPressed())
        assertFalse(view.isEditing)
        presenter.onGroupClick(Group2(42, "Bravo"))
        assertEquals("Bravo", view.detailsFor?.name)
        presenter.onDestroyView()
    }

    @Test
    fun theFormIsValidOnlyWithANewNameAndANewId() {
        repo.saveGroups(listOf(Group2(42, "Bravo")))
        val presenter = ConfigureGroupPresenter(repo)
        val view = FormView()
        presenter.view = view
        presenter.observeGroupsAndFields()
        idle()
        assertEquals(false, view.createEnabled)

        presenter.nameFieldSubject.onNext("Bravo")
        presenter.idFieldSubject.onNext("5")
        assertEquals("Group with same name already exists.", view.nameError)
        assertEquals(false, view.createEnabled)

        presenter.nameFieldSubject.onNext("Charlie")
        presenter.idFieldSubject.onNext("42")
        assertNull(view.nameError)
        assertEquals("Group with same ID already exists.", view.idError)

        presenter.idFieldSubject.onNext("43")
        assertNull(view.idError)
        assertEquals(true, view.createEnabled)
        presenter.onDestroyView()
    }

    private class Selection : ViewStub(), ChannelsAndCodesView {
        var channel = -1
        var code = -1
        var codeEnabled = true
        var exitVisible = true
        var status = ""
        override fun setChannelSpinnerSelection(index: Int) { channel = index }
        override fun setCodeSpinnerSelection(index: Int) { code = index }
        override fun setCodeSpinnerEnabled(value: Boolean) { codeEnabled = value }
        override fun setExitButtonVisible(value: Boolean) { exitVisible = value }
        override fun setStatusText(value: String) { status = value }
    }

    @Test
    fun theChannelAndCodeSelectionIsShownFromThePreferences() {
        val prefs = AndroidDMPreferences(RuntimeEnvironment.getApplication())
        val presenter = ChannelsAndCodesPresenter(prefs)
        val view = Selection()
        presenter.view = view
        presenter.setupChannelAndCode()
        prefs.channelSelection = -1
        idle()
        assertEquals("Listening on: None", view.status)
        assertEquals(listOf(0, 0), listOf(view.channel, view.code))
        assertFalse(view.codeEnabled || view.exitVisible)

        prefs.channelSelection = 2
        prefs.codeSelection = 3
        idle()
        assertEquals(listOf(3, 3), listOf(view.channel, view.code))
        assertTrue(view.codeEnabled && view.exitVisible)
        assertEquals("Listening on: Broadcast (All), Channel 2 Broadcast, Channel 2 Code 3", view.status)
        presenter.onDestroyView()
        prefs.dispose()
    }
}
