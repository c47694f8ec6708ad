package com.Renrivo.android.beacon.models;

/**
 * iBeacon seen by the beacon scanner
 */
public class SlitteBeacon
{
	private final String m_name;
	private final String m_uuid;
	private final int m_major;
	private final int m_minor;
	private long m_lastFound;

	public SlitteBeacon(String _name, String _uuid, int _major, int _minor)
	{
		m_name = _name;
		m_uuid = _uuid;
		m_major = _major;
		m_minor = _minor;
	}

	public String getName()
	{
		return m_name;
	}

	public String getUUID()
	{
		return m_uuid;
	}

	public int getMajor()
	{
		return m_major;
	}

	public int getMinor()
	{
		return m_minor;
	}

	/**
	 * @return when the beacon was seen last, in ms
	 */
	public long getLastFound()
	{
		return m_lastFound;
	}

	public void setLastFound(long _lastFound)
	{
		m_lastFound = _lastFound;
	}
}
