/*
 * Watches system settings and posts a mute event or the music volume as a percentage whenever the
 * music stream volume differs from the last value seen. The constructor records the starting
 * volume and the device maximum; onChange compares the current volume with that stored value and
 * updates it before posting.
 */
package com.Renrivo.android.FTL.broadcastreceiver;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;

import com.Renrivo.android.FTL.FTL_EVENT;
import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;

public class SettingsObserver extends ContentObserver
{

	private Context m_context;
	private int m_previousVolume;
	private int m_deviceMaxVolume;

	public SettingsObserver(Context context, Handler handler)
	{
		super(handler);
		m_context = context;

		// Init Volume
		AudioManager audio = (AudioManager) m_context
				.getSystemService(Context.AUDIO_SERVICE);
		m_previousVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Read once here and used as the divisor in every percentage calculation.
		m_deviceMaxVolume = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	@Override
	public boolean deliverSelfNotifications()
	{
		return super.deliverSelfNotifications();
	}

	@Override
	public void onChange(boolean selfChange)
	{
		super.onChange(selfChange);

		AudioManager audio = (AudioManager) m_context
				.getSystemService(Context.AUDIO_SERVICE);
		int currentVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

		// Any settings change that leaves the music volume as it was gives a delta of 0 and posts
		// nothing.
		int delta = m_previousVolume - currentVolume;

		if (delta > 0)
		{
			m_previousVolume = currentVolume;
			handleVolumeEvents(audio, currentVolume);

		} else if (delta < 0)
		{
			m_previousVolume = currentVolume;
			handleVolumeEvents(audio, currentVolume);

		}
	}

	private void handleVolumeEvents(AudioManager _audioManager,
			int _currentVolume)
	{

		if (_currentVolume == 0)
		{
			EventBus.getInstance().post(
					new OnFTLCallback(FTL_EVENT.FTL_SPEAKER_MUTE));
		} else
		{
			float tmp = (float) _currentVolume / (float) m_deviceMaxVolume;
			// Example: volume 11 of a maximum of 15 gives 0.733, which is posted as 73 %.
			int retVal = (int) (tmp * 100);

			EventBus.getInstance().post(
					new OnFTLCallback(FTL_EVENT.FTL_SPEAKER_VOLUME, retVal));
		}
	}
}
