/*
 * Checks APN and GPS requests locally, then forwards each one to the remote service interface and
 * reports the outcome as a boolean. Every method returns false when the local check fails or the
 * binder call throws RemoteException, so false covers both a rejected request and a failed
 * transport.
 */
package com.britetia.spcclib.protect;

import android.os.RemoteException;

import com.britetia.spccservice.aidl.APNInfo;
import com.britetia.spccservice.aidl.IServiceInterface;

public class SPCCSettings {
	
	public IServiceInterface mServiceInterface;
	
	public SPCCSettings(IServiceInterface serviceInterface) {
		mServiceInterface = serviceInterface;
	}

	public boolean deleteApn(String apnName, String apnProtocol) {
		boolean status=false;
		// Only name and protocol are checked; either one null or empty returns false without
		// calling the service.
		if (null==apnName || apnName.isEmpty() || null==apnProtocol || apnProtocol.isEmpty())
			return status;
		try {
			status=mServiceInterface.deleteApn(apnName,apnProtocol);
		} catch (RemoteException e) {
		
		}
		return status;
	}

	public boolean createApn(String apnName, String apnURL, String apnUserName,
			String apnPassword) {
		boolean status=false;
		// Username and password are not checked and may be null or empty; only name and URL are
		// required.
		if (null==apnName || apnName.isEmpty() || null==apnURL || apnURL.isEmpty())
			return status;

		int index=-1;
		try {
			index = mServiceInterface.createApn(apnName, apnURL, apnUserName, apnPassword);
			// This service call returns an index rather than a boolean: any value of 0 or more
			// counts as success, so 0 gives true and -1 gives false.
			if(index>=0)
					status = true;
			
		} catch (RemoteException e) {
		}
		return status;
	
	}

	public boolean setDefaultApn(String apnName, String apnProtocol) {
		
		boolean status=false;
		if (null==apnName || apnName.isEmpty() || null==apnProtocol || apnProtocol.isEmpty())
			return status;
		try {
			status = mServiceInterface.setDefaultApn(apnName,apnProtocol);
		} catch (RemoteException e) {
		}
		return status;
	}


	public boolean isApnExists(String apnName, String apnProtocol) {
		boolean status=false;
		if (null==apnName || apnName.isEmpty() || null==apnProtocol || apnProtocol.isEmpty())
			return status;
		try {
			status = mServiceInterface.isApnExists(apnName,apnProtocol);
		} catch (RemoteException e) {
		}
		return status;
	}

	/**
	 * No local check; the flag goes straight to the service.
	 */
	public boolean setGPSState(boolean enable) {
		boolean status=false;
		try {
			status = mServiceInterface.setGPSState(enable);
		} catch (RemoteException e) {
			
		}
		return status;
	}

	public boolean createApn(String apnName, String apnURL, String apnUserName,
			String apnPassword,boolean setDefault) {
		boolean status=false;
		if (null==apnName || apnName.isEmpty() || null==apnURL || apnURL.isEmpty())
			return status;

		try {
			// Unlike the four-argument overload, this one calls createApnDefault, which returns a
			// boolean directly instead of an index.
			status = mServiceInterface.createApnDefault(apnName, apnURL, apnUserName, apnPassword,setDefault);
		} catch (RemoteException e) {
		}
		return status;
	
	}

	public boolean createApn(APNInfo apnInfo) {
		boolean status=false;
		if (null==apnInfo)
			return status;

		try {
			// The APNInfo object is sent as it is; only a null object is rejected here, and its
			// fields are not inspected.
			status = mServiceInterface.createAPN(apnInfo);
		} catch (RemoteException e) {
		}
		return status;
	}
	  
	public boolean createApn(APNInfo apnInfo,boolean setDefault){
		boolean status=false;
		if (null==apnInfo)
			return status;

		try {
			status=mServiceInterface.createAPNDefault(apnInfo,setDefault);
		} catch (RemoteException e) {
		}
		return status;
	}

}
