package dm.app.core.platform.di;

/**
 * Marker type for the DM service component; it declares no members.
 */
public interface ServiceComponent {
}
