/*
 * Feeds hand-built iBeacon advertisement bytes to a BeaconManager that watches a single beacon,
 * and records each inRange call as "major/minor". It checks that one listener call results only
 * from an advertisement whose major and minor match the watched beacon, and only the first time
 * that beacon is seen. Repeated or truncated data must not add a second entry.
 */
package com.Renrivo.android.beacon;

import static org.junit.Assert.assertEquals;

import com.Renrivo.android.beacon.models.SlitteBeacon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * iBeacon advertisements: only a watched beacon (UUID, major, minor) comes into range, once
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconManagerTest
{
	/**
	 * Builds a 23-byte body: two header bytes, a 16-byte UUID at offsets 2 to 17, then major and
	 * minor as big-endian 16-bit values. For major 300, byte 18 is 300 >> 8 = 1 and byte 19 is
	 * (byte) 300 = 44. The last byte stays 0.
	 */
	private static byte[] advertisement(int _major, int _minor)
	{
		byte[] data = new byte[23];
		data[0] = 0x02;
		data[1] = 0x15;
		byte[] uuid = {(byte) 0xf7, (byte) 0x82, 0x6d, (byte) 0xa6, 0x4f, (byte) 0xa2, 0x4e, (byte) 0x98, (byte) 0x80, 0x24, (byte) 0xbc, 0x5b, 0x71, (byte) 0xe0, (byte) 0x89, 0x3e};
		System.arraycopy(uuid, 0, data, 2, 16);
		data[18] = (byte) (_major >> 8);
		data[19] = (byte) _major;
		data[20] = (byte) (_minor >> 8);
		data[21] = (byte) _minor;
		return data;
	}

	@Test
	public void onlyAWatchedBeaconComesIntoRangeOnce()
	{
		final List<String> inRange = new ArrayList<>();
		BeaconManager manager = new BeaconManager();
		manager.registerListener(new IBeaconListener()
		{
			@Override
			public void inRange(SlitteBeacon _beacon)
			{
				inRange.add(_beacon.getMajor() + "/" + _beacon.getMinor());
			}

			@Override
			public void outRange(SlitteBeacon _beacon)
			{
			}
		});
		// The single watched beacon has major 300 and minor 1, so the minor-2 advertisement below
		// differs only in its minor.
		manager.start(new ArrayList<>(Arrays.asList(new SlitteBeacon(null, "F7826DA6-4FA2-4E98-8024-BC5B71E0893E", 300, 1))));
		manager.onBeaconData(advertisement(300, 2));
		manager.onBeaconData(advertisement(300, 1));
		// The same advertisement a second time must not report the beacon again.
		manager.onBeaconData(advertisement(300, 1));
		// Three bytes cannot hold a UUID, major and minor, so this must neither throw nor report a
		// beacon.
		manager.onBeaconData(new byte[] {0x02, 0x15, 0x00});
		assertEquals("[300/1]", inRange.toString());
	}
}
