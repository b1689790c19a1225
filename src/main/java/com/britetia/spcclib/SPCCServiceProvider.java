package com.britetia.spcclib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.os.ServiceManager;
import android.util.Log;

import com.britetia.spcclib.control.SPCCControlManager;
import com.britetia.spcclib.protect.SPCCSensorManager;
import com.britetia.spcclib.protect.SPCCSettings;
import com.britetia.spcclib.protect.SPCCTelephony;
import com.britetia.spcclib.scout.app.SPCCScoutAppManager;
import com.britetia.spcclib.scout.communication.SPCCScoutCommManager;
import com.britetia.spcclib.scout.general.SPCCScoutGenManager;
import com.britetia.spcclib.scout.media.SPCCScoutMediaManager;
import com.britetia.spcclib.scout.network.SPCCScoutNetworkManager;
import com.britetia.spcclib.scout.security.SPCCScoutSecurityManager;
import com.britetia.spcclib.sentrify.SPCCSentrifyManager;
import com.britetia.spcclib.spcccommon.SPCCCommon;
import com.britetia.spcclib.spcccommon.SPCCLocation;
import com.britetia.spcclib.spccpttutil.SPCCPTTUtil;
import com.britetia.spcclib.spccutil.SPCCUtil;
import com.britetia.spccservice.aidl.IServiceInterface;

/**
 *  This is the interface from which you can get an instance of the SPCC or any pending
 *  sub system. \n
 * <br>
 * <b>How to Use </b><br>
 * To Initialize <br>
 * <i>SPCCServiceProvider spcc = SPCCServiceProvider.get(this);</i> <br>
 * <i>SPCCLocation location = (SPCCLocation)spcc.getSpccService(SPCCDefines.SPCC_LOCATION);</i> <br>
 *
 */
public class SPCCServiceProvider {

    /**
     * Log tag used by initSPCCService; the constructor logs under its own "SPCC_Lib" tag instead.
     */
    public static final String TAG = "SPCC_LIB";
    public final String SPCC_SERVICE_V3_PKG_NAME = "com.britetia.spcc";

    final public Context mContext;

    /**
     * Updated only from the connection-state broadcast, so it stays false until the first
     * broadcast arrives, even when initSPCCService succeeded.
     */
    public boolean isSvrConnected = false;
    /**
     * Process-wide singleton set by the first get call; later calls reuse it and ignore their
     * Context.
     */
    public static SPCCServiceProvider me = null;
    /**
     * Name looked up in ServiceManager on Android Q and later, and through
     * Context.getSystemService on older releases.
     */
    public static final String SPCC_SERVICE = "spccsystemservice";
    public ISPCCServiceConnectionListener listener = null;

    public IServiceInterface mServiceInterface = null;
    public final Binder mBinder = new Binder();

    /**
     * Action of the broadcast the service sends when its connection state changes.
     */
    public final IntentFilter intentFilter = new IntentFilter("spcc_system_service_connection_state");


    /**
     * A broadcast without the "state" extra counts as connected. On a connect, the binder is
     * fetched again before the listener runs, so the listener sees a fresh interface.
     */
    public final BroadcastReceiver svrConnectioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent != null) {
                // Only a non-null intent changes the state; a null intent leaves both the flag and
                // the listener untouched.
                isSvrConnected = intent.getBooleanExtra("state", true);
                if(isSvrConnected) {
                    initSPCCService();
                }
                if(listener != null) {
                    listener.onServiceConnectionResult(isSvrConnected);
                }
            }
        }
    };

	/**
	 * This API is used in initializing the SPCC service connection. This API is used
	 * if no callback is needed to inform the user about the service connection status.
	 * Context is the parameter that has to be sent. "this" is not a valid Context object in <br>
	 * Context APIs like getSystemService() etc, one needs to call first
	 * getApplicationContext() to get the Context object and then call the
	 * desired API in case of using this library in <br>
	 * background service.
	 */
    public static SPCCServiceProvider get(Context context) {
        // This check is not synchronized, so two threads calling get at the same time can each
        // build an instance.
        if (me == null) {
            me = new SPCCServiceProvider(context, null);
        }
        return me;
    }

	/**
	 * This API is used in initializing the SPCC service connection. This API is used if
	 * callback is needed to inform the user about the service connection status.
	 * Context is the parameter that has to be sent. "this" <br>
	 * is not a valid Context object in Context APIs like getSystemService()
	 * etc, one needs to call first getApplicationContext() to get the Context
	 * object and then call the desired API in case of using this <br>
	 * library in background service.
	 */
    public static SPCCServiceProvider get(Context context, ISPCCServiceConnectionListener listener) {
        // If an instance already exists, its Context and binder are kept and only the listener is
        // replaced.
        if (me == null) {
            me = new SPCCServiceProvider(context, listener);
        }
        // Every non-null listener gets a callback on a new thread reporting whether the service
        // interface is currently available.
        if (listener != null) {
            me.listener = listener;
            me.notifyListener(me.mServiceInterface != null);
        }
        return me;
    }

	/**
	 * Currently does nothing.
	 */
    public void close() {

    }

    /**
     * Each instance made here also fetches the binder and may register a receiver, so get is the
     * expected entry point.
     */
    public SPCCServiceProvider(Context context, ISPCCServiceConnectionListener listener) {
        this.mContext = context;
        this.listener = listener;

        Log.v("SPCC_Lib", "Loaded SPCC Lib. VersionName:" + VersionInfo.version);

        //If not connected then try to connect
        initSPCCService();
        // The receiver is registered even when the first lookup did not find the service, so later
        // connection broadcasts can still fetch the interface.
        mContext.registerReceiver(svrConnectioReceiver, intentFilter);
    }

    /**
     * Any failure, including a missing service that leaves mServiceInterface null, is caught and
     * printed. The interface can then stay null, and managers built from it will carry that null.
     */
    private void initSPCCService() {
        try {
            Log.d(TAG, "Build.VERSION.SDK_INT is " + Build.VERSION.SDK_INT);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                mServiceInterface = IServiceInterface.Stub.asInterface(ServiceManager.getService(SPCC_SERVICE));
            }
            else{
                mServiceInterface = IServiceInterface.Stub.asInterface((IBinder) mContext.getSystemService(SPCC_SERVICE));
            }
            // mBinder is the same token on every call, so reconnects register the same binder and
            // package name again.
            mServiceInterface.registerDeathRecepient(mBinder, mContext.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false only when the package manager reports the name as not found.
     */
    private boolean isSPCCV3IsInstalled()
    {
        boolean installed = true;
        try {
            mContext.getPackageManager().getPackageInfo(SPCC_SERVICE_V3_PKG_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * The callback runs on a new background thread, so listeners must not touch UI objects
     * directly.
     */
    private void notifyListener(final boolean state) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if(SPCCServiceProvider.this.listener != null) {
                    SPCCServiceProvider.this.listener.onServiceConnectionResult(state);
                }
            }
        });
        thread.start();
    }

	/**
	 * You can get the sub system class from this API. In place of spcc_subsys_id you can specify
	 * respective subsystem ID's.
	 */
	public Object getSpccService(int spcc_subsys_id){
		// Each call builds a new manager bound to the current mServiceInterface. Managers made
		// before a reconnect keep the old interface.
		switch(spcc_subsys_id){
		case SPCCDefines.SPCC_COMMON:
			return new SPCCCommon(mServiceInterface, mContext);
		case SPCCDefines.SPCC_LOCATION:
			return new SPCCLocation(mServiceInterface, mContext);
		case SPCCDefines.SPCC_UTIL:
			return new SPCCUtil(mServiceInterface, mContext);
		case SPCCDefines.SPCC_SETTINGS:
			// Settings, telephony and Sentrify managers are built without a Context.
			return new SPCCSettings(mServiceInterface);
		case SPCCDefines.SPCC_TELEPHONY:
			return new SPCCTelephony(mServiceInterface);
		case SPCCDefines.SPCC_SENSOR_MANAGER:
			return new SPCCSensorManager(mServiceInterface, mContext);
		case SPCCDefines.SPCC_CONTROL_MANAGER:
			return new SPCCControlManager(mServiceInterface, mContext);
		case SPCCDefines.SPCC_SENTRIFY_MANAGER:
			return new SPCCSentrifyManager(mServiceInterface);
        case SPCCDefines.SPCC_PTT_UTIL:
            return new SPCCPTTUtil(mServiceInterface, mContext);
        // Scout Support
        case SPCCDefines.SPCC_SCOUT_APP_MANAGER:
            return new SPCCScoutAppManager(mServiceInterface, mContext);
        case SPCCDefines.SPCC_SCOUT_COMMUNICATION_MANAGER:
            return new SPCCScoutCommManager(mServiceInterface, mContext);
        case SPCCDefines.SPCC_SCOUT_GENERAL_MANAGER:
            return new SPCCScoutGenManager(mServiceInterface, mContext);
        case SPCCDefines.SPCC_SCOUT_MEDIA_MANAGER:
            return new SPCCScoutMediaManager(mServiceInterface, mContext);
        case SPCCDefines.SPCC_SCOUT_NETWORK_MANAGER:
            return new SPCCScoutNetworkManager(mServiceInterface, mContext);
        case SPCCDefines.SPCC_SCOUT_SECURITY_MANAGER:
            return new SPCCScoutSecurityManager(mServiceInterface, mContext);
		}
		// IDs with no matching case return null, so callers must check before casting.
		return null;
	}

    public boolean isServiceConnected() {
        return isSvrConnected;
    }
}
