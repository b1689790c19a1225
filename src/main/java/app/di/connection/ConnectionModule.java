package app.di.connection;

/**
 * Empty class; it declares no members or behaviour.
 */
public class ConnectionModule {
}
