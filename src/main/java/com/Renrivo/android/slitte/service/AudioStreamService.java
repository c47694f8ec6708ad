/*
 * Plays one audio stream with MediaPlayer. A start action picks a URL, play swaps in a fresh
 * player that starts once its asynchronous preparation ends, and release tears the player down and
 * clears the app's play flag. The flag is set on each play and cleared on each release, which also
 * runs on destroy.
 */
package com.Renrivo.android.slitte.service;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

import java.io.IOException;

/**
 * Plays the site's radio stream
 */
public class AudioStreamService extends Service
{
	public static final String ACTION_START_STREAM = "com.Renrivo.android.slitte.START_STREAM";
	public static final String ACTION_STOP_STREAM = "com.Renrivo.android.slitte.STOP_STREAM";
	public static final String INTENT_EXTRA_STREAM_URL = "INTENT_EXTRA_STREAM_URL";

	private MediaPlayer m_player;

	@Override
	public IBinder onBind(Intent _intent)
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent _intent, int _flags, int _startId)
	{
		Logger.enter();
		if(_intent != null && ACTION_START_STREAM.equals(_intent.getAction()))
		{
			String url = _intent.getStringExtra(INTENT_EXTRA_STREAM_URL);
			// The URL comes from the intent extra, then the stored preference, then the app
			// settings; the first non-null one wins.
			if(url == null)
			{
				url = Preferences.getPreference(this, "PREF_PLAYBACK_CONTROL_STREAMURL", null);
			}
			if(url == null)
			{
				url = SlitteApp.getSettings().getStreamURL();
			}
			if(url != null)
			{
				play(url);
				return START_STICKY;
			}
		}
		// Reached for a null intent, any other action, or no URL in all three sources.
		stopSelf();
		return START_NOT_STICKY;
	}

	private void play(String _url)
	{
		// Drops any earlier player so that only one plays at a time.
		release();
		m_player = new MediaPlayer();
		m_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try
		{
			m_player.setDataSource(_url);
			m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared(MediaPlayer _player)
				{
					_player.start();
				}
			});
			// Preparation runs in the background, and start waits for the prepared callback.
			m_player.prepareAsync();
			SlitteApp.setPlayStream(true);
		}
		catch(IOException e)
		{
			Logger.e(e.getMessage());
			stopSelf();
		}
	}

	private void release()
	{
		if(m_player != null)
		{
			m_player.release();
			m_player = null;
		}
		SlitteApp.setPlayStream(false);
	}

	/**
	 * without background play the stream ends when the app's task goes
	 */
	@Override
	public void onTaskRemoved(Intent _rootIntent)
	{
		if(!Preferences.getPreference(this, "PREF_AUDIO_PLAY_IN_BACKGROUND", false))
		{
			stopSelf();
		}
	}

	@Override
	public void onDestroy()
	{
		release();
		super.onDestroy();
	}
}
