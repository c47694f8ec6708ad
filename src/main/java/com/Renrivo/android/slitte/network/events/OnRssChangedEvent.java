package com.Renrivo.android.slitte.network.events;

import java.util.ArrayList;

/**
 * Event: news of RSS tapps changed (their internal names)
 */
public class OnRssChangedEvent
{
	private final ArrayList<String> m_tappNames;

	public OnRssChangedEvent(ArrayList<String> _tappNames)
	{
		m_tappNames = _tappNames;
	}

	public ArrayList<String> getTappNames()
	{
		return m_tappNames;
	}
}
