/*
 * Stand-in for Google Play Services (a host service of the device, not served here): only the members the app calls.
 * The services count as available.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability
{
	private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

	public static GoogleApiAvailability getInstance()
	{
		return INSTANCE;
	}

	public int isGooglePlayServicesAvailable(Context _context)
	{
		return ConnectionResult.SUCCESS;
	}
}
