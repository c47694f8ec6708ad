/*
 * Holds one row of the push dialog: a fixed title, which also identifies the row to the settings
 * callback, and a checked state that can change.
 */
package com.Renrivo.android.slitte.data.model;

/**
 * Entry of the push settings dialog
 */
public class DialogCheckBox
{
	private final String m_title;
	private boolean m_active;

	public DialogCheckBox(String _title, boolean _active)
	{
		m_title = _title;
		m_active = _active;
	}

	public String getTitle()
	{
		return m_title;
	}

	public boolean getActive()
	{
		return m_active;
	}

	public void setActive(boolean _active)
	{
		m_active = _active;
	}
}
