/*
 * Turns goal broadcasts into side events posted on the EventBus.
 */
package com.Renrivo.android.FTL.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Renrivo.android.FTL.FTL_EVENT;
import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;

public class GoalReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		if (_intent.hasExtra("Data"))
		{
			// Data 1 posts the left-side event and 2 the right-side event; any other value posts
			// nothing.
			int iSide = _intent.getExtras().getInt("Data");
			
			// links
			if(iSide==1)
			{
				Log.e("event","FTLE_EVENT_LEFT_SIDE");
				EventBus.getInstance()
						.post(new OnFTLCallback(FTL_EVENT.FTL_EVENT_LEFT_SIDE));
			}else if(iSide==2)
			{
				Log.e("event","FTLE_EVENT_RIGHT_SIDE");
				EventBus.getInstance()
				.post(new OnFTLCallback(FTL_EVENT.FTL_EVENT_RIGHT_SIDE));
			}
		}
	}
}
