package com.britetia.spcclib.spcccommon;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * <p>
 * The SPCC Library provides APIs to access SPCC service functionalities.
 * This block refers to the functions that are common in nature and not
 * specific to a particular feature.
 * <p>
 * Note: Must obtain instance of this class using getSPCCCommon method of
 * {@link SPCCLibraryManager} to access common functionalities.
 */
public class SPCCCommon {

    public Context mContext;
    public IServiceInterface mServiceInterface;
    
    /**
     * Constructor to create local instance of SPCCCommon which is used to access the 
     * common functionalities inside the SPCCLibrary. Not to be used by applications,
     * but the instance must be obtained using getSPCCCommon() method of SPCCLibraryManager
     * to access the APIs provided here.
     *  
     * @param mServiceInterface   interface representing the SPCC Service
     * @param mContext {@link Context} of this application package
     */
    public SPCCCommon(IServiceInterface mServiceInterface, Context mContext) {
        this.mServiceInterface = mServiceInterface;
        this.mContext = mContext;
    }
    
    /**
     * This method is used to inform SPCC service that a particular system event is handled by
     * calling application and it can go on with the next step for notified value of
     * <code>eventType</code>.
     *
     * @param eventType  event type for which the task is finished
     * @throws android.os.RemoteException if the service call fails
     */
    public void onSystemEventTaskComplete(int eventType)
        throws android.os.RemoteException {
        // The caller's package name tells the service which application finished its task. Unlike
        // the other calls in this class, a RemoteException is not caught here and reaches the
        // caller.
        mServiceInterface.onSystemEventTaskComplete(mContext.getPackageName(), eventType);
    }
    
    /**
     * Register the callback to get the notification of different system event
     * 
     * @param callback
     *           Callback for system event requested by the application
     * @param eventType
     *           Type of the event can be one of value from
     *           {@link SPCCBroadCast#EVENT_DEVICE_SHUTDOWN},
     *           {@link SPCCBroadCast#EVENT_AIRPLANE_MODE_ENABLE},
     *           {@link SPCCBroadCast#EVENT_FACTORY_RESET}.
     *
     * @return <b>true</b> if callback is registered successfully or <b>false</b> otherwise.
     */
    public boolean registerSystemEventListener(SystemEventListener callback,
            int eventType) {
        // A RemoteException is swallowed, so false can mean either that the service refused the
        // registration or that it could not be reached.
        try {
            // callback must not be null. The service receives callback's binder stub rather than
            // the listener, and events come back through that listener's handler.
            return mServiceInterface.registerSystemEventListener(
                mContext.getPackageName(), callback.callBack, eventType);
        } catch (RemoteException e) {
        }
        return false;
    }

}
