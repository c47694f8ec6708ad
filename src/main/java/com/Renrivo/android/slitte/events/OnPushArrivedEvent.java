package com.Renrivo.android.slitte.events;

/**
 * Event: a push message arrived (JSON text)
 */
public class OnPushArrivedEvent
{
	private final String m_pushMessage;

	public OnPushArrivedEvent(String _pushMessage)
	{
		m_pushMessage = _pushMessage;
	}

	public String getPushMessage()
	{
		return m_pushMessage;
	}
}
