/*
 * Turns the device's location service into a stream of fixes for one Google Play Services
 * LocationListener at a time. startLiveLocationData first unregisters any earlier listener. It
 * then wraps the caller's listener in a platform LocationListener and registers that for every
 * enabled provider. stopLiveLocationData removes that wrapper, and the singleton holds it in
 * m_listener.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.Renrivo.android.slitte.SlitteApp;
import com.google.android.gms.location.LocationListener;

/**
 * Live location of the device (Android's location service), handed to the page's listener
 */
public class GPSManager
{
	/**
	 * Minimum time between updates in milliseconds. The distance threshold passed with it is 0 m,
	 * so updates are time-limited only.
	 */
	private static final long MIN_INTERVAL = 1000;
	private static final GPSManager INSTANCE = new GPSManager();

	/**
	 * The one registered wrapper, or null when nothing is registered. stopLiveLocationData needs
	 * it to unregister.
	 */
	private android.location.LocationListener m_listener;

	private GPSManager()
	{
	}

	public static GPSManager getINSTANCE()
	{
		return INSTANCE;
	}

	/**
	 * starts location updates from every provider the device has, in place of those before
	 */
	public void startLiveLocationData(final LocationListener _listener)
	{
		Logger.enter();
		// Stopping first keeps only one wrapper registered, so repeated starts don't stack
		// listeners.
		stopLiveLocationData();
		LocationManager manager = (LocationManager) SlitteApp.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		m_listener = new android.location.LocationListener()
		{
			@Override
			public void onLocationChanged(Location _location)
			{
				// Only location fixes are passed on. Status and provider on/off events are
				// dropped.
				_listener.onLocationChanged(_location);
			}

			@Override
			public void onStatusChanged(String _provider, int _status, Bundle _extras)
			{
			}

			@Override
			public void onProviderEnabled(String _provider)
			{
			}

			@Override
			public void onProviderDisabled(String _provider)
			{
			}
		};
		try
		{
			// getProviders(true) lists only enabled providers. If none are enabled, nothing is
			// registered, but m_listener is still set.
			for(String provider : manager.getProviders(true))
			{
				// Callbacks arrive on the main thread.
				manager.requestLocationUpdates(provider, MIN_INTERVAL, 0, m_listener, Looper.getMainLooper());
			}
		}
		catch(SecurityException e)
		{
			// Thrown without location permission. Providers registered before the failure stay
			// registered and are removed by the next stop.
			Logger.e(e.getMessage());
		}
	}

	public void stopLiveLocationData()
	{
		Logger.enter();
		if(m_listener != null)
		{
			((LocationManager) SlitteApp.getAppContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(m_listener);
			m_listener = null;
		}
	}
}
