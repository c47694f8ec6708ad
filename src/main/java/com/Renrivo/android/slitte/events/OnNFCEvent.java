package com.Renrivo.android.slitte.events;

/**
 * Event: NFC listening is to be started or stopped
 */
public class OnNFCEvent
{
	private final boolean m_enabled;

	public OnNFCEvent(boolean _enabled)
	{
		m_enabled = _enabled;
	}

	public boolean isEnabled()
	{
		return m_enabled;
	}
}
