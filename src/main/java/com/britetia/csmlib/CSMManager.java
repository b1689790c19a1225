package com.britetia.csmlib;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.ICSMServiceInterface;

/**
 * The manager interface which provides access to CSM related APIs
 */

public class CSMManager {
    /**
     * Every method below forwards to the service and swallows RemoteException, returning the
     * initial default instead: false for booleans, -1 for knob type and channel count, 0 for
     * current channel, an empty string for the model ID.
     */
    public static final String TAG = "CSMLib:CSMManager";
    /**
     * Assigned once from the provider and may be null if the service was not found; the calls
     * below then throw NullPointerException, which is not caught.
     */
    public ICSMServiceInterface mServiceInterface;
    public Context mContext;

    /**
     * Constructor definition
     *
     * @param serviceInterface - AIDL interface reference to be used for communicating with the CSM service
     * @param context          - context of the caller app
     */
    public CSMManager(ICSMServiceInterface serviceInterface, Context context) {
        mServiceInterface = serviceInterface;
        mContext = context;
    }

    /**
     * This method is used to check whether RSM is connected or not.
     *
     * @return true if RSM is connected otherwise false.
     */
    public boolean isCSMConnected() {
        boolean isCSMconnected = false;
        try {
            isCSMconnected = mServiceInterface.isCSMConnected();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isCSMConnected " + isCSMconnected);
        return isCSMconnected;
    }

    /**
     * This method is used to check whether POS is connected to RSM or not.
     *
     * @return true if POS is connected to the RSM otherwise false.
     */
    public boolean isPosIndicatorAvailable() {
        boolean isPosAvailable = false;
        try {
            isPosAvailable = mServiceInterface.isPosIndicatorAvailable();

        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isPosIndicatorAvailable is " + isPosAvailable);
        return isPosAvailable;
    }

    /**
     * This method is used to check whether Stopper is connected to RSM or not.
     *
     * @return true if Stopper is connected to the RSM otherwise false.
     */
    public boolean isStopperAvailable() {
        boolean isStopperAvailable = false;
        try {
            isStopperAvailable = mServiceInterface.isStopperAvailable();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isStopperAvailable is " + isStopperAvailable);
        return isStopperAvailable;
    }

    /**
     * This method is used to check whether CSM supports audio or not.
     *
     * @return true if audio is supported otherwise false.
     */
    public boolean isAudioEnabled() {
        boolean isAudioEnabled = false;
        try {
            isAudioEnabled = mServiceInterface.isAudioEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isAudioEnabled " + isAudioEnabled);
        return isAudioEnabled;
    }

    /**
     * This method is used to check whether CSM UI is visible or not.
     *
     * @return true if UI is enabled otherwise false.
     */
    public boolean isUIEnabled() {
        boolean isUIEnabled = false;
        try {
            isUIEnabled = mServiceInterface.isUIEnabled();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isUIEnabled " + isUIEnabled);
        return isUIEnabled;
    }

    /**
     * This method is used to check whether CSM switch is knob or buttons.
     *
     * @return the knob type reported by the service, -1 on exception.
     */
    public int getKnobType() {
        int knobType = -1;
        try {
            knobType = mServiceInterface.getKnobType();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Knob type : " + knobType);
        return knobType;
    }

    /**
     * This method is used to get the available channel count of connected RSM.
     *
     * @return number of channels as integer, -1 on exception.
     */
    public int getTotalAvailableChannels() {
        int totalAvailableChannels = -1;
        try {
            totalAvailableChannels = mServiceInterface.getTotalAvailableChannels();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Available Channels : " + totalAvailableChannels);
        return totalAvailableChannels;
    }

    /**
     * This method is used to get the current channel of the connected RSM
     *
     * @return the current channel value as integer, 0 on exception.
     */
    public int getCurrentChannel() {
        // The failure default here is 0, unlike -1 in the two methods above, so 0 cannot be told
        // apart from a real channel 0.
        int currentChannel = 0;
        try {
            currentChannel = mServiceInterface.getCurrentChannel();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "CurrentChannel is " + currentChannel);
        return currentChannel;
    }

    /**
     * This method is used to get the model ID of the RSM connected
     *
     * @return string value of the RSM model ID, an empty string on exception.
     */
    public String getRSMModelID() {
        // On success the value is whatever the service returns, which may itself be null.
        String RSMModelID = "";
        try {
            RSMModelID = mServiceInterface.getRSMModelID();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "RSM model ID is : " + RSMModelID);
        return RSMModelID;
    }

    /**
     * This method is used to check whether knob is On or Off
     *
     * @return true if Knob is in On position otherwise false.
     * */
    public boolean isCSMSwitchedOn() {
        boolean isCSMSwitchedOn = false;
        try {
            isCSMSwitchedOn = mServiceInterface.isCSMSwitchedOn();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "isCSMSwitchedOn " + isCSMSwitchedOn);
        return isCSMSwitchedOn;
    }

    /**
     * This method is used to set the audio enabled or disabled in CSM
     * @param enable - boolean value to set whether audio should be enabled or disabled
     * @return true if audio value is set successfully otherwise false.
     * */
    public boolean setAudioEnabled(boolean enable) {
        boolean isAudioSet = false;
        try {
            isAudioSet = mServiceInterface.setAudioEnabled(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "setAudioEnabled " + (isAudioSet ? "success" : "failure"));
        return isAudioSet;
    }

    /**
     * This method is used to set the UI enabled (available) or disabled (hidden)
     * @param enable - boolean value to set whether CSM UI should be enabled or disabled
     * @return true if UI state is set successfully otherwise false.
     * */
    public boolean setUIEnabled(boolean enable) {
        boolean isUIset = false;
        try {
            isUIset = mServiceInterface.setUIEnabled(enable);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "setUIEnabled " + (isUIset ? "success" : "failure"));
        return isUIset;
    }


    /**
     * To register an event listener for various CSM events
     *
     * @param listener implemented CSMEventListener reference
     * @return true if registered successfully and false for failure
     */
    public boolean registerCSMEventListener(CSMEventListener listener) {
        // Registration is keyed by the caller's package name, so a later registration from the
        // same package may be treated by the service as the same client.
        boolean isRegisterSuccess = false;
        try {
            // Passes the listener's binder stub; the listener must stay referenced for events to
            // keep arriving.
            isRegisterSuccess = mServiceInterface.registerCSMEventListener(mContext.getPackageName(), listener.callBack);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        Log.d(TAG, "registerCSMEventListener " + (isRegisterSuccess ? "success" : "failure"));
        return isRegisterSuccess;
    }
}
