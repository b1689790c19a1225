// The CSM system service ("csmsystemservice") as csmlib calls it.
package com.britetia.spccservice.aidl;

import com.britetia.spccservice.aidl.ICSMEventListener;

interface ICSMServiceInterface {
    void registerDeathRecepient(IBinder binder, String packageName);
    boolean registerCSMEventListener(String packageName, ICSMEventListener listener);
    boolean isCSMConnected();
    boolean isCSMSwitchedOn();
    boolean isPosIndicatorAvailable();
    boolean isStopperAvailable();
    boolean isAudioEnabled();
    boolean setAudioEnabled(boolean enable);
    boolean isUIEnabled();
    boolean setUIEnabled(boolean enable);
    int getKnobType();
    int getTotalAvailableChannels();
    int getCurrentChannel();
    String getRSMModelID();
}
