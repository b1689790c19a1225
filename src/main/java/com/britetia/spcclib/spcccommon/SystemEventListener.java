package com.britetia.spcclib.spcccommon;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.britetia.spccservice.aidl.ISystemEventListener;

/**
 * Subclass this and override the three on... methods. The service only ever holds callBack. The
 * Handler field is created without a Looper argument, so an instance must be constructed on a
 * thread that has a Looper.
 */
public class SystemEventListener {

    // Delivers the binder callbacks on the handler's thread:
    // 1 = airplane mode enabled, 2 = device shutdown, 4 = factory reset
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Any message code other than 1, 2 or 4 is ignored.
            switch (msg.what) {
            case 1:
                onAirplaneModeEnabled();
                break;

            case 2:
                onDeviceShutdown();
                break;

            case 4:
                onFactoryReset();
                break;
            }
        }
    };

    /**
     * Binder calls arrive on a binder thread. Posting to mHandler moves the overridable methods
     * onto the thread that created this object.
     */
    public ISystemEventListener callBack = new ISystemEventListener.Stub() {

        @Override
        public void onAirplaneModeEnabled() {
            // The codes sent here must match the cases in mHandler.
            Message.obtain(mHandler,
                1).sendToTarget();
        }

        @Override
        public void onDeviceShutdown() {
            Message.obtain(mHandler,
                2).sendToTarget();
        }

        @Override
        public void onFactoryReset() {
            Message.obtain(mHandler,
                4).sendToTarget();
        }
    };

    /**
     * Called when the SPCC service reports a device shutdown.
     */
    public void onDeviceShutdown() {
    }

    /**
     * Called when the SPCC service reports that airplane mode was enabled.
     */
    public void onAirplaneModeEnabled() {
    }

    /**
     * Called when the SPCC service reports a factory reset.
     */
    public void onFactoryReset() {
    }

}
