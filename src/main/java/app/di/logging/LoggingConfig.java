package app.di.logging;

/**
 * Empty class; it declares no members or behaviour.
 */
public class LoggingConfig {
}
