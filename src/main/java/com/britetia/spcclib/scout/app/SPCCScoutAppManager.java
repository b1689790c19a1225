/*
 * Forwards package-management requests (enable, disable, install, uninstall, force-stop) and a
 * preferred-activity replacement to the remote service. The boolean methods return false when the
 * binder call throws RemoteException, without logging. The two void methods instead log the
 * exception under TAG and return normally.
 */
package com.britetia.spcclib.scout.app;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCScoutAppManager {

    public Context mContext;
    public IServiceInterface mServiceInterface;

    public static final String TAG = "SPCCScoutAppManager";

    public SPCCScoutAppManager(IServiceInterface val, Context context) {
        mServiceInterface = val;
        mContext = context;
    }

    public boolean disablePackage(String packageName) {
        boolean status = false;
        try {
            // The package name is passed on without local checks.
            status = mServiceInterface.disablePackage(packageName);
        } catch (RemoteException e) {
        }
        return status;
    }

    /**
     * Calls a separate service method, disablePackageUser, not the one disablePackage uses; the
     * result is handled the same way.
     */
    public boolean disablePackageUser(String packageName) {
        boolean status = false;
        try {
            status = mServiceInterface.disablePackageUser(packageName);
        } catch (RemoteException e) {
        }
        return status;
    }

    public boolean enablePackage(String packageName) {
        boolean status = false;
        try {
            status = mServiceInterface.enablePackage(packageName);
        } catch (RemoteException e) {
        }
        return status;
    }

    public void forceStopPackage(String packageName) {
        try {
            // Nothing is returned, so a caller cannot learn from this method whether the stop
            // happened; only a RemoteException is logged.
            mServiceInterface.forceStopPackage(packageName);
        } catch (RemoteException e) {

            Log.e(TAG, " : forceStopPackage : " + e.toString());
        }
    }

    public boolean installPackage(String filePath) {
        boolean status = false;

        try {
            // filePath is passed to the service as a string and is neither opened nor checked
            // here.
            status = mServiceInterface.installPackage(filePath);
        } catch (RemoteException e) {
        }
        return status;
    }

    public void replacePreferredActivity() {

        try {
            // No arguments are sent; a RemoteException is logged and then dropped.
            mServiceInterface.replacePreferredActivity();
        } catch (RemoteException e) {

            Log.e(TAG, " : configVpnProfile : " + e.toString());
        }
    }

    public boolean unInstallPackage(String packageName) {
        boolean status = false;

        try {
            status = mServiceInterface.unInstallPackage(packageName);
        } catch (RemoteException e) {
        }
        return status;
    }

}
