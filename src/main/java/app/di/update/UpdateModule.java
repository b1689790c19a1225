package app.di.update;

/**
 * Empty class; it declares no members or behaviour.
 */
public class UpdateModule {
}
