/*
 * Application class that provides the app context and holds process-wide state in static fields:
 * settings, UAC groups, per-tapp URL parameters and JavaScript callbacks, and flags. onCreate
 * registers a connectivity receiver that posts an OnNetworkChangeEvent on the EventBus for every
 * change. Access to settings, groups and the per-tapp maps is synchronized. The orientation,
 * stream and beacon flags are plain fields.
 */
package com.Renrivo.android.slitte;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Color;
import android.util.SparseArray;

import com.Renrivo.android.beacon.BeaconManager;
import com.Renrivo.android.helpers.NetworkUtils;
import com.Renrivo.android.sdk.login.tobit.models.UACGroup;
import com.Renrivo.android.slitte.data.model.AppModeSettings;
import com.Renrivo.android.slitte.data.model.Settings;
import com.Renrivo.android.slitte.events.OnNetworkChangeEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.chaynsCall.response.RegisterNetworkListenerResponse;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The application: the app's context and the state that all its parts share
 */
public class SlitteApp extends Application
{
	/**
	 * colours of the chayns colour schemes; the index is the scheme's id
	 */
	private static final int[] COLOR_SCHEMES = {0xFF005EB8, 0xFF5A8C3B, 0xFFB8001E, 0xFFF29400, 0xFF6B3D8F, 0xFF009CA6, 0xFF3C3C3C, 0xFFD4007A, 0xFF8C6B3B, 0xFF00477F};

	/**
	 * Null until attachBaseContext runs. After that every static helper that uses it can work.
	 */
	private static Context m_context;
	private static Settings m_settings;
	/**
	 * Null means no groups are known, and every isInUACGroup check then returns false.
	 */
	private static ArrayList<UACGroup> m_uacGroups;
	private static final SparseArray<String> m_tappURLParams = new SparseArray<>();
	/**
	 * Per tapp id, JavaScript joined with ';'.
	 */
	private static final SparseArray<String> m_tappCallbacks = new SparseArray<>();
	/**
	 * -2 means no orientation is saved.
	 */
	private static int m_currentScreenOrientation = -2;
	private static boolean m_playStream;
	private static boolean m_showBeaconNoti;
	private static boolean m_deleteBeaconNoti;
	private static final BeaconManager m_beaconManager = new BeaconManager();

	@Override
	protected void attachBaseContext(Context _base)
	{
		super.attachBaseContext(_base);
		// Set here so getAppContext is usable before onCreate. onCreate then replaces it with the
		// application context.
		m_context = this;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		m_context = getApplicationContext();
		registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context _context, Intent _intent)
			{
				NetworkInfo info = NetworkUtils.getNetworkInfo(_context);
				// With no active network, NO_NETWORK and false are reported.
				EventBus.getInstance().post(new OnNetworkChangeEvent(info != null ? new RegisterNetworkListenerResponse(NetworkUtils.getType(info.getType(), info.getSubtype()), info.isConnected())
						: new RegisterNetworkListenerResponse(NetworkUtils.NETWORK_TYPE.NO_NETWORK, false)));
			}
		}, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public static Context getAppContext()
	{
		return m_context;
	}

	public static String getAppName()
	{
		return m_context.getString(R.string.app_name);
	}

	/**
	 * @return the site's settings: the last loaded, else those saved by the last run, else empty ones
	 */
	public static synchronized Settings getSettings()
	{
		if(m_settings == null)
		{
			String json = Preferences.getPreference(m_context, "PREF_SETTINGS_JSON", null);
			if(json != null)
			{
				m_settings = new Gson().fromJson(json, Settings.class);
			}
			if(m_settings == null)
			{
				m_settings = new Settings();
			}
		}
		return m_settings;
	}

	public static synchronized void setSettings(Settings _settings)
	{
		m_settings = _settings;
	}

	/**
	 * @return the app mode (kiosk) settings as saved by the settings screen
	 */
	public static AppModeSettings getAppModeSettings()
	{
		String json = Preferences.getPreference(m_context, "PREF_SETTINGS_APP_MODE", null);
		AppModeSettings settings = json != null ? new Gson().fromJson(json, AppModeSettings.class) : null;
		return settings != null ? settings : new AppModeSettings();
	}

	/**
	 * @return the site's theme colour, else the first colour scheme
	 */
	public static int getDefaultColorSchemeColor()
	{
		String color = getSettings().getThemeColor();
		if(color != null)
		{
			try
			{
				return Color.parseColor(color);
			}
			catch(IllegalArgumentException e)
			{
				// not a colour
			}
		}
		// Reached when the theme colour is missing or can't be parsed.
		return COLOR_SCHEMES[0];
	}

	/**
	 * @return the id of the colour scheme nearest to the colour
	 */
	public static int getColorSchemeID(int _color)
	{
		int best = 0;
		long bestDistance = Long.MAX_VALUE;
		for(int i = 0; i < COLOR_SCHEMES.length; i++)
		{
			long r = Color.red(COLOR_SCHEMES[i]) - Color.red(_color);
			long g = Color.green(COLOR_SCHEMES[i]) - Color.green(_color);
			long b = Color.blue(COLOR_SCHEMES[i]) - Color.blue(_color);
			long distance = r * r + g * g + b * b;
			if(distance < bestDistance)
			{
				bestDistance = distance;
				best = i;
			}
		}
		return best;
	}

	public static synchronized ArrayList<UACGroup> getUACGroups()
	{
		return m_uacGroups;
	}

	public static synchronized void setUACGroups(ArrayList<? extends UACGroup> _groups)
	{
		// Copied, so later changes to the caller's list don't affect these checks.
		m_uacGroups = _groups != null ? new ArrayList<UACGroup>(_groups) : null;
	}

	public static boolean isInUACGroup(int _groupId)
	{
		// Doesn't check whether the membership is active.
		return isInUACGroup(_groupId, false);
	}

	/**
	 * @param _group id or name of the group
	 */
	public static synchronized boolean isInUACGroup(String _group)
	{
		if(m_uacGroups != null && _group != null)
		{
			for(UACGroup group : m_uacGroups)
			{
				if(_group.equals(String.valueOf(group.getGroupID())) || _group.equalsIgnoreCase(group.getGroupName()))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * @param _checkActive true: the membership must be active too
	 */
	public static synchronized boolean isInUACGroup(int _groupId, boolean _checkActive)
	{
		if(m_uacGroups != null)
		{
			for(UACGroup group : m_uacGroups)
			{
				if(group.getGroupID() == _groupId && (!_checkActive || group.isActive()))
				{
					return true;
				}
			}
		}
		return false;
	}

	public static synchronized void addTappURLParam(int _tappId, String _params)
	{
		m_tappURLParams.put(_tappId, _params);
	}

	public static synchronized String getTappURLParam(int _tappId)
	{
		return m_tappURLParams.get(_tappId);
	}

	public static synchronized void removeTappURLParam(int _tappId)
	{
		m_tappURLParams.remove(_tappId);
	}

	/**
	 * keeps JavaScript to be run when the tapp loads next
	 */
	public static synchronized void addTappCallback(int _tappId, String _javascript)
	{
		String callbacks = m_tappCallbacks.get(_tappId);
		// Example: "a()" and then "b()" give "a();b()". Existing callbacks stay until
		// removeTappCallbacks is called.
		m_tappCallbacks.put(_tappId, callbacks == null ? _javascript : callbacks + ";" + _javascript);
	}

	public static synchronized String getTappCallbacks(int _tappId)
	{
		return m_tappCallbacks.get(_tappId);
	}

	public static synchronized void removeTappCallbacks(int _tappId)
	{
		m_tappCallbacks.remove(_tappId);
	}

	/**
	 * @return the orientation saved before a page changed it, -2 if none
	 */
	public static int getCurrentScreenOrientation()
	{
		return m_currentScreenOrientation;
	}

	public static void setCurrentScreenOrientation(int _orientation)
	{
		m_currentScreenOrientation = _orientation;
	}

	public static boolean isPlayStream()
	{
		return m_playStream;
	}

	public static void setPlayStream(boolean _playStream)
	{
		m_playStream = _playStream;
	}

	public static boolean isBluetoothOn()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// False on devices without Bluetooth.
		return adapter != null && adapter.isEnabled();
	}

	/**
	 * @return the scanner of the site's beacons
	 */
	public static BeaconManager getBeaconManager()
	{
		return m_beaconManager;
	}

	/**
	 * @return true if Google Play Services (location) can be used
	 */
	public static boolean isGoogleApiClientConnected()
	{
		// Checks only whether Play Services are available on the device, not whether a client is
		// connected.
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(m_context) == ConnectionResult.SUCCESS;
	}

	public static boolean isInstalledFromPlayStore()
	{
		return "com.android.vending".equals(getInstallerPackageName());
	}

	public static boolean isInstalledFromAmazonStore()
	{
		return "com.amazon.venezia".equals(getInstallerPackageName());
	}

	private static String getInstallerPackageName()
	{
		// May return null, for example for apps that were sideloaded, so both store checks then
		// return false.
		return m_context.getPackageManager().getInstallerPackageName(m_context.getPackageName());
	}

	public static boolean isShownBeaconNoti()
	{
		return m_showBeaconNoti;
	}

	public static void setShowBeaconNoti(boolean _show)
	{
		m_showBeaconNoti = _show;
		// Turning the notification on or off also resets the delete flag.
		m_deleteBeaconNoti = false;
	}

	public static boolean isDeleteBeaconNoti()
	{
		return m_deleteBeaconNoti;
	}

	public static void setDeleteBeaconNoti(boolean _delete)
	{
		m_deleteBeaconNoti = _delete;
	}
}
