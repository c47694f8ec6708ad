package com.Renrivo.android.bluetooth.events;

/**
 * Event: a Bluetooth search, connection or write failed
 */
public class OnBluetoothErrorEvent
{
	private final String m_error;

	public OnBluetoothErrorEvent(String _error)
	{
		m_error = _error;
	}

	public String getError()
	{
		return m_error;
	}
}
