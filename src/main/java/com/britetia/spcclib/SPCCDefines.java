/*
 * Integer IDs passed to SPCCServiceProvider.getSpccService, which builds a new manager object for
 * each; IDs run from 1 to 15 with no gaps, and any other value makes that method return null.
 */
package com.britetia.spcclib;

/**
 * Used to define the manager ID to get its object
 */
public class SPCCDefines {
	public static final int SPCC_SETTINGS=1;
	public static final int SPCC_LOCATION=2;
	public static final int SPCC_UTIL=3;
	public static final int SPCC_COMMON=4;
	public static final int SPCC_TELEPHONY=5;
	public static final int SPCC_SENSOR_MANAGER=6;
	public static final int SPCC_CONTROL_MANAGER=7;
	public static final int SPCC_SENTRIFY_MANAGER=8;
	public static final int SPCC_PTT_UTIL=9;

	// Scout Support
	public static final int SPCC_SCOUT_APP_MANAGER=10;
	/**
	 * Values 10 through 15 select the manager classes in the scout packages.
	 */
	public static final int SPCC_SCOUT_COMMUNICATION_MANAGER=11;
	public static final int SPCC_SCOUT_GENERAL_MANAGER=12;
	public static final int SPCC_SCOUT_MEDIA_MANAGER=13;
	public static final int SPCC_SCOUT_NETWORK_MANAGER=14;
	public static final int SPCC_SCOUT_SECURITY_MANAGER=15;
}
