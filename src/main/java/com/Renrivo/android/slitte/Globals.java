package com.Renrivo.android.slitte;

/**
 * Global enums of the app
 */
public class Globals
{
	/**
	 * data the SlitteDataService can load; the ordinal travels as intent extra
	 */
	public enum eDataTypes
	{
		All,
		Ticker,
		Album,
		Tabs,
		ChaynsId,
		Settings,
		User,
		PushRegistration
	}

	/**
	 * mode of the menu: user or admin view
	 */
	public enum eUserModes
	{
		User,
		Admin
	}
}
