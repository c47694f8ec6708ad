package com.Renrivo.android.C2DMLibrary;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.utils.Preferences;

/**
 * Base of the push receivers: keeps the registration id that the push service hands over, and passes messages on
 */
public abstract class C2DMBaseReceiver extends BroadcastReceiver
{
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * states of the push registration
	 */
	public enum eC2DMRegStati
	{
		NOT_REGISTERED,
		DONE,
		C2DM_REG_TRY_AGAIN
	}

	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		if(ACTION_REGISTRATION.equals(_intent.getAction()))
		{
			String id = _intent.getStringExtra("registration_id");
			Preferences.setPreference(_context, StaticMethods.PREF_C2DM_REGISTRATION_ID, id);
			StaticMethods.setC2DMStatusInPrefs(_context, id != null ? eC2DMRegStati.NOT_REGISTERED : eC2DMRegStati.C2DM_REG_TRY_AGAIN);
			if(id != null)
			{
				onRegistered(_context, id);
			}
		}
		else if(ACTION_RECEIVE.equals(_intent.getAction()))
		{
			onMessage(_context, _intent);
		}
	}

	/**
	 * the device got its registration id: it is to be sent to the server
	 */
	protected abstract void onRegistered(Context _context, String _registrationId);

	protected abstract void onMessage(Context _context, Intent _intent);
}
