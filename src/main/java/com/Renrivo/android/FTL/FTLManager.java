/*
 * Sets up and tears down the app's audio detection around one shared object obtained through
 * getINSTANCE. Initialize must run first: it stores the activity, gets the shared
 * FrequencyInputRecorder, starts the background minimum-volume measurement, registers the goal and
 * headset receivers, sets the music volume and registers the settings observer. The headset
 * receiver then calls the static audioService and killAudioService methods, which switch recording
 * on or off and post resume or pause status events on the EventBus. StopGame unregisters
 * everything Initialize registered, interrupts the running threads and pauses audio.
 */
package com.Renrivo.android.FTL;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;

import com.Renrivo.android.FTL.async.SetMinVolumeAndStartCountingAsync;
import com.Renrivo.android.FTL.broadcastreceiver.GoalReceiver;
import com.Renrivo.android.FTL.broadcastreceiver.HeadsetStateReceiver;
import com.Renrivo.android.FTL.broadcastreceiver.SettingsObserver;
import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.FTL.sound.FrequencyInputRecorder;
import com.Renrivo.android.FTL.threads.CreateNewAudioStream;
import com.Renrivo.android.slitte.utils.events.EventBus;

/**
 * FTLManager ist der zentrale Einstiegspunkt für alle Kalibrier-Methoden
 */
public class FTLManager
{
	/**
	 * Aktuelle Instanz
	 */
	private static FTLManager INSTANCE = null;

	/**
	 * Gibt die aktuelle Instanz zurück, legt sie bei Bedarf an
	 * 
	 * @return FTLManager
	 */
	public static FTLManager getINSTANCE()
	{
		// The instance is created on the first call, and every later call returns that same
		// object.
		if (INSTANCE == null)
		{
			INSTANCE = new FTLManager();
		}
		return INSTANCE;
	}

	/**
	 * Aktuelle Activity
	 */
	private Activity activity;

	/* ++ Intent Receiver ++ */
	private static FrequencyInputRecorder m_FrequencyInputRecorder = null;

	private HeadsetStateReceiver m_HeadsetStateReceiver = null;
	/**
	 * GoalReceiver is registered for this action, so goal broadcasts must use exactly this string.
	 */
	public static String FTL_GOAL_RECEIVER_FILTER= "com.Renrivo.android.FTL.GOAL";
	private GoalReceiver m_GoalReceiver = null;
	/* -- Intent Receiver -- */

	/* ++ Sound ++ */
	private SettingsObserver m_settingsObserver;
	/* -- Sound -- */
	/**
	 * Kalibrierung kann nur gestartet werden, wenn vorher Initialize aufgerufen
	 * wird
	 * @param _activity
	 */
	public void Initialize(Activity _activity)
	{
		// StopGame unregisters the receivers on this same activity, so it must be kept.
		activity = _activity;
		/* ++ FREQUENCY ++ */
		m_FrequencyInputRecorder = FrequencyInputRecorder
				.getFrequencyInputRecorder(activity);
		// Samples volume in the background and later writes the derived iMinVolume back into the
		// same shared recorder.
		new SetMinVolumeAndStartCountingAsync().execute(activity);

		/* -- FREQUENCY -- */

		/* ++ ReceiverStuff ++ */
		m_GoalReceiver = new GoalReceiver();
		IntentFilter receiverFilterGoal = new IntentFilter(FTL_GOAL_RECEIVER_FILTER);
		// From API 33 on, a receiver for a custom action must declare whether it is exported;
		// RECEIVER_NOT_EXPORTED accepts broadcasts from this app only.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
		{
			activity.registerReceiver(m_GoalReceiver, receiverFilterGoal,
					Context.RECEIVER_NOT_EXPORTED);
		} else
		{
			activity.registerReceiver(m_GoalReceiver, receiverFilterGoal);
		}

		IntentFilter receiverFilter = new IntentFilter(
				Intent.ACTION_HEADSET_PLUG);
		m_HeadsetStateReceiver = new HeadsetStateReceiver(this);
		activity.registerReceiver(m_HeadsetStateReceiver, receiverFilter);
		/* -- ReceiverStuff -- */

		/* ++ Sound ++ */
		AudioManager audioManager = (AudioManager) activity
				.getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Sets the stream to 75 % of its maximum, truncated by the cast: for a maximum of 15, 15 *
		// 0.75 = 11.25 gives 11.
		int proz = (int) ((float) max * 0.75);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, proz, AudioManager.FLAG_SHOW_UI);

		// The observer is created after the volume is set, so its starting volume is the new value
		// and this change by itself posts no volume event.
		m_settingsObserver = new SettingsObserver(activity, new Handler());
		// With notifyForDescendants set to true, a change to any system setting calls onChange,
		// which then reacts only if the music volume moved.
		activity.getApplicationContext()
		.getContentResolver()
		.registerContentObserver(
				Settings.System.CONTENT_URI, true,
				m_settingsObserver);
		/* -- Sound -- */

		
	}

	/**
	 * Beendet alle laufenden Prozesse wenn vorhanden
	 */
	public void StopGame()
	{
		// If Initialize never ran there is nothing to unregister, so the receivers are skipped.
		if (activity != null){

			if(m_GoalReceiver!= null)
			{
				// The fields are cleared after unregistering so that a second StopGame does not
				// unregister the same receiver again, which Android rejects with an exception.
				activity.unregisterReceiver(m_GoalReceiver);
				m_GoalReceiver = null;
			}

			if (m_HeadsetStateReceiver != null)
			{
				activity.unregisterReceiver(m_HeadsetStateReceiver);
				m_HeadsetStateReceiver = null;
			}
			if (m_settingsObserver != null)
			{

				activity.getApplicationContext().getContentResolver()
				.unregisterContentObserver(m_settingsObserver);
				m_settingsObserver = null;
			}
		}

		if (m_FrequencyInputRecorder != null && m_FrequencyInputRecorder.isAlive())
		{
			m_FrequencyInputRecorder.interrupt();
		}

		if (CreateNewAudioStream.getINSTANCE().isAlive())
		{
			CreateNewAudioStream.getINSTANCE().interrupt();
		}

		// Also clears the recording flag and posts a pause event if the stream thread is still
		// alive.
		killAudioService();
	}

	public void PlayKickoffSound(Activity _activity)
	{
		playSound(_activity, R.raw.schiedsrichterpfiff);
	}

	public void PlayCheeringSound(Activity _activity)
	{
		playSound(_activity, R.raw.tor_jubel);
	}

	public void PlayGoalSound(Activity _activity)
	{
		playSound(_activity, R.raw.goal);
	}

	/**
	 * MediaPlayer.create returns null when it fails, and then nothing plays; otherwise the
	 * listener releases the player once playback completes.
	 */
	private void playSound(Activity _activity, int _rawId)
	{
		MediaPlayer player = MediaPlayer.create(_activity, _rawId);
		if (player != null)
		{
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				@Override
				public void onCompletion(MediaPlayer _player)
				{
					_player.release();
				}
			});
			player.start();
		}
	}

	public static void audioService()
	{
		// The flag is set even when the stream thread is already running, which resumes recording
		// after an earlier killAudioService.
		CreateNewAudioStream.getINSTANCE().m_fIsAllowRecording = true;
		// Relies on Initialize having set the static recorder field.
		if (!m_FrequencyInputRecorder.isAlive())
		{
			m_FrequencyInputRecorder.start();
		}
		if (!CreateNewAudioStream.getINSTANCE().isAlive())
			try
		{
			// The resume event is posted only when the thread is started here; exceptions from
			// start are printed and not rethrown.
			CreateNewAudioStream.getINSTANCE().start();
			EventBus.getInstance().post(
					new OnFTLCallback(FTL_STATUS.FTL_AUDIO_RESUME));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Audio pause
	 */
	public static void killAudioService()
	{

		// The thread is not stopped, only its recording flag is cleared, so a later audioService
		// call can resume it.
		if (CreateNewAudioStream.getINSTANCE().isAlive())
		{
			try
			{
				CreateNewAudioStream.getINSTANCE().m_fIsAllowRecording = false;
				EventBus.getInstance().post(
						new OnFTLCallback(FTL_STATUS.FTL_AUDIO_PAUSE));

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}
}
