/*
 * Gives applications one entry point to the xpand service. The constructor looks the service up by
 * name in ServiceManager and wraps it, and each getter forwards one call to it, logging failures
 * and returning null instead of throwing. Construction throws IllegalStateException when no
 * service is registered under REMOTE_SERVICE_NAME. The version getters return constants compiled
 * into this library rather than asking the service.
 */
package com.britetia.xpandservice;

import android.os.ServiceManager;
import android.util.Log;

import com.britetia.xpandservice.csm.IChannelSelectManager;
import com.britetia.xpandservice.directmode.IDirectMode;
import com.britetia.xpandservice.donorradio.IDonorRadio;

/**
 * Provides access to different managers in xpand
 * e.g. direct mode manager.
 * This should be the first step in dealing with xpand.
 */
public class XpandManager {

  public static final String LOG_TAG = "XPAND-LIB";
  public static final String REMOTE_SERVICE_NAME     = "xpand_service";

  public IXpandService mXpandService;
  public static XpandManager sXpandMgr;

  /**
   * Creates the shared instance on first call and returns that same one afterwards; the public
   * constructor can still create separate instances.
   */
  public static XpandManager getInstance()
  {
    if (sXpandMgr == null) {
      sXpandMgr = new XpandManager();
    }

    return sXpandMgr;
  }

  /**
   * Connects to the remote xpand service.
   */
  public XpandManager()
  {
    initService();
  }

  private void initService()
  {
    // Access the remote service to get the managers from...
    mXpandService = IXpandService.Stub.asInterface(ServiceManager.getService(REMOTE_SERVICE_NAME));

    // asInterface returns null when ServiceManager returns no binder, so a missing service
    // surfaces here.
    if (mXpandService == null) {
      throw new IllegalStateException("Failed to find xpand mXpandService [" + REMOTE_SERVICE_NAME + "]");
    }
  }

  public IChannelSelectManager getChannelSelectManager()
  {
    IChannelSelectManager csMgr = null;
    try {
      csMgr = mXpandService.getChannelSelectManager();
    }
    catch (Exception e) {
      Log.e(LOG_TAG, "Error accessing CSM manager: " + e.getMessage());
    }

    return csMgr;
  }

  public IDirectMode getDirectModeManager()
  {
    IDirectMode dmMgr = null;
    try {
      dmMgr = mXpandService.getDirectModeManager();
    }
    catch (Exception e) {
      // On failure the binder is looked up again and mXpandService is replaced, but this call
      // still returns null; a later call uses the new connection. If the lookup fails again, the
      // IllegalStateException escapes to the caller.
      Log.e(LOG_TAG, "Error accessing direct mode manager: " + e.getMessage() + ", trying to reconnect");
      initService();
    }

    return dmMgr;
  }

  public IDonorRadio getDonorRadioManager()
  {
    IDonorRadio drMgr = null;
    try {
      drMgr = mXpandService.getDonorRadioManager();
    }
    catch (Exception e) {
      Log.e(LOG_TAG, "Error accessing donor radio manager: " + e.getMessage());
    }

    return drMgr;
  }

  public static String getCSMVersion()
  {
    // These values come from this library's BuildConfig, not from the service;
    // IDirectMode.getVersion asks the remote side instead.
    return BuildConfig.CSM_VERSION;
  }

  public static String getDirectModeVersion()
  {
    return BuildConfig.DM_VERSION;
  }

  public static String getDonorRadioVersion()
  {
    return BuildConfig.DR_VERSION;
  }

}
