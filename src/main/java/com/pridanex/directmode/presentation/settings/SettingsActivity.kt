/*
 * Hosts the settings preference screen in an activity with a toolbar. onCreate sets up the
 * toolbar, starts the inherited service controller and, on first creation only, adds a
 * SettingsFragment rooted at a given preference key. While the activity is resumed, it follows the
 * PTT overlay display state and drops that subscription on pause.
 */
package com.pridanex.directmode.presentation.settings

import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.pridanex.directmode.R
import com.pridanex.directmode.presentation.common.activity.DMActivity
import com.pridanex.directmode.presentation.common.activity.EmptyActivityPresenter
import app.device.pridanex.PridanexPhoneManager
import io.reactivex.rxkotlin.addTo
import app.rx.scheduler.observeOnMainThread
import device.state.DeviceModel2
import com.pridanex.directmode.R.id as ViewIds
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.subscribeBy

class SettingsActivity : DMActivity<EmptyActivityPresenter>() {

	override val presenter = EmptyActivityPresenter()
	/**
	 * Holds only the subscriptions made in onResume; onPause clears rather than disposes it, so it
	 * can be reused on the next resume.
	 */
	private val resumedSubs = CompositeDisposable()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_settings)

		setSupportActionBar(findViewById(ViewIds.toolbar))
		findViewById<Toolbar>(ViewIds.toolbar).setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
		// The XP5S has no back arrow in the toolbar
		if (PridanexPhoneManager.detectModel() == DeviceModel2.XP5S) {
			findViewById<Toolbar>(ViewIds.toolbar).navigationIcon = null
		}
		serviceController.start()

		val frag = SettingsFragment()
		// Uses the argument name PreferenceFragmentCompat reads as its root key, so the fragment
		// gets that key when creating its preferences.
		frag.arguments = Bundle().apply { putString("androidx.preference.PreferenceFragmentCompat.PREFERENCE_ROOT", "prefs_screen_key_root") }

		// Adds the fragment only on first creation; after recreation the restored fragment is kept.
		if (savedInstanceState == null) {
			supportFragmentManager.beginTransaction().add(R.id.content, frag).commit()
		}
	}

	override fun onPause() {
		super.onPause()
		resumedSubs.clear()
	}

	override fun onResume() {
		super.onResume()
		// RxJava flatMap merges the overlay state of every emitted display-state stream without
		// cancelling earlier ones; each value reaches handlePttOverlayAction on the main thread.
		serviceController.displayStates.flatMap { it.pttOverlayDisplayState }
			.observeOnMainThread(true)
			.subscribeBy(onNext = this::handlePttOverlayAction)
			.addTo(resumedSubs)
	}

}
