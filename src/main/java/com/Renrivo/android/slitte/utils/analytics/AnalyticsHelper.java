package com.Renrivo.android.slitte.utils.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Tracker of the app's events, exceptions and timings. No analytics service is reached from here:
 * the tracker writes what it is sent to the log.
 */
public class AnalyticsHelper
{
	private static final String TAG = "Analytics";
	private static AnalyticsHelper INSTANCE;

	private AnalyticsHelper()
	{
	}

	public static synchronized AnalyticsHelper getTracker(Context _context)
	{
		if(INSTANCE == null)
		{
			INSTANCE = new AnalyticsHelper();
		}
		return INSTANCE;
	}

	public void sendEvent(String _category, String _action, String _label, long _value)
	{
		Log.i(TAG, "event " + _category + "/" + _action + "/" + _label + "/" + _value);
	}

	public void sendException(String _description, boolean _fatal)
	{
		Log.i(TAG, "exception " + _description + (_fatal ? " (fatal)" : ""));
	}

	public void logTime(String _category, long _interval, String _name, String _label)
	{
		Log.i(TAG, "timing " + _category + "/" + _name + "/" + _label + ": " + _interval);
	}
}
