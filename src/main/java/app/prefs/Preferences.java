/*
 * Typed key-value store with getters, setters and, for strings, booleans and ints, Observables of
 * Pair items; longs have no observer.
 */
package app.prefs;

import io.reactivex.Observable;

import kotlin.Pair;

public interface Preferences {

    String getString(String key, String defaultValue);

    /**
     * Each one-argument getter delegates to its two-argument form with a default of empty string,
     * false, 0 or 0L.
     */
    default String getString(String key) {
        return getString(key, "");
    }

    void putString(String key, String value);

    Observable<Pair<String, String>> observeStrings(String key);

    boolean getBoolean(String key, boolean defaultValue);

    default boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    void putBoolean(String key, boolean value);

    Observable<Pair<String, Boolean>> observeBooleans(String key);

    int getInt(String key, int defaultValue);

    default int getInt(String key) {
        return getInt(key, 0);
    }

    void putInt(String key, int value);

    Observable<Pair<String, Integer>> observeInts(String key);

    long getLong(String key, long defaultValue);

    default long getLong(String key) {
        return getLong(key, 0L);
    }

    void putLong(String key, long value);

    /**
     * A stored value equal to the default can't be told from an absent key by the getters; this
     * check can.
     */
    boolean containsKey(String key);

    void dispose();
}
