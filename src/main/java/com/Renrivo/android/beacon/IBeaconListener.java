package com.Renrivo.android.beacon;

import com.Renrivo.android.beacon.models.SlitteBeacon;

/**
 * Told when a watched beacon comes into range or leaves it
 */
public interface IBeaconListener
{
	void inRange(SlitteBeacon _beacon);

	void outRange(SlitteBeacon _beacon);
}
