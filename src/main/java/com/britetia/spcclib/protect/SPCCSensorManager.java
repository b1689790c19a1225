/*
 * Registers a SensorEventListener with the remote service, tagging it with the calling app's
 * package name and the listener's current fall-height and impact-threshold values.
 */
package com.britetia.spcclib.protect;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCSensorManager{

	public IServiceInterface mServiceInterface;
	public Context mContext;
	
	public SPCCSensorManager(IServiceInterface service,Context mContext){
		this.mServiceInterface = service;
		this.mContext=mContext;
	}
	
	public boolean registerSensorEventListener(SensorEventListener listener, int senseGeneration) {
		boolean isListenerAdded=false;
		try {
			// Height and threshold are copied as ints at this moment, so changing them on the
			// listener later has no effect until it is registered again; a RemoteException leaves
			// the result false.
			isListenerAdded=mServiceInterface.registerSensorEventListener(mContext.getPackageName(), listener.callBack, senseGeneration, listener.getFallHeight(), listener.getImpactThreshold());
		} catch (RemoteException e) {
		}
		return isListenerAdded;
	}
}
