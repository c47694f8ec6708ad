/*
 * Stand-in for Google Play Services (a host service of the device, not served here): only the members the app calls.
 */
package com.google.android.gms.common;

public class ConnectionResult
{
	public static final int SUCCESS = 0;
	public static final int SERVICE_MISSING = 1;
}
