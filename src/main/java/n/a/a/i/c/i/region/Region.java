/*
 * Models a map region: two corners, a focus point, three zoom levels, name, id and style strings,
 * and a downloaded flag. The no-argument constructor sets every location to (0.0, 0.0) and every
 * string to empty, while the full one rejects null for all six reference arguments. equals
 * compares all ten fields. hashCode starts from cornersHashCode and leaves out downloaded, so
 * setDownloaded never changes the hash.
 */
package n.a.a.i.c.i.region;

import kotlin.jvm.internal.Intrinsics;
import app.location.Location2;
import app.util.text.builder.MessageBuilder;

/**
 * <p>Represents a map Region</p>
 */
public class Region {
    public Location2 northeastCorner;
    public Location2 southwestCorner;
    public Location2 focusPoint;
    /**
     * This class never checks the order of minZoom, maxZoom and currentZoom.
     */
    public int minZoom;
    public int maxZoom;
    public int currentZoom;
    public String name;
    public String id;
    public String style;
    public boolean downloaded;

    /**
     * The zoom ints stay 0 and downloaded stays false from Java's field defaults.
     */
    public Region() {
        this.northeastCorner = new Location2(0.0, 0.0);
        this.southwestCorner = new Location2(0.0, 0.0);
        this.focusPoint = new Location2(0.0, 0.0);
        this.name = "";
        this.id = "";
        this.style = "";
    }

    public Region(
            Location2 northeastCorner,
            Location2 southwestCorner,
            Location2 focusPoint,
            int minZoom,
            int maxZoom,
            int currentZoom,
            String name,
            String id,
            String style,
            boolean downloaded
    ) {
        if (northeastCorner == null) {
            Intrinsics.checkNotNullParameter(null, "northeastCorner");
            throw null;
        }
        if (southwestCorner == null) {
            Intrinsics.checkNotNullParameter(null, "southwestCorner");
            throw null;
        }
        if (focusPoint == null) {
            Intrinsics.checkNotNullParameter(null, "focusPoint");
            throw null;
        }
        if (name == null) {
            Intrinsics.checkNotNullParameter(null, "name");
            throw null;
        }
        if (id == null) {
            Intrinsics.checkNotNullParameter(null, "id");
            throw null;
        }
        if (style == null) {
            Intrinsics.checkNotNullParameter(null, "style");
            throw null;
        }
        this.northeastCorner = new Location2(0.0, 0.0);
        this.southwestCorner = new Location2(0.0, 0.0);
        this.focusPoint = new Location2(0.0, 0.0);
        this.name = "";
        this.id = "";
        this.style = "";
        // Every reference field takes its argument from here on, and the checks above guarantee
        // that none of them is null.
        this.northeastCorner = northeastCorner;
        this.southwestCorner = southwestCorner;
        this.focusPoint = focusPoint;
        this.minZoom = minZoom;
        this.maxZoom = maxZoom;
        this.currentZoom = currentZoom;
        this.name = name;
        this.id = id;
        this.style = style;
        this.downloaded = downloaded;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Region)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.northeastCorner, ((Region) o).northeastCorner)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.southwestCorner, ((Region) o).southwestCorner)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.focusPoint, ((Region) o).focusPoint)) {
            return false;
        }
        if (this.minZoom != ((Region) o).minZoom) {
            return false;
        }
        if (this.maxZoom != ((Region) o).maxZoom) {
            return false;
        }
        if (this.currentZoom != ((Region) o).currentZoom) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.name, (Object) ((Region) o).name)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.id, (Object) ((Region) o).id)) {
            return false;
        }
        if (!Intrinsics.areEqual((Object) this.style, (Object) ((Region) o).style)) {
            return false;
        }
        // downloaded takes part in equality even though hashCode skips it. Equal regions still
        // hash alike, because the hash inputs are a subset of the compared fields.
        return this.downloaded == ((Region) o).downloaded;
    }

    @Override
    public int hashCode() {
        int result = this.cornersHashCode();
        result = (result * 31) + this.focusPoint.hashCode();

        // Folds the three zoom levels in order, wrapping on int overflow. If the corners and focus
        // point hashed to 0 and the zooms were 1, 2 and 3, this gives ((1*31+2)*31+3)*31 = 31806
        // before the name hash is added.
        result = (((((((result * 31) + this.minZoom) * 31) + this.maxZoom) * 31) + this.currentZoom) * 31);
        result += this.name.hashCode();
        result = result * 31;
        result += this.id.hashCode();
        result = result * 31;
        // style is the last input. Because downloaded is omitted, toggling it keeps the region's
        // place in hashed collections.
        result += this.style.hashCode();
        return result;
    }

    @Override
    public String toString() {
        // Lists every field through the MessageBuilder chain, with the three strings quoted.
        return MessageBuilder.start("DMRegion(northeastCorner=").append(this.northeastCorner).append(", southwestCorner=").append(this.southwestCorner)
                .append(", focusPoint=").append(this.focusPoint).append(", minZoom=").append(this.minZoom).append(", maxZoom=").append(this.maxZoom)
                .append(", currentZoom=").append(this.currentZoom).append(", name='").append(this.name).append("', id='").append(this.id)
                .append("', style='").append(this.style).append("', downloaded=").append(this.downloaded).append(')').toString();
    }

    public final String getName() {
        return this.name;
    }

    /** The line shown under the name in the region list. */
    public final String getDetails() {
        // Follows the downloaded flag directly, so setDownloaded changes this text at once.
        return downloaded ? "Downloaded" : "Not downloaded";
    }

    public final boolean getDownloaded() {
        return this.downloaded;
    }

    /**
     * The only setter in the class; it changes the result of equals but not hashCode.
     */
    public final void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    /**
     * Uses the northeast and southwest corners to make a hash.
     */
    public final int cornersHashCode() {
        // Order matters: corner hashes 1 and 2 give 1*31+2 = 33, while swapped they give 2*31+1 =
        // 63.
        int result = this.northeastCorner.hashCode() * 31;
        result += this.southwestCorner.hashCode();
        return result;
    }
}
