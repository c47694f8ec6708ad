package com.Renrivo.android.slitte.service;

import android.content.Context;
import android.content.Intent;

import com.Renrivo.android.C2DMLibrary.C2DMBaseReceiver;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.events.OnPushArrivedEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;

/**
 * Push messages of the site: the registration goes to the server, a message to the pages (their chaynsPush event)
 */
public class PushReceiver extends C2DMBaseReceiver
{
	@Override
	protected void onRegistered(Context _context, String _registrationId)
	{
		_context.startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.PushRegistration));
	}

	/**
	 * @param _intent extra "message": the push data as JSON text
	 */
	@Override
	protected void onMessage(Context _context, Intent _intent)
	{
		String message = _intent.getStringExtra("message");
		if(message != null)
		{
			EventBus.getNotificationInstance().post(new OnPushArrivedEvent(message));
		}
	}
}
