/*
 * Stand-in for Google Play Services (a host service of the device, not served here): only the members the app calls.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener
{
	void onLocationChanged(Location _location);
}
