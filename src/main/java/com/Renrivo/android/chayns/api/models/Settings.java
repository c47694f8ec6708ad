/*
 * Top-level settings payload pairing device settings with location settings; both fields are null
 * until filled.
 */
package com.Renrivo.android.chayns.api.models;

public class Settings
{
	private DeviceSettings deviceSettings;
	private LocationSettings locationSettings;

	public DeviceSettings getDeviceSettings()
	{
		return this.deviceSettings;
	}

	public LocationSettings getLocationSettings()
	{
		return this.locationSettings;
	}
}
