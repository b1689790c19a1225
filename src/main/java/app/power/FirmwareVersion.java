package app.power;

/**
 * A radio firmware version; version is its text "major.minor.revision".
 */
public final class FirmwareVersion {
    public final int major;
    public final int minor;
    public final int revision;
    public final String version;

    public FirmwareVersion(int major, int minor, int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
        this.version = major + "." + minor + "." + revision;
    }

    @Override
    public String toString() {
        return version;
    }
}
