/*
 * Forwards per-package privilege control and app install and uninstall locks to the remote
 * IServiceInterface, with one remote call per method and arguments unchanged. RemoteException
 * never escapes. disable, enable and enableService print the stack trace and return.
 * getAppPrivileges, isEnabled and isPrivilegedApplication print it and return 0 or false. The lock
 * methods and setApplicationEnabled return false with no output. disable, enable and enableService
 * write a debug line to Log before the remote call, so that line appears even when the call fails.
 */
package com.britetia.spcclib.sentrify;

import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCSentrifyManager
{
    public static final String TAG = "SPCCSentrify";
    /**
     * The three values are distinct powers of two, so they can be combined with bitwise OR:
     * NO_UNINSTALL_FEATURE | RESTART_ON_CRASH_FEATURE is 5, and each one can be tested with &.
     */
    public static final int NO_UNINSTALL_FEATURE = 1;
    public static final int DO_NOT_KILL_FEATURE = 2;
    public static final int RESTART_ON_CRASH_FEATURE = 4;

    public IServiceInterface mServiceInterface;

    public SPCCSentrifyManager(IServiceInterface serviceInterface)
    {
        mServiceInterface = serviceInterface;
    }

    public void disable (String packageName)
    {
        try
        {
            Log.d (TAG, "spcclib disable sentrify previlages " + packageName);
            mServiceInterface.disableSentrifyPrivileges (packageName);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public void enable (String packageName, boolean noUninstall, boolean doNotKill, boolean restartOnCrash)
    {
        try
        {
            Log.d (TAG, "spcclib enable: " + packageName + " " + noUninstall + " " + doNotKill + " " + restartOnCrash);
            // The flags reach the service in the order noUninstall, doNotKill, restartOnCrash;
            // swapping two arguments would grant a different feature.
            mServiceInterface.enableSentrifyPrivileges (packageName, noUninstall, doNotKill, restartOnCrash);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public void enableService (boolean enable)
    {
        Log.d (TAG, "spcclib enableService = " + enable);
        try
        {
            mServiceInterface.enableSentrifyService (enable);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public boolean getAppInstallLock()
    {
        try
        {
            return mServiceInterface.getAppInstallLock();
        }
        catch (RemoteException e)
        {
            // This false is returned without any log, so a failure looks the same as a remote
            // false.
            return false;
        }
    }

    public int getAppPrivileges (String packageName)
    {
        try
        {
            return mServiceInterface.getAppPrivileges (packageName);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        // Reached only after a RemoteException, because a successful call returns inside the try.
        return 0;
    }

    public boolean getAppUninstallLock()
    {
        try
        {
            return mServiceInterface.getAppUninstallLock();
        }
        catch (RemoteException e)
        {
            return false;
        }
    }

    public boolean isEnabled()
    {
        try
        {
            return mServiceInterface.isSentrifyEnabled();
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean isPrivilegedApplication (String packageName)
    {
        try
        {
            // A false result may mean the service answered false or the call failed; only the
            // printed stack trace tells them apart.
            return mServiceInterface.isPrivilegedApplication (packageName);
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public boolean setAppInstallLock(boolean appLock)
    {
        try
        {
            return mServiceInterface.setAppInstallLock(appLock);
        }
        catch (RemoteException e)
        {
            return false;
        }
    }

    public boolean setAppUninstallLock(boolean appLock)
    {
        try
        {
            return mServiceInterface.setAppUninstallLock(appLock);
        }
        catch (RemoteException e)
        {
            return false;
        }
    }

    public boolean setApplicationEnabled(String profileName, boolean state)
    {
        try
        {
            return mServiceInterface.setApplicationEnabled(profileName, state);
        }
        catch (RemoteException e)
        {
            return false;
        }
    }
}
