package com.Renrivo.android.FTL;

/**
 * Status der FTLUnit
 * 
 */
public enum FTL_STATUS
{
	/**
	 * Kalibrieren ist gestartet
	 */
	FTL_INITIALIZED(100),
	/**
	 * Kalibrieren ist beendet
	 * 
	 */
	FTL_STOPPED(101),
	/**
	 * Audio Pause
	 */
	FTL_AUDIO_PAUSE(102),
	/**
	 * Audio Fortsetzen
	 */
	FTL_AUDIO_RESUME(103),
	/**
	 * Sound abspielen
	 */
	FTL_AUDIO_PLAY_SOUND(104),
	/**
	 * App ist in Background
	 */
	FTL_APP_ENTER_BACKGROUND(105),
	/**
	 * App ist in Foreground
	 */
	FTL_APP_ENTER_FOREGROUND(106);

	private int value;

	private FTL_STATUS(int _value)
	{
		value = _value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Gibt den Entsprechenden Text für den Status aus
	 * 
	 * @return Text
	 */
	public String getText()
	{
		String retVal = "";
		// The text is chosen by the numeric code; a code without a case returns an empty string.
		switch (value)
		{
		case 100:
			retVal = "Audio vorbereitet";
			break;
		case 101:
			retVal = "Audio beendet";
			break;
		case 102:
			retVal = "Audio pause";
			break;
		case 103:
			retVal = "Audio fortsetzen";
			break;
		case 104:
			retVal = "Sound abspielen";
			break;
		case 105:
			retVal = "App im Hintergrund";
			break;
		case 106:
			retVal = "App im Vordergrund";
			break;
		default:
			break;
		}
		return retVal;
	}
}
