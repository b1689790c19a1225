// The SPCC system service ("spccsystemservice") as spcclib calls it: only the methods its managers use.
package com.britetia.spccservice.aidl;

import android.app.PendingIntent;
import android.content.Intent;
import com.britetia.spccservice.aidl.APNInfo;
import com.britetia.spccservice.aidl.ISensorEventListener;
import com.britetia.spccservice.aidl.ISystemEventListener;
import com.britetia.spccservice.aidl.RunningTaskDetail;

interface IServiceInterface {
    // common
    void registerDeathRecepient(IBinder binder, String packageName);
    boolean registerSystemEventListener(String packageName, ISystemEventListener listener, int eventType);
    void onSystemEventTaskComplete(String packageName, int eventType);

    // control
    boolean allowFactoryReset(boolean disable);
    boolean allowSafeMode(boolean enable);
    boolean isFactoryResetAllowed();
    boolean isSafeModeAllowed();
    boolean disableBluetoothWhiteListing();
    boolean enableBluetoothWhiteListing(in List<String> addList);
    boolean disableSSIDWhiteListing();
    boolean enableSSIDWhiteListing(String ssidListJson);
    int getAirplaneModeLockState();
    int getBluetoothLockState();
    int getDeveloperOptionLockState();
    int getLocationLockState();
    int getMobileDataLockState();
    int getNfcLockState();
    int getUsbConnectionLockState();
    int getUsbDebuggingLockState();
    int getWifiLockState();
    boolean getCameraLockState();
    boolean getDeviceAdminLockState();
    boolean getScreenshotLockState();
    boolean getShutdownLockState();
    boolean getCameraShutterSoundState();
    boolean getStealthModeState();
    boolean setAirplaneModeLockState(int lockState);
    boolean setBluetoothLockState(int lockState);
    boolean setDeveloperOptionLockState(int lockState);
    boolean setLocationLockState(int lockState);
    boolean setMobileDataLockState(int lockState);
    boolean setNfcLockState(int lockState);
    boolean setUsbConnectionLockState(int lockState);
    boolean setUsbDebuggingLockState(int lockState);
    boolean setWifiLockState(int lockState);
    boolean setCameraLockState(boolean lock);
    boolean setDeviceAdminLockState(boolean lock);
    boolean setScreenshotLockState(boolean lock);
    boolean setShutdownLockState(boolean lock);
    boolean setAirplaneModeState(boolean enable);
    boolean setBluetoothState(boolean enable);
    boolean setDeveloperOptionState(boolean enable);
    boolean setLocationState(boolean enable);
    boolean setMobileDataState(boolean enable);
    boolean setNfcState(boolean enable);
    boolean setUsbConnectionState(boolean enable);
    boolean setUsbDebuggingState(boolean enable);
    boolean setWifiState(boolean enable);
    boolean setBatterySaverMode(boolean enable);
    boolean setBluetoothScanMode(boolean enable);
    boolean setBluetoothVisibility(boolean enable);
    boolean setCameraShutterSoundState(boolean enable);
    boolean setMockLocationEnable(boolean enable);
    boolean setStealthModeState(boolean state);
    boolean setFactoryResetPin(String pin);
    boolean setProgrammableKeyActiveApp(String packageName, int keyCode);
    int setWifiConnection(String ssid, String pwd);
    boolean startTonePlay(int toneType);
    void startXpandBarcodeInput();
    void stopXpandBarcodeInput();

    // util
    String getPackageAssignedToKey(int keyCode);
    List<RunningTaskDetail> getRunningTaskDetail(int maxNum);
    void enableInetStatusUpdate(int interval);
    void disableInetStatusUpdate();
    boolean enableHideSentSMS(String packageName);
    boolean disableHideSentSMS(String packageName);
    int startCapturingIncomingSMS(String actionId, String packageName);
    boolean stopCapturingIncomingSMS(String actionId, String packageName);

    // sentrify
    void enableSentrifyPrivileges(String packageName, boolean noUninstall, boolean doNotKill, boolean restartOnCrash);
    void disableSentrifyPrivileges(String packageName);
    void enableSentrifyService(boolean enable);
    boolean isSentrifyEnabled();
    boolean isPrivilegedApplication(String packageName);
    int getAppPrivileges(String packageName);
    boolean getAppInstallLock();
    boolean setAppInstallLock(boolean appLock);
    boolean getAppUninstallLock();
    boolean setAppUninstallLock(boolean appLock);
    boolean setApplicationEnabled(String packageName, boolean state);

    // PTT util
    boolean allowPttKeyWakeup(boolean allow);
    boolean isPttKeyWakeupAllowed();
    boolean enableVolumeKeyEvent(boolean status);
    boolean getVolumeKeyEventStatus();
    void startActivity(in Intent intent);

    // sensors, telephony, settings, location
    boolean registerSensorEventListener(String packageName, ISensorEventListener listener, int senseGeneration, int fallHeight, int impactThreshold);
    boolean registerPreciseCallStateListener(String packageName, IBinder listener, int preciseEventStates);
    boolean answerCall();
    boolean endCall();
    String[] getEmergencyNumbers();
    boolean placeEmergencyCall(String emergencyNumber);
    int createApn(String apnName, String apnURL, String apnUserName, String apnPassword);
    boolean createApnDefault(String apnName, String apnURL, String apnUserName, String apnPassword, boolean setDefault);
    boolean createAPN(in APNInfo apnInfo);
    boolean createAPNDefault(in APNInfo apnInfo, boolean setDefault);
    boolean deleteApn(String apnName, String apnProtocol);
    boolean isApnExists(String apnName, String apnProtocol);
    boolean setDefaultApn(String apnName, String apnProtocol);
    boolean setGPSState(boolean enable);
    boolean addRectangularGeoFence(String packageName, int geoId, in double[] latitudes, in double[] longitudes, in PendingIntent pendingIntent);
    boolean addPolygonGeoFence(String packageName, int geoId, in double[] latitudes, in double[] longitudes, in PendingIntent pendingIntent);
    boolean removeRectangularGeofence(int geofenceId, String packageName);
    boolean removePolygonGeofence(int geofenceId, String packageName);
    void setDebugMockLocation(String packageName, int mockLocationMode, double longitude, double latitude, boolean altitude);

    // scout
    boolean disablePackage(String packageName);
    boolean disablePackageUser(String packageName);
    boolean enablePackage(String packageName);
    void forceStopPackage(String packageName);
    boolean installPackage(String filePath);
    void replacePreferredActivity();
    boolean unInstallPackage(String packageName);
    int getDNDModeState();
    void setDNDMode(int state);
    void disableStatusBar();
    String getCustomEmergencyNumbers();
    String getDefaultEmergencyNumbers();
    void enableDefaultPTTInKioskMode(String packageName);
    int getBatteryBlinkLEDState();
    void setBatteryBlinkLEDState(int enable);
    int getNotificationLEDState();
    void setNotificationLEDState(int enable);
    String getBrowserBookmarks(String bookmarkType);
    boolean setBookmarks(String title, String url);
    boolean removeBookmark(String title, String url);
    String getLockScreenMessage();
    boolean setLockScreenMessage(String message);
    int readSecureSettingValue(String key);
    boolean writeSecureSettingValue(String key, int value);
    boolean setDeviceDateTime(long datetime, String timezone);
    boolean setLocale(String localeName);
    String getPackageAssignedToProgrammableKey(int keyCode);
    boolean setPackageToProgrammableKey(String packageName, int keyCode);
    void vibrateOnStealthmodeStateChange();
    int getDeviceOtherSound(String mode);
    boolean setDeviceOtherSound(String mode, int type);
    boolean setDeviceTone(int type, String soundUri);
    boolean configWiFiHotSpot(String profile);
    boolean getBluetoothTetherState();
    boolean getUSBTetherState();
    boolean getWifiTetherState();
    boolean startTethering(int type);
    boolean stopTethering(int type);
    String getImei(int simSlot);
    int getMobileDataState();
    String getNetworkTypeName();
    boolean isSimAvailable();
    boolean switchSIMSlot(int slot);
    int setMobileApnProfile(String ssid, String userName, String authKey);
    String setVpnProfile(String vpnConfig);
    boolean removeVpnProfile(String profileName, int index);
    boolean configurationOfStaticIp(String configParameters);
    boolean setScreenLockPin(String pinCode);
    void doFDR();
    void doReboot();
    void writeSystemPropValueForFDR(boolean lockStatus);
}
