/*
 * Carries which kind of data an update covered and whether it succeeded, so listeners can pick out
 * the data type they show.
 */
package com.Renrivo.android.slitte.events;

import com.Renrivo.android.slitte.Globals;

/**
 * Event: a data update ended
 */
public class OnUpdateCompleteEvent
{
	private final Globals.eDataTypes m_dataType;
	private final boolean m_success;

	public OnUpdateCompleteEvent(Globals.eDataTypes _dataType, boolean _success)
	{
		m_dataType = _dataType;
		m_success = _success;
	}

	public Globals.eDataTypes getDataType()
	{
		return m_dataType;
	}

	public boolean isSuccess()
	{
		return m_success;
	}
}
