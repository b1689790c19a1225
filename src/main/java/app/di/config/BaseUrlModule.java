package app.di.config;

/**
 * Empty class; it declares no members or behaviour.
 */
public class BaseUrlModule {
}
