package app.di.preferences;

/**
 * Empty class; it declares no members to depend on.
 */
public class PreferencesModule {
}
