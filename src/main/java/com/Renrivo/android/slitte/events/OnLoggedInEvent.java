/*
 * Carries one flag telling listeners whether the login that just ended succeeded.
 */
package com.Renrivo.android.slitte.events;

/**
 * Event: a login ended
 */
public class OnLoggedInEvent
{
	private final boolean m_success;

	public OnLoggedInEvent(boolean _success)
	{
		m_success = _success;
	}

	public boolean isSuccess()
	{
		return m_success;
	}
}
