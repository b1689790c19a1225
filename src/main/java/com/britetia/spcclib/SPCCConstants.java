/*
 * Key-name strings for the push-to-talk, SOS and camera hardware keys.
 */
package com.britetia.spcclib;

public class SPCCConstants {
	public static final String PTT_KEY = "KEYCODE_PTT";
	public static final String SOS_KEY = "KEYCODE_SOS";
	public static final String CAMERA_KEY = "KEYCODE_CAMERA";
}
