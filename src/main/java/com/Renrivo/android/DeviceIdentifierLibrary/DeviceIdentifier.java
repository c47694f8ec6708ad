package com.Renrivo.android.DeviceIdentifierLibrary;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import com.Renrivo.android.slitte.utils.Preferences;

import java.util.UUID;

/**
 * Stable identifier of this installation
 */
public final class DeviceIdentifier
{
	private static final String PREF_DEVICE_IDENTIFIER = "PREF_DEVICE_IDENTIFIER";

	private DeviceIdentifier()
	{
	}

	/**
	 * @return the device's ANDROID_ID, else an id made once and kept in the preferences
	 */
	public static synchronized String getDeviceIdentifier(Context _context)
	{
		String id = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(TextUtils.isEmpty(id))
		{
			id = Preferences.getPreference(_context, PREF_DEVICE_IDENTIFIER, null);
			if(id == null)
			{
				id = UUID.randomUUID().toString();
				Preferences.setPreference(_context, PREF_DEVICE_IDENTIFIER, id);
			}
		}
		return id;
	}
}
