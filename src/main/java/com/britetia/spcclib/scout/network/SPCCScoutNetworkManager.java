/*
 * Exposes hotspot, tethering, SIM, IMEI, mobile data, APN and VPN operations of a remote service
 * through the IServiceInterface handed in at construction. Every method makes one call to the
 * same-named method on mServiceInterface with its arguments unchanged and returns the remote
 * result. Each method catches RemoteException itself, so callers get a fallback value instead.
 * That value is false for booleans, an empty string for strings, and 0 or -1 for ints. Every
 * method except switchSIMSlot also logs the exception under TAG.
 */
package com.britetia.spcclib.scout.network;

import android.content.Context;
import android.os.RemoteException;

import com.britetia.spccservice.aidl.IServiceInterface;

import app.util.text.builder.MessageBuilder;

public class SPCCScoutNetworkManager
{
	public static final String TAG = "SPCCScoutNetworkManager";
	/**
	 * Must be set before any call. None of the methods checks it for null, and only
	 * RemoteException is caught.
	 */
	public IServiceInterface mServiceInterface;
	public Context mContext;

	public SPCCScoutNetworkManager(IServiceInterface serviceInterface, Context context)
	{
		mServiceInterface = serviceInterface;
		mContext = context;
	}

	public boolean configWiFiHotSpot(String profile)
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.configWiFiHotSpot(profile);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : configWiFiHotSpot : "), TAG);
		}

		return result;
	}

	public boolean getBluetoothTetherState()
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.getBluetoothTetherState();
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : getBluetoothTetherState : "), TAG);
		}

		return result;
	}

	public String getImei(int simSlot)
	{
		// The empty string comes back only when the remote call throws, so callers testing isEmpty
		// cannot tell it from an empty remote answer.
		String result = "";

		try
		{
			result = mServiceInterface.getImei(simSlot);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : getImei : "), TAG);
		}

		return result;
	}

	public int getMobileDataState()
	{
		// Starts at -1, not 0, so a failed call is reported as -1, while setMobileApnProfile below
		// falls back to 0.
		int result = -1;

		try
		{
			result = mServiceInterface.getMobileDataState();
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : getMobileDataState : "), TAG);
		}

		return result;
	}

	public String getNetworkTypeName()
	{
		String result = "";

		try
		{
			result = mServiceInterface.getNetworkTypeName();
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : getNetworkTypeName : "), TAG);
		}

		return result;
	}

	public boolean getUSBTetherState()
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.getUSBTetherState();
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : getUSBTetherState : "), TAG);
		}

		return result;
	}

	public boolean getWifiTetherState()
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.getWifiTetherState();
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : getWifiTetherState : "), TAG);
		}

		return result;
	}

	public boolean isSimAvailable()
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.isSimAvailable();
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : isSimAvailable : "), TAG);
		}

		return result;
	}

	public boolean removeVpnProfile(String profileName, int index)
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.removeVpnProfile(profileName, index);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : removeVpnProfile : "), TAG);
		}

		return result;
	}

	public int setMobileApnProfile(String ssid, String userName, String authKey)
	{
		// 0 is the fallback when the remote call throws.
		int result = 0;

		try
		{
			result = mServiceInterface.setMobileApnProfile(ssid, userName, authKey);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : setMobileApnProfile : "), TAG);
		}

		return result;
	}

	public String setVpnProfile(String vpnConfig)
	{
		// On failure the caller gets an empty string, not the service's reply.
		String result = "";

		try
		{
			result = mServiceInterface.setVpnProfile(vpnConfig);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : setVpnProfile : "), TAG);
		}

		return result;
	}

	public boolean startTethering(int type)
	{
		boolean result = false;

		try
		{
			// type is passed through with no range check here, so any int reaches the service.
			result = mServiceInterface.startTethering(type);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : startTethering : "), TAG);
		}

		return result;
	}

	public boolean stopTethering(int type)
	{
		boolean result = false;

		try
		{
			result = mServiceInterface.stopTethering(type);
		}
		catch (RemoteException e)
		{
			MessageBuilder.log(e, MessageBuilder.newBuilder(" : stopTethering : "), TAG);
		}

		return result;
	}

	public boolean switchSIMSlot(int slot)
	{
		// Unlike every other method here, a RemoteException is swallowed without a log entry, so
		// false is the only trace of a failure.
		boolean result = false;
		try
		{
			result = mServiceInterface.switchSIMSlot(slot);
		}

		catch (RemoteException r)
		{
			// failure is reported as false
		}
		return result;
	}
}
