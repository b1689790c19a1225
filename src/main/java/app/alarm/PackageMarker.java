package app.alarm;

/**
 * Facade class that owns the package-level durationMillis extension property.
 */
public final class PackageMarker
{
    /**
     * Carries no state; exists only as the owner named by the durationMillis property.
     */
    public PackageMarker()
    {
    }
}
