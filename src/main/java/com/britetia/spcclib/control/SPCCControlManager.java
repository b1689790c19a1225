/*
 * Forwards device-control requests for Wi-Fi, Bluetooth, NFC, mobile data, USB, camera, location
 * and lock states to the remote IServiceInterface. Each RemoteException becomes a fixed fallback
 * value instead of being thrown, except in the two Bluetooth whitelist methods, which let it reach
 * the caller. The interface is stored as given and must be non-null, since only RemoteException is
 * caught. SSID whitelisting is staged locally: createSSIDList and setActiveSSIDList fill the inner
 * SSIDList, and nothing reaches the service until enableSSIDWhiteListing serializes it to JSON.
 */
package com.britetia.spcclib.control;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SPCCServiceProvider.getSpccService returns a new instance on every call, so staged SSID lists
 * live only in the object the caller keeps.
 */
public class SPCCControlManager {
	
	/**
	 * Set once in the constructor and may be null if the provider never obtained the service; any
	 * service-backed call then throws NullPointerException, which is not caught here.
	 */
	public IServiceInterface mServiceInterface = null;
	public Context mContext;
	/**
	 * Staging area for SSID whitelists, created fresh for each manager, so lists are never shared
	 * between manager objects.
	 */
	public SSIDList mSSIDList;

	/**
	 * Stores both references as passed; no service call is made here.
	 */
	public SPCCControlManager(IServiceInterface serviceInterface, Context mContext) {
		this.mServiceInterface = serviceInterface;
		this.mContext = mContext;
		mSSIDList = new SSIDList();
	}

	/**
	 * Passes the flag to the service unchanged; a failed binder call reports false, the same as a
	 * refusal by the service.
	 */
	public boolean allowFactoryReset(boolean disable) {
		boolean result = false;
		try {
            result = mServiceInterface.allowFactoryReset(disable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean allowSafeMode(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.allowSafeMode(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

    /**
     * Only stores the list locally; call enableSSIDWhiteListing afterwards for it to take effect.
     */
    public void createSSIDList(String listName, List<String> ssidList) {
        mSSIDList.createSSIDList(listName, ssidList);
    }

	/**
	 * Unlike most methods here, a RemoteException is not caught and propagates to the caller, as
	 * in enableBluetoothWhiteListing.
	 */
	public boolean disableBluetoothWhiteListing() throws RemoteException {
		boolean result = mServiceInterface.disableBluetoothWhiteListing();
		return result;
	}

	/**
	 * Sends no list data; on failure it prints the stack trace and returns false.
	 */
	public boolean disableSSIDWhiteListing() {
		boolean result=false;
		try {
			result = mServiceInterface.disableSSIDWhiteListing();
		} catch (RemoteException e) {
			e.printStackTrace();
			result=false;
		}
		return result;
	}

	public boolean enableBluetoothWhiteListing(List<String> addList) throws RemoteException {
		boolean result = mServiceInterface.enableBluetoothWhiteListing(addList);
		return result;
	}

	/**
	 * Sends the JSON built from the lists staged by createSSIDList and setActiveSSIDList, so those
	 * must be called first; if serialization fails, null is passed on to the service.
	 */
	public boolean enableSSIDWhiteListing() {
		boolean result = false;
		try {
			result = mServiceInterface.enableSSIDWhiteListing(mSSIDList.getSSIDListJsonString());
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	/**
	 * Returns 0 on binder failure, which can't be told apart from a service answer of 0.
	 */
	public int getAirplaneModeLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getAirplaneModeLockState();
		} catch (RemoteException e) {
			state = 0;
		}
		return state;
	}

	/**
	 * Falls back to -1, unlike the other int lock-state getters here, which fall back to 0.
	 */
	public int getBluetoothLockState() {
		int state = -1;
		try {
			state = mServiceInterface.getBluetoothLockState();
		} catch (RemoteException e) {
			state = -1;
		}
		return state;
	}

	public boolean getCameraLockState() {
		boolean state = false;
		try {
			state = mServiceInterface.getCameraLockState();
		} catch (RemoteException e) {
			state = false;
		}
		return state;
	}

	public boolean getCameraShutterSoundState() {
		boolean state=false;
		try {
			state = mServiceInterface.getCameraShutterSoundState();
		} catch (RemoteException e) {
			e.printStackTrace();
			state=false;
		}
		return state;
	}

	public int getDeveloperOptionLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getDeveloperOptionLockState();
		} catch (RemoteException e) {
			state = 0;
		}
		return state;
	}

	public boolean getDeviceAdminLockState() {
		boolean state = false;
		try {
			state = mServiceInterface.getDeviceAdminLockState();
		} catch (RemoteException e) {
			state = false;
		}
		return state;
	}

	public int getLocationLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getLocationLockState();
		} catch (RemoteException e) {
			state = 0;
		}
		return state;
	}

	public int getMobileDataLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getMobileDataLockState();
		} catch (RemoteException e) {
			state = 0;
		}
		return state;
	}

	public int getNfcLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getNfcLockState();
		} catch (RemoteException e) {
			state = 0;
		}
		return state;
	}

	public boolean getScreenshotLockState() {
		boolean state = false;
		try {
			state = mServiceInterface.getScreenshotLockState();
		} catch (RemoteException e) {
			state = false;
		}
		return state;
	}

	public boolean getShutdownLockState() {
		boolean state = false;
		try {
			state = mServiceInterface.getShutdownLockState();
		} catch (RemoteException e) {
			state = false;
		}
		return state;
	}

    /**
     * A failed call reports false, the same as a service answer of false.
     */
    public boolean getStealthModeState() {
        boolean state = false;
        try {
            state = mServiceInterface.getStealthModeState();
        } catch (RemoteException e) {
            state = false;
        }
        return state;
    }

	public int getUsbConnectionLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getUsbConnectionLockState();
		} catch (RemoteException e) {
			state = 0;
		}
		return state;
	}

	public int getUsbDebuggingLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getUsbDebuggingLockState();
		} catch (RemoteException e) {
			state = 0;
		}
		return state;
	}

	public int getWifiLockState() {
		int state = 0;
		try {
			state = mServiceInterface.getWifiLockState();
		} catch (RemoteException e) {
			state = 0;
		}
		return state;
	}

	/**
	 * Defaults to true on failure, so a lost binder call reads as allowed; allowFactoryReset, by
	 * contrast, reports false on failure.
	 */
	public boolean isFactoryResetAllowed() {
		boolean result = true;
		try {
			result = mServiceInterface.isFactoryResetAllowed();
		} catch (RemoteException e) {
			result = true;
		}
		return result;
	}

	/**
	 * Uses the same true fallback as isFactoryResetAllowed.
	 */
	public boolean isSafeModeAllowed() {
		boolean result = true;
		try {
			result = mServiceInterface.isSafeModeAllowed();
		} catch (RemoteException e) {
			result = true;
		}
		return result;
	}

    /**
     * Only records the name locally; it is not checked against existing lists, so an unknown name
     * is sent as it is by enableSSIDWhiteListing.
     */
    public void setActiveSSIDList(String listName) {
        mSSIDList.setActiveSSIDList(listName);
    }

	/**
	 * Lock-state setters pass the int through unchanged; no range is checked here.
	 */
	public boolean setAirplaneModeLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setAirplaneModeLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setAirplaneModeState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setAirplaneModeState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setBatterySaverMode(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setBatterySaverMode(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setBluetoothLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setBluetoothLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setBluetoothScanMode(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setBluetoothScanMode(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setBluetoothState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setBluetoothState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setBluetoothVisibility(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setBluetoothVisibility(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setCameraLockState(boolean lock) {
		boolean result = false;
		try {
			result = mServiceInterface.setCameraLockState(lock);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setCameraShutterSoundState(boolean enable) {
		boolean result=false;
		try {
			result = mServiceInterface.setCameraShutterSoundState(enable);
		} catch (RemoteException e) {
			e.printStackTrace();
			result=false;
		}
		return result;
	}

	public boolean setDeveloperOptionLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setDeveloperOptionLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setDeveloperOptionState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setDeveloperOptionState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setDeviceAdminLockState(boolean lock) {
		boolean result = false;
		try {
			result = mServiceInterface.setDeviceAdminLockState(lock);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	/**
	 * The PIN goes to the service as given, with no local check, so a null or empty value is not
	 * rejected here.
	 */
	public boolean setFactoryResetPin(String pin) {
		boolean result = false;
		try {
			result = mServiceInterface.setFactoryResetPin(pin);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setLocationLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setLocationLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setLocationState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setLocationState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setMobileDataLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setMobileDataLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setMobileDataState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setMobileDataState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setMockLocationEnable(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setMockLocationEnable(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setNfcLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setNfcLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setNfcState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setNfcState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	/**
	 * config and keyCode go to the service unchanged; on failure the stack trace is printed and
	 * false is returned.
	 */
	public boolean setProgrammableKeyActiveApp(String config, int keyCode) {
		boolean result = false;
		try {
			result = mServiceInterface.setProgrammableKeyActiveApp(config, keyCode);
		} catch (RemoteException e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	public boolean setScreenshotLockState(boolean lock) {
		boolean result = false;
		try {
			result = mServiceInterface.setScreenshotLockState(lock);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setShutdownLockState(boolean lock) {
		boolean result = false;
		try {
			result = mServiceInterface.setShutdownLockState(lock);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

    public boolean setStealthModeState(boolean state) {
        boolean result = false;
        try {
            result = mServiceInterface.setStealthModeState(state);
        } catch (RemoteException e) {
            result = false;
        }
        return result;
    }

	public boolean setUsbConnectionLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setUsbConnectionLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setUsbConnectionState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setUsbConnectionState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setUsbDebuggingLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setUsbDebuggingLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setUsbDebuggingState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setUsbDebuggingState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	/**
	 * This API is used to connect to a specific SSID with or without password.
	 * Returns the result code reported by the service, or -1 if the service call fails.
	 * @param ssid SSID name to connect to
	 * @param pwd Password of the SSID name
	 */
	public int setWifiConnection(String ssid, String pwd) {
		int result = -1;
		try {
			result = mServiceInterface.setWifiConnection(ssid, pwd);
		} catch (RemoteException e) {
			result = -1;
		}
		return result;
	}

	public boolean setWifiLockState(int lockState) {
		boolean result = false;
		try {
			result = mServiceInterface.setWifiLockState(lockState);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	public boolean setWifiState(boolean enable) {
		boolean result = false;
		try {
			result = mServiceInterface.setWifiState(enable);
		} catch (RemoteException e) {
			result = false;
		}
		return result;
	}

	/**
	 * toneType is passed through unchecked; on failure the stack trace is printed and false is
	 * returned.
	 */
	public boolean startTonePlay(int toneType) {
		boolean result=false;
		try {
			result = mServiceInterface.startTonePlay(toneType);
		} catch (RemoteException e) {
			e.printStackTrace();
			result=false;
		}
		return result;
	}

	/**
	 * Nothing is returned, so callers can't learn whether the request reached the service;
	 * failures are only printed.
	 */
	public void startXpandBarcodeInput() {
		try {
			mServiceInterface.startXpandBarcodeInput();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public void stopXpandBarcodeInput() {
		try {
			mServiceInterface.stopXpandBarcodeInput();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

    /**
     * Inner, non-static class with a private constructor, so only SPCCControlManager creates it;
     * it holds named SSID lists and the active list name until getSSIDListJsonString serializes
     * them.
     */
    public class SSIDList {
        public static final String ENABLED_LIST_KEY = "enabledList";
        /**
         * Keyed by list name; lists are stored by reference, so later changes to a caller's list
         * appear in the next serialization.
         */
        public Map<String, List<String>> mSSIDList = new HashMap<>();
        /**
         * Null until setActiveSSIDList is called, and stays null if it never is.
         */
        public String mEnabledSSIDListName;

        private SSIDList() {
        }

        // This method is invoked by the caller to specify an activeList from the lists present already.
        public void setActiveSSIDList(String listName) {
            // A later call replaces the earlier name, and nothing checks that listName exists in
            // mSSIDList.
            mEnabledSSIDListName = listName;
        }

        // This method is invoked to create a list with name "listName" and in that list, there can be whitelisted AP mentioned in "ssidList"
        public void createSSIDList(String listName, List<String> ssidList) {
            // A repeated listName replaces the earlier list.
            mSSIDList.put(listName, ssidList);
        }

        // Serializes the active list name and all lists to JSON; returns null on failure.
        public String getSSIDListJsonString() {
            JSONObject jobj;
            try {
                // Example: createSSIDList("office", ["A","B"]) then setActiveSSIDList("office")
                // yields {"enabledList":"office","office":["A","B"]}.
                jobj = new JSONObject();
                // If no active name was set, put with a null value leaves this key out of the
                // object.
                jobj.put(ENABLED_LIST_KEY, mEnabledSSIDListName);
                // Lists are written after the active name, so a list named enabledList would
                // overwrite that key with its array.
                for(Map.Entry<String, List<String>> entry : mSSIDList.entrySet()) {
                    JSONArray jsonArr = new JSONArray(entry.getValue());
                    jobj.put(entry.getKey(), jsonArr);
                }
                return jobj.toString();
            }
            catch (JSONException e) {
            }
            // Reached only when a JSONException is thrown; enableSSIDWhiteListing then sends null
            // to the service.
            return null;
        }
    }
}
