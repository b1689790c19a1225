/*
 * Realm model of a location record keyed by its source string. The constructor sets name, source
 * and note to empty strings and leaves the numeric and boolean fields at zero and false. equals
 * compares all thirteen fields through the short-named accessors, and each field has its own
 * setter, with name written by setLabel.
 */
package app.realm.location;

import io.realm.internal.RealmObjectProxy;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Objects;

public class RealmLocation extends RealmObject {

    public int id;
    public int kind;
    public int rank;
    /**
     * Read back through a() and written by setLabel; no setter here carries this field's own name.
     */
    public String name;
    /**
     * Primary key, so two stored locations cannot share a source; every new instance starts with
     * the empty string until setSource is called.
     */
    @PrimaryKey
    public String source;
    public String note;
    public boolean active;
    public double latitude;
    public double longitude;
    public double altitude;
    public double speed;
    public double bearing;
    public double heading;

    public RealmLocation() {
        // a managed proxy attaches its Realm context before the defaults are written
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        setLabel("");
        setSource("");
        setNote("");
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof RealmLocation)) return false;
        RealmLocation location = (RealmLocation) other;

        if (I() != location.I()) return false;
        if (w() != location.w()) return false;
        if (D() != location.D()) return false;
        // The three strings go through Objects.equals, so null matches null; the numbers and the
        // flag use !=, so the doubles must match exactly.
        if (!Objects.equals(a(), location.a())) return false;
        if (!Objects.equals(z(), location.z())) return false;
        if (!Objects.equals(B(), location.B())) return false;
        if (l() != location.l()) return false;
        if (m() != location.m()) return false;
        if (j() != location.j()) return false;
        if (s() != location.s()) return false;
        if (f() != location.f()) return false;
        if (A() != location.A()) return false;
        if (i() != location.i()) return false;

        return true;
    }

    // accessors declared by the Realm proxy interface

    public double A() {
        return bearing;
    }

    public String B() {
        return note;
    }

    public int D() {
        return rank;
    }

    public int I() {
        return id;
    }

    public String a() {
        return name;
    }

    public double f() {
        return speed;
    }

    public double i() {
        return heading;
    }

    public double j() {
        return longitude;
    }

    public boolean l() {
        return active;
    }

    public double m() {
        return latitude;
    }

    public double s() {
        return altitude;
    }

    public int w() {
        return kind;
    }

    public String z() {
        return source;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setHeading(double heading) {
        this.heading = heading;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * Stores into name, the field a() returns, so setLabel and a() form the read and write pair
     * for the label.
     */
    public void setLabel(String label) {
        this.name = label;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }
}
