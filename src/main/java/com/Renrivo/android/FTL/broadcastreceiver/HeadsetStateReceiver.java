/*
 * Reacts to headset plug broadcasts by posting a found or not-found event and then starting or
 * pausing audio through FTLManager's static methods.
 */
package com.Renrivo.android.FTL.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.FTL.FTL_EVENT;
import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;

public class HeadsetStateReceiver extends BroadcastReceiver
{
	private FTLManager m_manager = null;

	public HeadsetStateReceiver(FTLManager _manager)
	{
		super();
		m_manager = _manager;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A state of 1 means plugged in; every other value, including 0 for unplugged, takes the
		// else branch.
		if (intent.getExtras().getInt("state") == 1)
		{
			Log.e("FTLE_HEADSET_FOUND", "FTLE_HEADSET_FOUND");
			EventBus.getInstance().post(
					new OnFTLCallback(FTL_EVENT.FTL_HEADSET_FOUND));
			FTLManager.audioService();

		} else
		{
			Log.e("FTLE_HEADSET_NOT_FOUND", "FTLE_HEADSET_NOT_FOUND");
			EventBus.getInstance().post(
					new OnFTLCallback(FTL_EVENT.FTL_HEADSET_NOT_FOUND));
			FTLManager.killAudioService();
		}
	}
}
