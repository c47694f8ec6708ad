package com.Renrivo.android.helpers;

import android.util.Log;

/**
 * Logging of the app, tagged with the calling class
 */
public final class Logger
{
	/**
	 * Every message shares this tag, so filtering by it shows the whole app log.
	 */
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

	/**
	 * Returns "SimpleClassName.method()" of the first frame outside Logger.
	 */
	private static String caller()
	{
		StackTraceElement[] trace = Thread.currentThread().getStackTrace();
		// the calling method is the first frame after Logger's own (Android's runtime puts a frame of its own before getStackTrace)
		for(int i = 1; i < trace.length; i++)
		{
			if(trace[i - 1].getClassName().equals(Logger.class.getName()) && !trace[i].getClassName().equals(Logger.class.getName()))
			{
				String className = trace[i].getClassName();
				return className.substring(className.lastIndexOf('.') + 1) + "." + trace[i].getMethodName() + "()";
			}
		}
		// Returns an empty text when no frame outside Logger follows one of Logger's own.
		return "";
	}
}
