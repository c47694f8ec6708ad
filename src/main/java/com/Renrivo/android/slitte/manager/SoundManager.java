/*
 * Plays one audio stream from a URL at a time through a singleton MediaPlayer. initMediaPlayer
 * must come first to set the source, optionally followed by setCompletionCallback. playAsync then
 * prepares the stream in the background, and the prepared listener starts playback.
 */
package com.Renrivo.android.slitte.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;

import java.io.IOException;

/**
 * Plays a sound from a URL
 */
public class SoundManager
{
	private static final SoundManager INSTANCE = new SoundManager();

	private MediaPlayer m_player;
	private ICallback m_completionCallback;

	private SoundManager()
	{
	}

	public static SoundManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * ends the sound before and prepares the new one
	 */
	public void initMediaPlayer(String _url) throws IOException
	{
		Logger.enter();
		if(m_player != null)
		{
			// Releasing the old player stops any sound still playing before the new one is set up.
			m_player.release();
		}
		// Reset so that a callback meant for the previous sound cannot fire for this one, which
		// means the callback has to be set after this method.
		m_completionCallback = null;
		m_player = new MediaPlayer();
		m_player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		m_player.setDataSource(_url);
		m_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
		{
			@Override
			public void onPrepared(MediaPlayer _player)
			{
				_player.start();
			}
		});
		MediaPlayer.OnCompletionListener done = new MediaPlayer.OnCompletionListener()
		{
			@Override
			public void onCompletion(MediaPlayer _player)
			{
				// The field is read when the sound ends, so a callback set after playAsync is
				// still called.
				if(m_completionCallback != null)
				{
					m_completionCallback.callback();
				}
			}
		};
		m_player.setOnCompletionListener(done);
	}

	/**
	 * @param _callback called when the sound ended
	 */
	public void setCompletionCallback(ICallback _callback)
	{
		Logger.enter();
		m_completionCallback = _callback;
	}

	public void playAsync()
	{
		Logger.enter();
		// Without an earlier initMediaPlayer there is no player, and nothing plays.
		if(m_player != null)
		{
			m_player.prepareAsync();
		}
	}
}
