package app.di.device;

/**
 * Empty class; it declares no members or behaviour.
 */
public class DeviceModule {
}
