package dm.app.core;

/**
 * Build switches of the app module; REALM_TRACE raises Realm's log level to DEBUG.
 */
public final class BuildConfig {
    public static final boolean REALM_TRACE = false;
    /** The app's version, as the manifest's versionName. */
    public static final String VERSION_NAME = "5.1.0";
}
