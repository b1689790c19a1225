package dm.app.core;

/**
 * Build switches of the app module; REALM_TRACE raises Realm's log level to DEBUG.
 */
public final class BuildConfig {
    public static final boolean REALM_TRACE = false;
}
