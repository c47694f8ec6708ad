package com.Renrivo.android.slitte.manager;

/**
 * The UTC time that the user's QR code carries
 */
public class TimeManager
{
	private static final TimeManager INSTANCE = new TimeManager();

	private TimeManager()
	{
	}

	public static TimeManager getInstance()
	{
		return INSTANCE;
	}

	/**
	 * @return ms since 1970 (UTC) of the device's clock
	 */
	public long getUTCTime()
	{
		return System.currentTimeMillis();
	}
}
