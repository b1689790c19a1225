/*
 * Library version string, logged when SPCCServiceProvider is constructed.
 */
package com.britetia.spcclib;

public class VersionInfo {
	public static final String version = "3.4.2";
}
