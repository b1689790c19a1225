package com.britetia.spcclib.spcccommon;

/**
 * One geofence for SPCCLocation: its id and the latitude/longitude arrays of its corners.
 */
public class GeoFenceInfo {
    public int geoId;
    public double[] latitudes;
    public double[] longitudes;
}
