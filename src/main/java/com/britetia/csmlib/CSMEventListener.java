package com.britetia.csmlib;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.britetia.spccservice.aidl.ICSMEventListener;
import com.britetia.spccservice.aidl.RSMInfo;

/**
 * CSM event listener; override the event methods to handle CSM events
 */

public class CSMEventListener {
    public static final String TAG = "CSMLib:CSMEventListener";
    /**
     * Binder stub handed to the service at registration; its methods may run on a binder thread,
     * so each event is posted to mHandler and the overridable method runs on that handler's
     * thread.
     */
    public ICSMEventListener callBack = new ICSMEventListener.Stub() {
        @Override
        public void onCSMChannelChanged(final int channel) {
            // Message.obtain with a Runnable sets it as the callback, so the Handler runs it
            // directly and handleMessage is never reached for these messages.
            Message msg = Message.obtain(mHandler, new Runnable() {
                @Override
                public void run() {
                    CSMEventListener.this.onCSMChannelChanged(channel);
                }
            });
            msg.sendToTarget();
        }

        @Override
        public void onCSMChannelOff() {
            Message msg = Message.obtain(mHandler, new Runnable() {
                @Override
                public void run() {
                    CSMEventListener.this.onCSMChannelOff();
                }
            });
            msg.sendToTarget();
        }

        @Override
        public void onCSMChannelOn() {
            Message msg = Message.obtain(mHandler, new Runnable() {
                @Override
                public void run() {
                    CSMEventListener.this.onCSMChannelOn();
                }
            });
            msg.sendToTarget();
        }


        @Override
        public void onCSMConnected(final RSMInfo info) {
            Message msg = Message.obtain(mHandler, new Runnable() {
                @Override
                public void run() {
                    CSMEventListener.this.onCSMConnected(info);
                }
            });
            msg.sendToTarget();
        }

        @Override
        public void onCSMDisconnected() {
            Message msg = Message.obtain(mHandler, new Runnable() {
                @Override
                public void run() {
                    CSMEventListener.this.onCSMDisconnected();
                }
            });
            msg.sendToTarget();
        }

        @Override
        public void onCSMVolumeChanged(final int volume) {
            Message msg = Message.obtain(mHandler, new Runnable() {
                @Override
                public void run() {
                    CSMEventListener.this.onCSMVolumeChanged(volume);
                }
            });
            msg.sendToTarget();
        }
    };


    /**
     * Created with no Looper argument, so it binds to the Looper of the thread constructing the
     * listener; that thread must have a Looper or construction throws.
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads what but does nothing with it; all events arrive as Runnable callbacks
            // instead.
            int what = msg.what;
        }
    };

    /**
     * This is the event method to listen for the CSM connection state change
     *
     * @param info - RSM info of the connected device
     */
    public void onCSMConnected(RSMInfo info) {
        Log.d(TAG, "CSM Connected");
    }

    /**
     * This is the event method to listen for the CSM Disconnection state change
     */
    public void onCSMDisconnected() {
        Log.d(TAG, "CSM Disconnected");
    }

    /**
     * This is the event method to listen for CSM channel change.
     *
     * @param channel - current channel number of the connected RSM
     */
    public void onCSMChannelChanged(int channel) {
        Log.d(TAG, "CSM Channel changed " + channel);
    }

    /**
     * This is the event method to listen for CSM channel ON event.
     */
    public void onCSMChannelOn() {
        Log.d(TAG, "CSM Channel ON");
    }

    /**
     * This is the event method to listen for CSM Channel off switch state change event.
     */
    public void onCSMChannelOff() {
        Log.d(TAG, "CSM Channel Off");
    }

    /**
     * This is the event method to listen for CSM volume change event.
     *
     * @param volume - the new volume.
     */

    public void onCSMVolumeChanged(int volume) {
        Log.d(TAG, "CSM volume changed " + volume);
    }


}
