/*
 * Matches Bluetooth LE advertisements against a list of watched iBeacons and tells the registered
 * listeners when one enters or leaves range. start stores the list and begins the scan. Each
 * advertisement goes through onBeaconData, which stamps lastFound and reports new arrivals. A task
 * on the main looper runs every 15 s and reports beacons that have not been seen for over 30 s.
 * stop ends both the scan and the check, and empties m_inRange without any outRange calls.
 */
package com.Renrivo.android.beacon;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.Renrivo.android.beacon.models.SlitteBeacon;
import com.Renrivo.android.helpers.Logger;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Watches the site's iBeacons with a Bluetooth LE scan: a beacon is in range when it is seen, out of range when it was not seen for a while
 */
public class BeaconManager
{
	/**
	 * Because the check runs at half this interval, a beacon leaves range between 30 and 45 s
	 * after it was last seen.
	 */
	private static final long OUT_OF_RANGE_AFTER = 30000;
	private static final int APPLE_ID = 0x004C;

	private final ArrayList<IBeaconListener> m_listeners = new ArrayList<>();
	private final ArrayList<SlitteBeacon> m_watched = new ArrayList<>();
	private final ArrayList<SlitteBeacon> m_inRange = new ArrayList<>();
	private final Handler m_handler = new Handler(Looper.getMainLooper());
	private boolean m_running;

	private ScanCallback m_scanCallback;

	private final Runnable m_rangeCheck = new Runnable()
	{
		@Override
		public void run()
		{
			long now = System.currentTimeMillis();
			// Iterates over a copy because beacons are removed from m_inRange inside the loop.
			for(SlitteBeacon beacon : new ArrayList<>(m_inRange))
			{
				if(now - beacon.getLastFound() > OUT_OF_RANGE_AFTER)
				{
					m_inRange.remove(beacon);
					for(IBeaconListener listener : m_listeners)
					{
						listener.outRange(beacon);
					}
				}
			}
			if(m_running)
			{
				m_handler.postDelayed(this, OUT_OF_RANGE_AFTER / 2);
			}
		}
	};

	public void registerListener(IBeaconListener _listener)
	{
		Logger.enter();
		if(!m_listeners.contains(_listener))
		{
			m_listeners.add(_listener);
		}
	}

	/**
	 * watches the beacons (in place of those watched before); the scan needs Android 5
	 */
	public void start(ArrayList<SlitteBeacon> _beacons)
	{
		Logger.enter();
		m_watched.clear();
		m_watched.addAll(_beacons);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP)
		{
			return;
		}
		// One callback object is kept, so stopScan gets the same instance that startScan
		// registered.
		if(m_scanCallback == null)
		{
			m_scanCallback = new ScanCallback()
			{
				@Override
				public void onScanResult(int _callbackType, ScanResult _result)
				{
					if(_result.getScanRecord() != null)
					{
						onBeaconData(_result.getScanRecord().getManufacturerSpecificData(APPLE_ID));
					}
				}
			};
		}
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
		// A second start while the scan is running only swaps the watched list; the scan is not
		// started twice.
		if(scanner != null && !m_running)
		{
			scanner.startScan(m_scanCallback);
			m_running = true;
			m_handler.postDelayed(m_rangeCheck, OUT_OF_RANGE_AFTER / 2);
		}
	}

	public void stop()
	{
		Logger.enter();
		if(m_running)
		{
			m_running = false;
			m_handler.removeCallbacks(m_rangeCheck);
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			if(adapter != null && adapter.getBluetoothLeScanner() != null && m_scanCallback != null)
			{
				adapter.getBluetoothLeScanner().stopScan(m_scanCallback);
			}
		}
		m_inRange.clear();
	}

	/**
	 * @param _data Apple's manufacturer data of an advertisement: 0x02 0x15, UUID (16 bytes), major, minor, tx power
	 */
	void onBeaconData(byte[] _data)
	{
		// 22 bytes cover the type 0x02, the length 0x15, 16 UUID bytes, major and minor; the
		// trailing tx power is not read.
		if(_data == null || _data.length < 22 || _data[0] != 0x02 || _data[1] != 0x15)
		{
			return;
		}
		StringBuilder hex = new StringBuilder();
		for(int i = 2; i < 18; i++)
		{
			hex.append(String.format(Locale.ROOT, "%02x", _data[i]));
			// Dashes after the 4th, 6th, 8th and 10th UUID byte give the 8-4-4-4-12 form, which is
			// compared with the watched UUIDs ignoring case.
			if(i == 5 || i == 7 || i == 9 || i == 11)
			{
				hex.append('-');
			}
		}
		// Masking stops sign extension: the bytes 0x01 0xFF give 511, not a negative value.
		int major = ((_data[18] & 0xFF) << 8) | (_data[19] & 0xFF);
		int minor = ((_data[20] & 0xFF) << 8) | (_data[21] & 0xFF);
		for(SlitteBeacon watched : m_watched)
		{
			if(hex.toString().equalsIgnoreCase(watched.getUUID()) && watched.getMajor() == major && watched.getMinor() == minor)
			{
				watched.setLastFound(System.currentTimeMillis());
				if(!m_inRange.contains(watched))
				{
					m_inRange.add(watched);
					for(IBeaconListener listener : m_listeners)
					{
						listener.inRange(watched);
					}
				}
			}
		}
	}
}
