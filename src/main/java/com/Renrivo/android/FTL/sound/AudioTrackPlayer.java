/*
 * Turns float samples into 16-bit stereo PCM and streams them through one shared AudioTrack at
 * 44.1 kHz. Callers get the single instance and call startPlaying before writing, so that queued
 * samples are heard. They then feed interleaved left/right floats through writeSamples, and
 * stopPlaying discards whatever is still queued.
 */
package com.Renrivo.android.FTL.sound;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * Plays the stereo tones of the sound link (44.1 kHz, 16 bit)
 */
public class AudioTrackPlayer
{
	private static final int SAMPLE_RATE = 44100;
	private static AudioTrackPlayer INSTANCE;

	private final AudioTrack m_track;
	private boolean m_playing;
	private short[] m_buffer = new short[0];

	private AudioTrackPlayer()
	{
		int minBuffer = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
		// The buffer is at least 4096 bytes even when the platform minimum is smaller; in stream
		// mode a write waits until its data fits into this buffer.
		m_track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBuffer, 4096),
				AudioTrack.MODE_STREAM);
	}

	public static synchronized AudioTrackPlayer getAudioTrackPlayer()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new AudioTrackPlayer();
		}
		return INSTANCE;
	}

	public synchronized void startPlaying()
	{
		if(!m_playing)
		{
			m_track.play();
			m_playing = true;
		}
	}

	public synchronized void stopPlaying()
	{
		if(m_playing)
		{
			m_track.pause();
			// Flushing after the pause drops the samples not yet played, so the next start does
			// not replay old tones.
			m_track.flush();
			m_playing = false;
		}
		else
		{
			try
			{
				Thread.sleep(10);
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
	}

	/**
	 * @param _samples interleaved left/right samples from -1 to 1
	 */
	public void writeSamples(float[] _samples)
	{
		// The buffer is reused while the sample count stays the same, so blocks of a steady size
		// allocate nothing.
		if(m_buffer.length != _samples.length)
		{
			m_buffer = new short[_samples.length];
		}
		for(int i = 0; i < _samples.length; i++)
		{
			// Clamping keeps the product in short range: 0.5 gives 16383, 1.5 is cut to 1 and
			// gives 32767, and -1 gives -32767.
			m_buffer[i] = (short) (Math.max(-1f, Math.min(1f, _samples[i])) * Short.MAX_VALUE);
		}
		m_track.write(m_buffer, 0, m_buffer.length);
	}
}
