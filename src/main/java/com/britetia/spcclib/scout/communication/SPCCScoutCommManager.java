/*
 * Reads and sets the do-not-disturb mode through the remote service, logging any RemoteException
 * under TAG.
 */
package com.britetia.spcclib.scout.communication;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCScoutCommManager {

	public Context mContext;
	public IServiceInterface mServiceInterface;

	public static final String TAG = "SPCCScoutCommManager";

	public SPCCScoutCommManager(IServiceInterface val, Context context) {
		mServiceInterface = val;
		mContext = context;
	}

	public int getDNDModeState() {

		int retVal = 0;
		try {
			// After a RemoteException the method returns 0, the same value a service reply of 0
			// would give.
			retVal = mServiceInterface.getDNDModeState();
		} catch (RemoteException e) {
			Log.e(TAG, " : getDNDModeState : " + e.toString());
		}
		return retVal;
	}

	public void setDNDMode(int state) {

		try {
			// state is sent as given, with no range check here.
			mServiceInterface.setDNDMode(state);
		} catch (RemoteException e) {
			Log.e(TAG, " : setDNDMode : " + e.toString());
		}
	}

}
