/*
 * Adds typed properties to Preferences over fixed keys, each pairing a getter, and in some cases a
 * setter, with an Observable reading the same key. Stored names are turned back into enum
 * constants by comparing them with each constant's name. Any unknown or missing name falls back to
 * a fixed default instead of failing. The observables use the second part of each emitted pair as
 * the stored value and map it again on every emission.
 */
@file:JvmName("PreferenceExtensionsKt")

package app.prefs

import app.groups.GroupType
import n.a.a.i.c.interval.SyncInterval
import app.location.LocationPriority
import app.power.UpdatePriority
import io.reactivex.Observable

var Preferences.cloudUrl: String
    get() {
        return getString("prefs_key_pridanex_cloud_url")
    }
    set(value) {
        putString("prefs_key_pridanex_cloud_url", value)
    }

val Preferences.isKnifeswitchEnabled: Boolean
    get() {
        return getBoolean("prefs_key_knifeswitch")
    }

val Preferences.powerLevelObservable: Observable<UpdatePriority>
    get() {
        // A name that matches no UpdatePriority constant, including an absent one, becomes LOW.
        return observeStrings("prefs_key_dm_power")
            .map { updatePriorityName ->
                UpdatePriority.values().firstOrNull { it.name == updatePriorityName.second }
                    ?: UpdatePriority.LOW
            }
    }

var Preferences.channelSelection: Int
    get() {
        // The getter, the setter and channelSelectionObservable share this key, so a rename must
        // touch all three.
        return getInt("com.pridanex.directmode.domain.data.preferences.channelSelection")
    }
    set(value) {
        putInt("com.pridanex.directmode.domain.data.preferences.channelSelection", value)
    }

val Preferences.channelSelectionObservable: Observable<Int>
    get() {
        return observeInts("com.pridanex.directmode.domain.data.preferences.channelSelection").map { it.second }
    }

var Preferences.codeSelection: Int
    get() {
        return getInt("com.pridanex.directmode.domain.data.preferences.codeSelection")
    }
    set(value) {
        putInt("com.pridanex.directmode.domain.data.preferences.codeSelection", value)
    }

val Preferences.codeSelectionObservable: Observable<Int>
    get() {
        return observeInts("com.pridanex.directmode.domain.data.preferences.codeSelection").map { it.second }
    }

val Preferences.isAlarmConfirmationEnabled: Boolean
    get() {
        return getBoolean("prefs_emerg_confirmation")
    }

val Preferences.alarmTriggerTimeObservable: Observable<SyncInterval>
    get() {
        return observeStrings("prefs_key_emerg_btn_timer").map { name ->
            SyncInterval.values().associateBy { it.name }.getOrDefault(name.second, SyncInterval.THREE_SEC)
        }
    }

val Preferences.groupsMode: GroupType
    get() {
        // getOrDefault turns a stored name with no matching constant into STANDARD, the same
        // default the observable uses.
        return GroupType.values().associateBy(GroupType::name)
            .getOrDefault(getString("prefs_key_groups_mode"), GroupType.STANDARD)
    }

val Preferences.groupsModeObservable: Observable<GroupType>
    get() {
        return observeStrings("prefs_key_groups_mode").map { modeName ->
            GroupType.values().associateBy { it.name }.getOrDefault(modeName.second, GroupType.STANDARD)
        }
    }

val Preferences.locationAccuracyMode: LocationPriority
    get() {
        val modeName = getString("prefs_key_location_accuracy_mode")
        // first throws NoSuchElementException when no constant matches, and runCatching turns that
        // into LOW_POWER, the observable's default too.
        return runCatching {
            LocationPriority.values().first { it.name == modeName }
        }.getOrDefault(LocationPriority.LOW_POWER)
    }

val Preferences.locationAccuracyModeObservable: Observable<LocationPriority>
    get() {
        return observeStrings("prefs_key_location_accuracy_mode").map { locationPriority ->
            LocationPriority.values().firstOrNull { it.name == locationPriority.second }
                ?: LocationPriority.LOW_POWER
        }
    }

val Preferences.authenticated: Boolean
    get() {
        return getBoolean("com.pridanex.directmode.domain.data.preferences.authenticated")
    }

val Preferences.accountSetupComplete: Boolean
    get() {
        return getBoolean("com.pridanex.directmode.domain.data.preferences.accountSetupCompleted")
    }
