/*
 * Wraps a bound IServiceInterface so callers can read and change device sound settings without
 * handling RemoteException. Each method calls the same-named remote method once with its arguments
 * unchanged and returns that result. On RemoteException it logs the error under TAG and returns a
 * fallback instead: 0 for the int getter, false for the two setters.
 */
package com.britetia.spcclib.scout.media;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

import app.util.text.builder.MessageBuilder;

public class SPCCScoutMediaManager
{
	public static final String TAG = "SPCCScoutMediaManager";
	public IServiceInterface mServiceInterface;
	public Context mContext;

	public SPCCScoutMediaManager(IServiceInterface serviceInterface, Context context)
	{
		mServiceInterface = serviceInterface;
		mContext = context;

	}

	public int getDeviceOtherSound(String mode)
	{
		// A failed call returns 0, and callers cannot tell that apart from a remote 0.
		int result = 0;

		try
		{
			result = mServiceInterface.getDeviceOtherSound(mode);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : getDeviceOtherSound : "), TAG);
		}

		return result;
	}

	public boolean setDeviceOtherSound(String mode, int type)
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.setDeviceOtherSound(mode, type);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : setDeviceOtherSound : "), TAG);
		}

		return result;
	}

	public boolean setDeviceTone(int type, String soundUri)
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.setDeviceTone(type, soundUri);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : setDeviceTone : "), TAG);
		}

		return result;
	}

}
