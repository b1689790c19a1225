package com.britetia.csmlib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.britetia.spccservice.aidl.ICSMServiceInterface;

/**
 * CSM service provider class to be used to get the CSM service instance
 */


public class CSMServiceProvider {

    /**
     * Instance field, unlike the static constants, but the value is fixed.
     */
    public final String TAG = "CSMLib";
    public static final String CSM_SERVICE = "csmsystemservice";
    public boolean isSvrConnected = false;
    /**
     * Shared instance; only the first context and listener passed to get build it, later calls
     * reuse it.
     */
    public static CSMServiceProvider me;
    public final Context mContext;
    public ICSMServiceConnectionListener listener = null;
    public final Binder mBinder = new Binder();
    public ICSMServiceInterface mServiceInterface;
    public final IntentFilter intentFilter = new IntentFilter("csm_system_service_connection_state");
    /**
     * Updates connection state from a broadcast; a missing "state" extra counts as connected.
     */
    public final BroadcastReceiver svrConnectioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            if (intent != null) {
                isSvrConnected = intent.getBooleanExtra("state", true);
                // Re-fetches the service binder on reconnect, since the earlier one may belong to
                // a dead process.
                if (isSvrConnected) initCSMService();
                if (listener != null) {
                    listener.onServiceConnectionResult(isSvrConnected);
                }
            }
        }
    };

    /**
     * @param context - context of the caller app
     */
    public CSMServiceProvider(Context context, ICSMServiceConnectionListener csmListener) {
        this.mContext = context;
        this.listener = csmListener;
        Log.v(TAG, "Loaded CSM Lib. VersionName:1.1.1");
        // Binder lookup runs synchronously in the constructor; any failure leaves
        // mServiceInterface null.
        initCSMService();
        // The receiver is registered even if the first lookup failed, so a provider built while
        // the service was down still hears later connection broadcasts.
        mContext.registerReceiver(svrConnectioReceiver, intentFilter);

    }

    /**
     * This method is used to get the CSMServiceProvider instance. A singleton design pattern
     *
     * @param context application or activity context
     * @return CSMServiceProvider instance
     */
    public static CSMServiceProvider get(Context context, ICSMServiceConnectionListener iListener) {
        if (me == null) {
            me = new CSMServiceProvider(context, iListener);
        }
        // A non-null listener replaces the previous one and is told the current connection state
        // on a new thread.
        if (iListener != null) {
            me.listener = iListener;
            me.notifyListener(me.isSvrConnected && me.mServiceInterface != null);
        }
        return me;
    }

    private void initCSMService() {
        try {
            Log.v(TAG, "initCSMService");
            // From API 29 the binder is read from ServiceManager; earlier releases obtain it
            // through getSystemService.
            if (Build.VERSION.SDK_INT >= 29)
                mServiceInterface = ICSMServiceInterface.Stub.asInterface(ServiceManager.getService(CSM_SERVICE));
            else
                mServiceInterface = ICSMServiceInterface.Stub.asInterface((IBinder) mContext.getSystemService(CSM_SERVICE));

            // Sends mBinder so the service can notice this process dying; a null interface here
            // throws and is swallowed by the catch.
            mServiceInterface.registerDeathRecepient(mBinder, mContext.getPackageName());
            isSvrConnected = true;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyListener(final boolean isConnected) {
        // Runs on a new background thread, so the listener must not touch UI directly.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null)
                    listener.onServiceConnectionResult(isConnected);
            }
        }).start();
    }

    /**
     * @return true if it is connected, false otherwise
     */
    public boolean isServiceConnected() {
        return isSvrConnected;
    }

    /**
     * Get the CSM manager to provide access to CSM APIs
     *
     * @param context - context of the caller app
     * @return CSMManager reference for CSM specific APIs
     */
    public CSMManager get(Context context) {
        // Builds the shared instance if absent but still uses this instance's interface, which may
        // be null.
        if (me == null)
            me = new CSMServiceProvider(context, null);
        return new CSMManager(mServiceInterface, context);
    }

    public void close() {
    }

}
