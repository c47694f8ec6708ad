/*
 * Stand-in for Google Play Services (a host service of the device, not served here): only the members the app calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil
{
	public static boolean isUserRecoverableError(int _errorCode)
	{
		return _errorCode == ConnectionResult.SERVICE_MISSING;
	}

	public static Dialog getErrorDialog(int _errorCode, Activity _activity, int _requestCode)
	{
		return new AlertDialog.Builder(_activity).setMessage("Google Play Services: " + _errorCode).create();
	}
}
