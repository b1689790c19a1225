/*
 * Forwards static IP setup, screen lock PIN, the FDR system property, doFDR and reboot requests to
 * the remote IServiceInterface. Each method calls the same-named remote method once and catches
 * RemoteException, logging it under TAG. The boolean methods then return false. The void methods
 * give the caller no sign of failure, so a failed doFDR or doReboot simply returns.
 */
package com.britetia.spcclib.scout.security;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

import app.util.text.builder.MessageBuilder;

public class SPCCScoutSecurityManager
{

	public static final String TAG = "SPCCScoutSecurityMgr";
	public IServiceInterface mServiceInterface;
	public Context mContext;

	public SPCCScoutSecurityManager(IServiceInterface serviceInterface, Context context)
	{
		mServiceInterface = serviceInterface;
		mContext = context;
	}

	public boolean configurationOfStaticIp(String configParameters)
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.configurationOfStaticIp(configParameters);
		}
		catch (RemoteException e)
		{
			// The log label says staticIpConfiguration rather than the method name, so search the
			// log for that text.
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : staticIpConfiguration : "), TAG);
		}

		return result;
	}

	public void doFDR()
	{
		try
		{
			mServiceInterface.doFDR();
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : doFDR : "), TAG);
		}

	}

	public void doReboot()
	{
		try
		{
			mServiceInterface.doReboot();
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : doReboot : "), TAG);
		}
	}


	public boolean setScreenLockPin(String pinCode)
	{
		boolean result = false;

		try
		{
			// Only the exception is logged; pinCode itself is never written to the log here.
			result = mServiceInterface.setScreenLockPin(pinCode);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : setScreenLockPin : "), TAG);
		}

		return result;
	}

	public void writeSystemPropValueForFDR(boolean lockStatus)
	{
		try
		{
			mServiceInterface.writeSystemPropValueForFDR(lockStatus);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : writeSystemPropValueForFDR : "), TAG);
		}
	}
}
