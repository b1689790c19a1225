package com.britetia.spcclib.spcccommon;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * <p>
 * The SPCC Library provides APIs to access SPCC service functionalities.
 * This block refers to the functions related to access location based service.
 * <p>
 * <b>Note: Must obtain instance of this class using getSPCCLocation method of
 * SPCCLibraryManager to access functionalities related to location.</b>
 */
public class SPCCLocation {
    
    public Context mContext;
    public IServiceInterface mServiceInterface;
    
    /**
     * Constructor to create local instance of SPCCLocation which is used to access
     * the functionalities related to location based service inside the SPCC Service.
     *
     * @param mServiceInterface    interface representing the SPCC Service
     * @param mContext    {@link Context} of this application package
     */
    public SPCCLocation(IServiceInterface mServiceInterface, Context mContext) {
        this.mServiceInterface = mServiceInterface;
        this.mContext = mContext;
    }

    /**
     * Registers a rectangular GEOFence for the coordinates
     * (latitude/longitude) held in the given {@link GeoFenceInfo}. The pending
     * intent is registered with the GEOFence for the calling package; the
     * {@link #GEO_ID} and {@link #SPCC_GEOFENCE_STATE} extras can be used to
     * read the GEOFence id and state from it.
     * 
     * @param geoFenceInfo
     *            {@link GeoFenceInfo} This object is used to hold geofence
     *            related information like transition, Longitude/Latitude array
     * @param pendingIntent
     *            Pending Intent for GEOFence
     * @return Returns <code>true</code> if successful, <code>false</code> if
     *         failed
     */
    @Deprecated
    public boolean startRectangularGeofenceTracking(
            GeoFenceInfo geoFenceInfo, PendingIntent pendingIntent) {
        // Null arguments are rejected locally with false, and no service call is made.
        if (geoFenceInfo == null || pendingIntent == null) {
            return false;
        }

        // Only null arrays are rejected. Array lengths and values go to the service unchanged.
        if (geoFenceInfo.latitudes == null
                || geoFenceInfo.longitudes == null) {
            return false;
        }
        try {
            // The fence is registered under geoId and this application's package name. The stop
            // methods take the same pair.
            return mServiceInterface.addRectangularGeoFence(
                    mContext.getPackageName(), geoFenceInfo.geoId,
                    geoFenceInfo.latitudes,
                    geoFenceInfo.longitudes,
                    pendingIntent);
        } catch (RemoteException e) {
        }
        // A RemoteException gives the same false as rejected input, so callers cannot tell the two
        // apart.
        return false;
    }

    /**
     * Registers a polygon GEOFence for the longitude/latitude arrays held in
     * the given {@link GeoFenceInfo}. The pending intent is registered with
     * the GEOFence for the calling package; the {@link #GEO_ID} and
     * {@link #SPCC_GEOFENCE_STATE} extras can be used to read the GEOFence id
     * and state from it.
     * 
     * @param geoFenceInfo
     *            {@link GeoFenceInfo} This object is used to hold geofence
     *            related information like transition,Longitude/Latitude array
     * @param pendingIntent
     *            Pending Intent for GEOFence
     * @return Returns <code>true</code> if successful, <code>false</code> if failed
     */
    public boolean startPolygonGeofenceTracking(GeoFenceInfo geoFenceInfo,
            PendingIntent pendingIntent) {
        // Null arguments are rejected locally with false, and no service call is made.
        if (geoFenceInfo == null || pendingIntent == null) {
            return false;
        }

        // Only null arrays are rejected. Array lengths and values go to the service unchanged.
        if (geoFenceInfo.latitudes == null
                || geoFenceInfo.longitudes == null) {
            return false;
        }
        try {
            // The fence is registered under geoId and this application's package name. To remove
            // it, pass that same pair to stopPolygonGeofenceTracking.
            return mServiceInterface.addPolygonGeoFence(
                    mContext.getPackageName(), geoFenceInfo.geoId,
                    geoFenceInfo.latitudes,
                    geoFenceInfo.longitudes,
                    pendingIntent);
        } catch (RemoteException e) {
        }
        // A RemoteException gives the same false as rejected input.
        return false;
    }

    /**
     * Removes a rectangular GEOFence registered by the specified application.
     * 
     * @param geofenceId
     *            Unique ID for requested GEOFence
     * @param packageName
     *            Package that requested for the GEOFence
     * @return true for successful removal & else false
     * 
     * @deprecated use {@link SPCCLocation#stopPolygonGeofenceTracking(int, String)}
     */
    @Deprecated
    public boolean stopRectangularGeofenceTracking(int geofenceId, String packageName) {       
        try {
            // packageName is passed as given rather than taken from mContext, so it must be the
            // package that registered the fence.
            return mServiceInterface.removeRectangularGeofence(geofenceId, packageName);
        } catch (RemoteException e) {
        }
        
        return false;
    }

    /**
     * Removes a polygon GEOFence registered by the specified application.
     * 
     * @param geofenceId
     *            Unique ID for requested GEOFence
     * @param packageName
     *            Package that requested for the GEOFence
     *		
     * @return  true for successful removal & else false
     */
    public boolean stopPolygonGeofenceTracking(int geofenceId, String packageName) {
        try {
        	// packageName is passed as given rather than taken from mContext, so it must name the
        	// registering package.
        	return mServiceInterface.removePolygonGeofence(geofenceId,
                packageName);
        } catch (RemoteException e) {
        }
        // A RemoteException is reported as false, like an unsuccessful removal.
        return false;
    }
    
    /**
     * Constant which can be used to get Geofence id from registered pending
     * intent.
     */
    public static final String GEO_ID = "geoId";

    /**
     * Constant which can be used to get Geofence state from registered pending
     * intent.
     */
    public static final String SPCC_GEOFENCE_STATE = "geofence_state";
   
    private void setDebugMockLocation(int mocklocationmode,double longitude, double latitude, boolean altitude)
    {
        try {
        	mServiceInterface.setDebugMockLocation( mContext.getPackageName(), mocklocationmode, longitude, latitude,altitude);
           }
         catch (RemoteException e) {
           }
    }
    
}
