package com.Renrivo.android.interfaces;

/**
 * Listener of the push settings dialog: called when the user switches a push setting
 */
public interface IPushPreferenceChange
{
	void callback(String _title, boolean _active);
}
