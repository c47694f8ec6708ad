/*
 * A position given as latitude and longitude; getters only, no setters.
 */
package com.Renrivo.android.chayns.api.models;

public class GeoPosition
{
	private double latitude;
	private double longitude;

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}
}
