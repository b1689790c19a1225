package app.prefs;

import io.reactivex.Observable;

/**
 * Key-value store whose observe methods emit key/value pairs for a single key; dispose ends its
 * use.
 */
public interface Preferences {

    String getString2(String key, String defaultValue);

    void putString2(String key, String value);

    Observable<kotlin.Pair<String, String>> observeStrings(String key);

    boolean getBoolean2(String key, boolean defaultValue);

    void putBoolean2(String key, boolean value);

    Observable<kotlin.Pair<String, Boolean>> observeBooleans(String key);

    int getInt2(String key, int defaultValue);

    void putInt2(String key, int value);

    Observable<kotlin.Pair<String, Integer>> observeInts(String key);

    long getLong(String key, long defaultValue);

    void putLong2(String key, long value);

    void dispose();
}
