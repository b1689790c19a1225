/*
 * Forwards call-control requests (answer, end, emergency numbers, emergency call) and precise
 * call-state listener registration to the remote service. Each method returns false or null when
 * the binder call throws RemoteException.
 */
package com.britetia.spcclib.protect;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCTelephony {

	public IServiceInterface mServiceInterface;
	
	public SPCCTelephony(IServiceInterface serviceInterface) {
		mServiceInterface = serviceInterface;
	}
	
	
	public boolean registerPreciseCallStateListener(Context context,PreciseCallStateListener mListener,int preciseEventStates)
    {
    	boolean registered= false;
    	
    	try {
			// The package name comes from the context passed in, not from a stored one; the
			// service is handed the listener's binder stub callBack.
			registered = mServiceInterface.registerPreciseCallStateListener(context.getPackageName(), mListener.callBack, preciseEventStates);
		} catch (RemoteException e) {
		}
    	return registered;
    }
  
	public boolean answerCall() {
		boolean answered= false;
		try {
			answered = mServiceInterface.answerCall();
		} catch (RemoteException e) {
			
		}
		return answered;
	}   
	  
	public boolean endCall() {
		boolean status= false;
		try {
			status = mServiceInterface.endCall();
		} catch (RemoteException e) {
			
		}
		return status;
	}
	
	public String[] getEmergencyNumbers() {
		String[] emergencyNumbers = null;
		try {
			emergencyNumbers = mServiceInterface.getEmergencyNumbers();
		} catch (RemoteException e) {
		}
		// Null after a RemoteException, otherwise whatever array the service returned.
		return emergencyNumbers;
	}

	public boolean placeEmergencyCall(String emergencyNumber) {
		boolean status= false;
		try {
			// The number is passed without checks, so null or empty input still reaches the
			// service.
			status = mServiceInterface.placeEmergencyCall(emergencyNumber);
		} catch (RemoteException e) {
			
		}
		return status;
	
	}
}
