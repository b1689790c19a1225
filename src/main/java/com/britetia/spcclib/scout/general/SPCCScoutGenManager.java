/*
 * Wraps general device settings in the remote service: status bar, kiosk-mode PTT, LEDs, browser
 * bookmarks, emergency numbers, lock-screen message, programmable keys, secure settings, date,
 * time and locale. Each method makes one binder call. On RemoteException it logs the error under
 * TAG and returns its starting value: 0, false or an empty string. The two programmable-key
 * methods first turn a small key number into an Android key code.
 */
package com.britetia.spcclib.scout.general;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;
import android.view.KeyEvent;

import com.britetia.spccservice.aidl.IServiceInterface;

/**
 * <p>
 * SPCC Scout Lib APIs to setup and manage general functionality,
 * 
 * such as NotificationLED config, BatteryBlinkLED config, Locale etc.
 * </p>
 */
public class SPCCScoutGenManager {

	public static final String TAG = "SPCCScoutGenManager";
	public Context mContext;
	public IServiceInterface mServiceInterface;

	/**
	 * Key numbers for the programmable-key methods: 1 maps to KEYCODE_PTT, 2 to KEYCODE_SOS and 3
	 * to KEYCODE_CAMERA.
	 */
	public static final int PTT = 1;
	public static final int SOS = 2;
	public static final int YELLOW = 3;

	public SPCCScoutGenManager(IServiceInterface val, Context context) {
		mServiceInterface = val;
		mContext = context;
	}

	public void disableStatusBar() {
		try {

			// Void call, so success is not reported; only a RemoteException is logged.
			mServiceInterface.disableStatusBar();
		} catch (RemoteException e) {
			Log.e(TAG, " : disableStatusBar failed : " + e.toString());
		}
	}

	public void enableDefaultPTTInKioskMode(String packageName) {
		try {

			// The package name is sent without checks.
			mServiceInterface.enableDefaultPTTInKioskMode(packageName);
		} catch (RemoteException e) {
			Log.e(TAG,
					" : enableDefaultPTTInKioskMode failed : " + e.toString());
		}
	}

	public int getBatteryBlinkLEDState() {

		int retVal = 0;
		try {
			// The int is returned as the service gives it; a RemoteException also yields 0.
			retVal = mServiceInterface.getBatteryBlinkLEDState();
		} catch (RemoteException e) {
			Log.e(TAG, " : getBatteryBlinkLEDState : " + e.toString());
		}
		return retVal;
	}

	public String getBrowserBookmarks(String bookmarkType) {
		String bookmarks = "";
		try {
			// bookmarkType is passed through, and the bookmarks come back as one string, which
			// stays empty after a RemoteException.
			bookmarks = mServiceInterface.getBrowserBookmarks(bookmarkType);
		} catch (RemoteException e) {
			Log.e(TAG, " : getBrowserBookmarks : " + e.toString());
		}
		return bookmarks;

	}

	public String getCustomEmergencyNumbers() {
		String customEmergencyNumbers = "";
		try {
			// Custom and default emergency numbers each come back as a single string, unlike
			// SPCCTelephony.getEmergencyNumbers, which returns an array.
			customEmergencyNumbers = mServiceInterface
					.getCustomEmergencyNumbers();
		} catch (RemoteException e) {
			Log.e(TAG,
					" : getCustomEmergencyNumbers failed : " + e.toString());
		}
		return customEmergencyNumbers;

	}

	public String getDefaultEmergencyNumbers() {
		String defaultEmergencyNumbers = "";
		try {
			defaultEmergencyNumbers = mServiceInterface
					.getDefaultEmergencyNumbers();
		} catch (RemoteException e) {
			Log.e(TAG,
					" : getDefaultEmergencyNumbers failed : " + e.toString());
		}
		return defaultEmergencyNumbers;

	}

	public String getLockScreenMessage() {
		String retVal = "";
		try {
			retVal = mServiceInterface.getLockScreenMessage();
		} catch (RemoteException e) {
			Log.e(TAG, " : setLockScreenMessage : " + e.toString());
		}
		return retVal;
	}

	public int getNotificationLEDState() {

		int retVal = 0;
		try {
			retVal = mServiceInterface.getNotificationLEDState();
		} catch (RemoteException e) {
			Log.e(TAG, " : getNotificationLEDState : " + e.toString());
		}
		return retVal;
	}

	public String getPackageAssignedToProgrammableKey(int programmablekey) {
		String packageName = "";
		try {
			// keyCode stays 0 for any key number other than 1, 2 or 3, and that 0 is still sent to
			// the service.
			int keyCode = 0;
			// Example: programmablekey 2 gives keyCodeFromString("KEYCODE_SOS"), and the service
			// receives that key code, not 2.
			if (programmablekey == 1)
				keyCode = KeyEvent.keyCodeFromString("KEYCODE_PTT");
			else if (programmablekey == 2)
				keyCode = KeyEvent.keyCodeFromString("KEYCODE_SOS");
			else if (programmablekey == 3)
				keyCode = KeyEvent.keyCodeFromString("KEYCODE_CAMERA");
			packageName = mServiceInterface
					.getPackageAssignedToProgrammableKey(keyCode);
			// Logged at debug level after a successful call, so the assigned package shows in
			// logcat.
			Log.d(TAG,
					"getPackageAssignedToProgrammableKey retval is "
							+ packageName);
		} catch (RemoteException e) {
			Log.e(TAG, " : getPackageAssignedToProgrammableKey : "
					+ e.toString());
		}
		return packageName;
	}

	public int readSecureSettingValue(String key) {
		int retVal = 0;
		try {
			// The value comes back as an int; a RemoteException also leaves 0.
			retVal = mServiceInterface.readSecureSettingValue(key);
		} catch (RemoteException e) {
			Log.e(TAG, " : readSecureSettingValue : " + e.toString());
		}
		return retVal;
	}

	public boolean removeBookmark(String title, String url) {
		boolean status = false;
		try {
			status = mServiceInterface.removeBookmark(title, url);
		} catch (RemoteException e) {
			Log.e(TAG, " : removeBookmark : " + e.toString());
		}
		return status;

	}

	/**
	 * The parameter is an int named enable and is passed through unchanged, so any value, not only
	 * 0 or 1, reaches the service.
	 */
	public void setBatteryBlinkLEDState(int enable) {
		try {
			mServiceInterface.setBatteryBlinkLEDState(enable);
		} catch (RemoteException e) {
			Log.e(TAG, " : setBatteryBlinkLEDState : " + e.toString());
		}
	}

	public boolean setBookmarks(String title, String url) {
		boolean status = false;
		try {
			status = mServiceInterface.setBookmarks(title, url);
		} catch (RemoteException e) {
			Log.e(TAG, " : setBookmarks : " + e.toString());
		}
		return status;
	}

	/**
	 * datetime and timezone go to the service unchanged; no unit or format conversion happens
	 * here.
	 */
	public boolean setDeviceDateTime(long datetime, String timezone) {
		boolean retVal = false;
		try {
			retVal = mServiceInterface.setDeviceDateTime(datetime, timezone);
		} catch (RemoteException e) {
			Log.e(TAG, " : setDeviceDateTime : " + e.toString());
		}
		return retVal;
	}

	public boolean setLocale(String localeName) {
		boolean status = false;
		try {
			status = mServiceInterface.setLocale(localeName);
		} catch (RemoteException e) {
			Log.e(TAG, " : setLocale : " + e.toString());
		}
		return status;
	}

	public boolean setLockScreenMessage(String message) {
		boolean retVal = false;
		try {
			retVal = mServiceInterface.setLockScreenMessage(message);
		} catch (RemoteException e) {
			Log.e(TAG, " : setLockScreenMessage : " + e.toString());
		}
		return retVal;
	}

	public void setNotificationLEDState(int enable) {
		try {
			mServiceInterface.setNotificationLEDState(enable);
		} catch (RemoteException e) {
			Log.e(TAG, " : setNotificationLEDState : " + e.toString());
		}
	}

	/**
	 * Uses the same key mapping as getPackageAssignedToProgrammableKey: key 1, 2 or 3 becomes the
	 * PTT, SOS or CAMERA key code, and any other value sends 0.
	 */
	public boolean setPackageToProgrammableKey(String packageName, int key) {
		boolean status = false;

		try {
			int keyCode = 0;
			if (key == 1)
				keyCode = KeyEvent.keyCodeFromString("KEYCODE_PTT");
			else if (key == 2)
				keyCode = KeyEvent.keyCodeFromString("KEYCODE_SOS");
			else if (key == 3)
				keyCode = KeyEvent.keyCodeFromString("KEYCODE_CAMERA");
			// The package name is not checked; only the key number is translated before the call.
			status = mServiceInterface.setPackageToProgrammableKey(packageName,
					keyCode);
			Log.d(TAG, "setPackageToProgrammableKey is " + status);

		} catch (RemoteException e) {
			Log.e(TAG, " : setPackageToProgrammableKey : " + e.toString());
		}
		return status;
	}

	public void vibrateOnStealthmodeStateChange() {

		try {
			mServiceInterface.vibrateOnStealthmodeStateChange();
		} catch (RemoteException e) {
			Log.e(TAG, " : vibrateOnStealthmodeStateChange failed : "
					+ e.toString());
		}
	}

	/**
	 * Writes an int value under key and returns the service's boolean, or false after a
	 * RemoteException.
	 */
	public boolean writeSecureSettingValue(String key, int value) {
		boolean retVal = false;
		try {
			retVal = mServiceInterface.writeSecureSettingValue(key, value);
		} catch (RemoteException e) {
			Log.e(TAG, " : writeSecureSettingValue : " + e.toString());
		}
		return retVal;
	}
}
