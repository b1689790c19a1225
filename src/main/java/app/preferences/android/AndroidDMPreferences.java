/*
 * Reads and writes key-value settings in one private SharedPreferences file reached through a
 * weakly held Context. Per-key BehaviorSubjects report each key's current value and every later
 * change. The instance registers itself as a change listener when built. onSharedPreferenceChanged
 * pushes each changed value into the subject cached for that key and also copies it to Crashlytics
 * as a string. dispose unregisters the listener, passes the subject maps to ChoiceUtils.disposeAll
 * and clears the Context. After that, reads return their defaults and writes do nothing.
 */
package app.preferences.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;
import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;
import io.reactivex.subjects.Subject;

import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import app.common.AppUtils;
import app.prefs.Preferences;
import common.ext.core.helpers.ChoiceUtils;

/**
 * The lint suppression covers the put methods, which call commit; commit writes synchronously
 * rather than in the background.
 */
@SuppressLint({"ApplySharedPref"})
public final class AndroidDMPreferences implements Preferences, SharedPreferences.OnSharedPreferenceChangeListener {
    // Maps each key to the subject handed out by observeBooleans, so repeated calls for one key
    // share one subject. The maps for ints, longs and strings work the same way.
    public final Map<String, Subject<Pair<String, Boolean>>> booleanSubjects = new LinkedHashMap();
    // Weak, so this object does not keep the Context alive. Once it is collected or cleared,
    // getPreferences returns null.
    public final WeakReference<Context> contextRef;
    public final Map<String, Subject<Pair<String, Integer>>> intSubjects = new LinkedHashMap();
    public final Map<String, Subject<Pair<String, Long>>> longSubjects = new LinkedHashMap();
    // The Context's toString, captured once so the init and dispose log lines name the same owner
    // even after the reference is gone.
    public final String ownerName;
    public final Map<String, Subject<Pair<String, String>>> stringSubjects = new LinkedHashMap();

    public AndroidDMPreferences(Context context) {
        if (context != null) {
            this.contextRef = new WeakReference<>(context);
            this.ownerName = context.toString();
            AppUtils.logInfo("AndroidDMPreferences", "init (owner = " + this.ownerName + ')');
            // Registration needs a live Context. A null preferences result here throws instead of
            // leaving the object unregistered.
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                preferences.registerOnSharedPreferenceChangeListener(this);
            } else {
                Intrinsics.throwNpe();
                throw null;
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "context");
            throw null;
        }
    }

    // Opens the fixed preference file in mode 0, Context.MODE_PRIVATE. Returns null when the
    // Context is no longer reachable; every caller treats that as "use the default" or "skip the
    // write".
    public final SharedPreferences getPreferences() {
        Context context = (Context) this.contextRef.get();
        if (context != null) {
            return context.getSharedPreferences("com.pridanex.directmode.preferences", 0);
        }
        return null;
    }

    // Reports false, rather than throwing, when the Context is gone.
    public boolean containsKey(String str) {
        if (str != null) {
            SharedPreferences preferences = getPreferences();
            return preferences != null ? preferences.contains(str) : false;
        }
        Intrinsics.checkNotNullParameter(null, "key");
        throw null;
    }

    // With no live Context the caller's default comes back unchanged; the same holds for getInt,
    // getLong and getString.
    @Override
    public boolean getBoolean(String str, boolean z2) {
        if (str != null) {
            SharedPreferences preferences = getPreferences();
            return preferences != null ? preferences.getBoolean(str, z2) : z2;
        }
        Intrinsics.checkNotNullParameter(null, "key");
        throw null;
    }

    @Override
    public int getInt(String str, int i) {
        if (str != null) {
            SharedPreferences preferences = getPreferences();
            return preferences != null ? preferences.getInt(str, i) : i;
        }
        Intrinsics.checkNotNullParameter(null, "key");
        throw null;
    }

    @Override
    public long getLong(String str, long j) {
        if (str != null) {
            SharedPreferences preferences = getPreferences();
            return preferences != null ? preferences.getLong(str, j) : j;
        }
        Intrinsics.checkNotNullParameter(null, "key");
        throw null;
    }

    // Both key and default must be non-null. A stored null or a missing Context also yields the
    // default, so the result is never null.
    @Override
    public String getString(String str, String str2) {
        if (str == null) {
            Intrinsics.checkNotNullParameter(null, "key");
            throw null;
        } else if (str2 != null) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                String string = preferences.getString(str, str2);
                return string != null ? string : str2;
            }
            return str2;
        } else {
            Intrinsics.checkNotNullParameter(null, "defaultValue");
            throw null;
        }
    }

    // Creates the subject for a key on first call, seeded with the value stored at that moment.
    // Because it is a BehaviorSubject, each new subscriber first receives the latest pair and then
    // every change that onSharedPreferenceChanged pushes.
    @Override
    public Observable<Pair<String, Boolean>> observeBooleans(String str) {
        if (str != null) {
            Map<String, Subject<Pair<String, Boolean>>> map = this.booleanSubjects;
            Subject<Pair<String, Boolean>> subject = map.get(str);
            if (subject == null) {
                // the declared default value, false
                Boolean value = getBoolean(str);
                subject = BehaviorSubject.createDefault(new Pair<>(str, value));
                Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.createDe\u2026t(key to getBoolean(key))");
                // Cached so later calls and change notifications reach the same subject.
                map.put(str, subject);
            }
            return subject;
        }
        Intrinsics.checkNotNullParameter(null, "key");
        throw null;
    }

    // Same lazy, cached-per-key scheme as observeBooleans, applied to ints.
    @Override
    public Observable<Pair<String, Integer>> observeInts(String str) {
        if (str != null) {
            Map<String, Subject<Pair<String, Integer>>> map = this.intSubjects;
            Subject<Pair<String, Integer>> subject = map.get(str);
            if (subject == null) {
                // the declared default value, 0
                Integer value = getInt(str);
                subject = BehaviorSubject.createDefault(new Pair<>(str, value));
                Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.createDefault(key to getInt(key))");
                map.put(str, subject);
            }
            return subject;
        }
        Intrinsics.checkNotNullParameter(null, "key");
        throw null;
    }

    // Same lazy, cached-per-key scheme as observeBooleans, applied to strings.
    @Override
    public Observable<Pair<String, String>> observeStrings(String str) {
        if (str != null) {
            Map<String, Subject<Pair<String, String>>> map = this.stringSubjects;
            Subject<Pair<String, String>> subject = map.get(str);
            if (subject == null) {
                // the declared default value, ""
                String value = getString(str);
                subject = BehaviorSubject.createDefault(new Pair<>(str, value));
                Intrinsics.checkExpressionValueIsNotNull(subject, "BehaviorSubject.createDe\u2026lt(key to getString(key))");
                map.put(str, subject);
            }
            return subject;
        }
        Intrinsics.checkNotNullParameter(null, "key");
        throw null;
    }

    // commit blocks until the write finishes, and the change listener then runs for the key.
    // Without a live Context the write is silently skipped.
    @Override
    public void putBoolean(String str, boolean z2) {
        if (str != null) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                preferences.edit().putBoolean(str, z2).commit();
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "key");
            throw null;
        }
    }

    @Override
    public void putInt(String str, int i) {
        if (str != null) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                preferences.edit().putInt(str, i).commit();
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "key");
            throw null;
        }
    }

    @Override
    public void putLong(String str, long j) {
        if (str != null) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                preferences.edit().putLong(str, j).commit();
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "key");
            throw null;
        }
    }

    // A null value is rejected by the Kotlin null check before anything is written.
    @Override
    public void putString(String str, String str2) {
        if (str == null) {
            Intrinsics.checkNotNullParameter(null, "key");
            throw null;
        } else if (str2 != null) {
            SharedPreferences preferences = getPreferences();
            if (preferences != null) {
                preferences.edit().putString(str, str2).commit();
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "value");
            throw null;
        }
    }

    // Unregisters first, so no further change events reach subjects that are about to be disposed.
    @Override
    public void dispose() {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            preferences.unregisterOnSharedPreferenceChangeListener(this);
        }
        ChoiceUtils.disposeAll(this.booleanSubjects);
        ChoiceUtils.disposeAll(this.intSubjects);
        ChoiceUtils.disposeAll(this.longSubjects);
        ChoiceUtils.disposeAll(this.stringSubjects);
        // Clearing the reference makes every later getPreferences call return null.
        this.contextRef.clear();
        AppUtils.logInfo("AndroidDMPreferences", "disposed (owner = " + this.ownerName + ')');
    }

    // Runs after each committed change, including writes from other code that shares this file.
    // Both arguments must be non-null.
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String str) {
        if (sharedPreferences == null) {
            Intrinsics.checkNotNullParameter(null, "preferences");
            throw null;
        } else if (str != null) {
            // getAll is read raw, so a removed key gives null here, and String.valueOf turns that
            // into the text "null" for Crashlytics.
            Object obj = sharedPreferences.getAll().get(str);
            AppUtils.logDebug("AndroidDMPreferences", str + " changed to " + obj);
            String value = String.valueOf(obj);
            AppUtils.logDebug("FabricDMAnalytics", "setString: key = '" + str + "', value = '" + value + "'");
            // Crashlytics is written only when Fabric is initialized; otherwise only a warning is
            // logged.
            if (!Fabric.isInitialized()) {
                AppUtils.logWarning("FabricDMAnalytics", "setString: fabric not initialized");
            } else {
                Crashlytics.setString(str, value);
            }
            // Each typed map is checked in turn, so a key observed under one type gets only that
            // type's update.
            Subject fVar = (Subject) this.booleanSubjects.get(str);
            if (fVar != null) {
                // Falls back to false if the stored value is missing.
                Pair jVar = new Pair(str, Boolean.valueOf(sharedPreferences.getBoolean(str, false)));
                fVar.onNext((Pair) jVar);
            }
            Subject fVar2 = (Subject) this.intSubjects.get(str);
            if (fVar2 != null) {
                // Falls back to -1 here, which differs from the 0 that seeds new int subjects.
                Pair jVar2 = new Pair(str, Integer.valueOf(sharedPreferences.getInt(str, -1)));
                fVar2.onNext((Pair) jVar2);
            }
            Subject fVar3 = (Subject) this.longSubjects.get(str);
            if (fVar3 != null) {
                Pair jVar3 = new Pair(str, Long.valueOf(sharedPreferences.getLong(str, -1L)));
                fVar3.onNext((Pair) jVar3);
            }
            Subject fVar4 = (Subject) this.stringSubjects.get(str);
            if (fVar4 != null) {
                // Falls back to the empty string; a null result would throw before anything is
                // emitted.
                String string = sharedPreferences.getString(str, "");
                if (string == null) {
                    Intrinsics.throwNpe();
                    throw null;
                }
                Pair jVar4 = new Pair(str, string);
                fVar4.onNext((Pair) jVar4);
            }
        } else {
            Intrinsics.checkNotNullParameter(null, "key");
            throw null;
        }
    }
}
