package app.jobs.firmware;

/**
 * Marker type with no members; it exists only as the type FirmwareComponent is exposed through.
 */
public interface FirmwareComponentApi {
}
