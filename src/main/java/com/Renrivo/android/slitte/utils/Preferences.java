/*
 * Static wrappers over the default shared preferences. Each getter returns the given default when
 * the key is missing or holds another type. Each setter writes through apply, so the change shows
 * in memory at once and is written to disk later.
 */
package com.Renrivo.android.slitte.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Access to the app's shared preferences
 */
public final class Preferences
{
	private Preferences()
	{
	}

	private static SharedPreferences get(Context _context)
	{
		return PreferenceManager.getDefaultSharedPreferences(_context);
	}

	public static boolean exists(Context _context, String _key)
	{
		return get(_context).contains(_key);
	}

	public static boolean getPreference(Context _context, String _key, boolean _default)
	{
		try
		{
			// getBoolean throws ClassCastException when the key holds, say, a string; the catch
			// turns that into the default.
			return get(_context).getBoolean(_key, _default);
		}
		catch(ClassCastException e)
		{
			return _default;
		}
	}

	public static String getPreference(Context _context, String _key, String _default)
	{
		try
		{
			return get(_context).getString(_key, _default);
		}
		catch(ClassCastException e)
		{
			return _default;
		}
	}

	public static int getPreference(Context _context, String _key, int _default)
	{
		try
		{
			return get(_context).getInt(_key, _default);
		}
		catch(ClassCastException e)
		{
			return _default;
		}
	}

	public static void setPreference(Context _context, String _key, boolean _value)
	{
		get(_context).edit().putBoolean(_key, _value).apply();
	}

	/**
	 * stores a string, null removes the key
	 */
	public static void setPreference(Context _context, String _key, String _value)
	{
		// A null string removes the key, so a later getter yields its default.
		if(_value == null)
		{
			get(_context).edit().remove(_key).apply();
		}
		else
		{
			get(_context).edit().putString(_key, _value).apply();
		}
	}

	public static void setPreference(Context _context, String _key, int _value)
	{
		get(_context).edit().putInt(_key, _value).apply();
	}
}
