/*
 * Mutable latitude and longitude pair compared by value: equals checks both coordinates with ==,
 * hashCode gives 31 times the latitude's Double hash plus the longitude's, and toString prints
 * both inside a DMLocation(...) label.
 */
package app.location;

public class Location2 {
    public double latitude;
    public double longitude;

    public Location2(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Location2)) {
            return false;
        }
        Location2 location2 = (Location2) obj;
        if (this.latitude == location2.latitude && this.longitude == location2.longitude) {
            return true;
        }
        return false;
    }

    public int hashCode() {
        return (Double.hashCode(this.latitude) * 31) + Double.hashCode(this.longitude);
    }

    public String toString() {
        return "DMLocation(latitude=" + this.latitude + ", longitude=" + this.longitude + ")";
    }
}
