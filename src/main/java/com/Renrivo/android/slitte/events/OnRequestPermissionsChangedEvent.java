package com.Renrivo.android.slitte.events;

/**
 * Event: a request for Facebook permissions ended
 */
public class OnRequestPermissionsChangedEvent
{
	private final boolean m_success;

	public OnRequestPermissionsChangedEvent(boolean _success)
	{
		m_success = _success;
	}

	public boolean isSuccess()
	{
		return m_success;
	}
}
