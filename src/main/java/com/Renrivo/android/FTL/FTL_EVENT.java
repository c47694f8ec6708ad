package com.Renrivo.android.FTL;

/**
 * Events die in FTLManager auf normale Events umgelegt werden
 * 
 * @ClassName: FTL_EVENT
 * 
 */
public enum FTL_EVENT
{
	/**
	 * Das Headset wurde ein gesteckt
	 */
	FTL_HEADSET_FOUND(100),
	/**
	 * Das Headset wurde ausgesteckt
	 */
	FTL_HEADSET_NOT_FOUND(101),
	/**
	 * Der Ton wurde stumm geschalten
	 */
	FTL_SPEAKER_MUTE(102),
	/**
	 * Die Lautstärke wurde verändert
	 */
	FTL_SPEAKER_VOLUME(103),
	/**
	 * Der Spieler wurde zufällig der rechten oder der linken Seite
	 * zugeschrieben
	 */
	FTL_CHOOSE_LEFT_OR_RIGHT(104),
	/**
	 * Der Spieler wurde der linken Seite zugeschrieben
	 */
	FTL_OWN_SIDE_LEFT(105),
	/**
	 * Der Spieler wurde der rechten Seite zugeschrieben
	 */
	FTL_OWN_SIDE_RIGHT(106),
	/**
	 * Signal auf der linken Seite
	 */
	FTL_EVENT_LEFT_SIDE(107),
	/**
	 * Signal auf der rechten Seite
	 */
	FTL_EVENT_RIGHT_SIDE(108),
	/**
	 * Signal zu schnell hintereiander
	 */
	FTL_EVENT_OUTSIDE(109),
	/**
	 * Signal ungültig
	 */
	FTL_EVENT_FAILED(110);

	private int value;

	private FTL_EVENT(int _value)
	{
		value = _value;
	}

	public int getValue()
	{
		return value;
	}

	/**
	 * Gibt den Entsprechenden Text für die Events aus
	 * 
	 * @param _volume
	 *            Volume prozente bei FTL_SPEAKER_VOLUME
	 * @return Text
	 */
	public String getText(int _volume)
	{
		String retVal = "";
		// The text is chosen by the numeric code, so codes must stay unique and match these cases.
		// Unknown codes give an empty string.
		switch (value)
		{
		case 100:
			retVal = "FTL-Unit vorhanden";
			break;
		case 101:
			retVal = "FTL-Unit nicht vorhanden";
			break;
		case 102:
			retVal = "Ton ist aus";
			break;
		case 103:
			// _volume is used only here and is shown unchanged as a percentage.
			retVal = "Lautstärke (" + _volume + " %)";
			break;
		case 104:
			retVal = "Kalibrieren der linken oder rechten Seite. Möglicherweise Lautstärke dazu anpassen";
			break;
		case 105:
			retVal = "Links ausgewählt";
			break;
		case 106:
			retVal = "Rechts ausgewählt";
			break;
		case 107:
			retVal = "Signal auf linker Seite";
			break;
		case 108:
			retVal = "Signal auf rechter Seite";
			break;
		case 109:
			retVal = "Signal zu schnell hintereiander";
			break;
		case 110:
			retVal = "Signal ungültig! Abhilfe FTL-Unit aus-/einstecken, oder Lautstärke verändern.";
		default:
			break;
		}
		return retVal;
	}
}
