package app.di.firmware;

/**
 * Empty class; it declares no members or behaviour.
 */
public class FirmwareModule {
}
