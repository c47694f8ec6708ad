package com.Renrivo.android.bluetooth.events;

/**
 * Event: data was read from the connected device
 */
public class OnBluetoothDeviceReadDataEvent
{
	private final String m_data;

	public OnBluetoothDeviceReadDataEvent(String _data)
	{
		m_data = _data;
	}

	public String getData()
	{
		return m_data;
	}
}
