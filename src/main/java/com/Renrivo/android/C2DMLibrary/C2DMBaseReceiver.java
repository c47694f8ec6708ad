package com.Renrivo.android.C2DMLibrary;

/**
 * Base of the push receivers; its registration states are stored in the preferences
 */
public abstract class C2DMBaseReceiver
{
	/**
	 * states of the push registration
	 */
	public enum eC2DMRegStati
	{
		NOT_REGISTERED,
		DONE,
		C2DM_REG_TRY_AGAIN
	}
}
