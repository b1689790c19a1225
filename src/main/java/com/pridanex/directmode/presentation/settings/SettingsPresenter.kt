package com.pridanex.directmode.presentation.settings

import app.prefs.Preferences
import app.csm.api.ChannelSource
import app.collections.diff.ChatRepository
import cloud.update.CloudStateSource
import com.pridanex.directmode.presentation.common.fragment.DMFragmentPresenter
import io.reactivex.disposables.CompositeDisposable

/**
 * Shared log tag for every settings handler in this package, so their log lines group under one
 * name.
 */
internal const val PRESENTER_NAME = "SettingsPresenter"

/**
 * Holds the collaborators the settings handlers reach through it; each handler reads the view
 * fresh so a detached view is skipped.
 */
class SettingsPresenter(
        val serviceController: CloudStateSource,
        val preferences: Preferences,
        val csmManager: ChannelSource,
        val repository: ChatRepository
) : DMFragmentPresenter<SettingsView>() {

    val viewCreatedSubs = CompositeDisposable()
    var userMsisdnClickCount = 0

    override fun onDestroyView() {
        // Detach the view before clearing, so a late callback finds null and does nothing.
        view = null
        // clear() disposes subscriptions but keeps the container usable for the next view
        // creation.
        viewCreatedSubs.clear()
    }
}
