/*
 * Measures a minimum volume threshold for the shared FrequencyInputRecorder. doInBackground only
 * schedules a timer that reads iVolume every millisecond and returns at once; the timer thread
 * does the sampling. After 2001 samples it stores three times their average as iMinVolume (a fixed
 * value for one device model) and cancels itself.
 */
package com.Renrivo.android.FTL.async;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import com.Renrivo.android.FTL.sound.FrequencyInputRecorder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SetMinVolumeAndStartCountingAsync extends
AsyncTask<Object, Void, Void>
{
	private int index = 0;
	private int m_iMinValue = 0;
	private static int FREQUENCY_HTC_ONE_X_MINVOLUME = 3500;
	private ArrayList<Integer> m_ListValue = null;

	@Override
	protected Void doInBackground(Object... _params)
	{

		m_ListValue = new ArrayList<Integer>();
		final Context contextOfActivity = (Context) _params[0];
		// Timer for GET MinVolume
		final Timer timerGetMinVolume = new Timer();
		timerGetMinVolume.schedule(new TimerTask()
		{

			@Override
			public void run()
			{
				if (index == 0)
				{
					// The timer reuses one thread, and preparing a Looper twice on the same thread
					// throws, so this happens on the first run only.
					Looper.prepare();
				}

				int value = FrequencyInputRecorder.getFrequencyInputRecorder(
						contextOfActivity).iVolume;

				m_ListValue.add(value);
				index++;

				if (index > 2000)
				{
					for (int i : m_ListValue)
					{

						m_iMinValue += i;
					}

					if (Build.MODEL.equals("HTC One X"))
					{
						m_iMinValue = FREQUENCY_HTC_ONE_X_MINVOLUME;
					} else
					{
						m_iMinValue = m_iMinValue / m_ListValue.size();
						// Example: samples that average 100 give a threshold of 300.
						m_iMinValue = m_iMinValue * 3;
					}

					FrequencyInputRecorder.getFrequencyInputRecorder(
							contextOfActivity).iMinVolume = m_iMinValue;
					timerGetMinVolume.cancel();
				}
			}
		}, 0, 1);
		return null;
	}
}
