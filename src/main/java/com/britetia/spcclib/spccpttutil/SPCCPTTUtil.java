package com.britetia.spcclib.spccpttutil;

import android.content.Context;
import android.content.Intent;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * <p>
 * The SPCC Library provides APIs to access SPCC service functionalities.
 * This block refers to the functions that are related to Push-To-Talk (PTT).
 * <p>
 * <b>Note: Must obtain instance of this class using getSPCCPTTUtil method of
 * {@link SPCCLibraryManager} to access functionalities related to Push-To-Talk.</b>
 */
public class SPCCPTTUtil {

    public Context mContext;
    public IServiceInterface mServiceInterface;
    
    /**
     * Constructor to create local instance of SPCCPTTUtil which is used to access
     * the functionalities related to PTT call inside the SPCC Service.
     *
     * @param mServiceInterface    interface representing the SPCC Service
     * @param mContext    {@link Context} of this application package
     */
    public SPCCPTTUtil(IServiceInterface mServiceInterface, Context mContext) {
        this.mServiceInterface = mServiceInterface;
        this.mContext = mContext;
    }
    
    /**
     * API to register or unregister for Push-To-Talk (PTT) dedicated keys.
     * 
     * @param allow    boolean to allow/disallow PTT key wake up
     */
    public boolean allowPttKeyWakeup(boolean allow) {
        try {
            // A RemoteException is reported as false, the same as a refused request.
            return mServiceInterface.allowPttKeyWakeup(allow);
        } catch (RemoteException e) {
        }
        return false;
    }
    
    /**
     * API to verify current PTT assigned dedicated key status.
     * 
     * @return true if PTT key wake up is allowed, false otherwise
     */
    public boolean isPttKeyWakeupAllowed() {
        try {
            // If the service is unreachable, this reads as "not allowed" rather than failing.
            return mServiceInterface.isPttKeyWakeupAllowed();
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * API to start a new package activity.
     * <p> NOTE: The intent passed must contain all corresponding package names.
     *
     * @param intent    package activity intent
     */
    public void startActivity(Intent intent) {
        try {
            // There is no return value and a RemoteException is swallowed, so the caller cannot
            // tell whether the activity was started.
            mServiceInterface.startActivity(intent);
        } catch (RemoteException e) {
        }
    }

    /**
     * API to disable/enable android volume up/down event
     * These APIs will enable/disable android volume up/down key event
     *  
     * @param status true for enabling android volume buttons and 
     *         false for disabling
     * 	 
     *	@return  true
     *          for successful on/off & else false
     */
    public boolean enableVolumeKeyEvent(boolean status) {
        try {
            // A RemoteException gives false, so a failed call looks the same as an unsuccessful
            // toggle.
            return mServiceInterface.enableVolumeKeyEvent(status);
        } catch (RemoteException e) {
        }
        return false;
    }

    /**
     * API to get the current status of android volume up/down event
     * These APIs will return current status of enable/disable of android volume up/down key event
     * 	 
     *	@return  true
     *          for enabled & else false
     */
    public boolean getVolumeKeyEventStatus() {
        try {
            // An unreachable service is reported as false, which reads as "disabled".
            return mServiceInterface.getVolumeKeyEventStatus();
        } catch (RemoteException e) {
        }
        return false;
    }

}
