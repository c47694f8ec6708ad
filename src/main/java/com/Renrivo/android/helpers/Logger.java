package com.Renrivo.android.helpers;

import android.util.Log;

/**
 * Logging of the app, tagged with the calling class
 */
public final class Logger
{
	private static final String TAG = "Slitte";

	private Logger()
	{
	}

	/**
	 * logs the method that calls it
	 */
	public static void enter()
	{
		Log.v(TAG, caller());
	}

	public static void e(String _message)
	{
		Log.e(TAG, caller() + ": " + _message);
	}

	public static void i(String _message)
	{
		Log.i(TAG, caller() + ": " + _message);
	}

	public static void d(String _message)
	{
		Log.d(TAG, caller() + ": " + _message);
	}

	private static String caller()
	{
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// 0 getStackTrace, 1 caller(), 2 Logger method, 3 the calling method
		if(trace.length > 3)
		{
			String className = trace[3].getClassName();
			return className.substring(className.lastIndexOf('.') + 1) + "." + trace[3].getMethodName() + "()";
		}
		return "";
	}
}
