/*
 * Holds the name, MAC address and service UUIDs of a Bluetooth device found by a search, and
 * serializes them to JSON under the keys name, mac and uuids.
 */
package com.Renrivo.android.bluetooth.models;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Bluetooth device found by a search
 */
public class Device
{
	private final String m_name;
	private final String m_macAddress;
	private final ArrayList<String> m_uuids;

	public Device(String _name, String _macAddress, ArrayList<String> _uuids)
	{
		m_name = _name;
		m_macAddress = _macAddress;
		// A null list becomes an empty one, so getUUIDS and toJSON never see null.
		m_uuids = _uuids != null ? _uuids : new ArrayList<String>();
	}

	public String getName()
	{
		return m_name;
	}

	public String getMacAddress()
	{
		return m_macAddress;
	}

	public ArrayList<String> getUUIDS()
	{
		// Returns the stored list itself, so changes made by callers change the device.
		return m_uuids;
	}

	public JSONObject toJSON()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("name", m_name);
			json.put("mac", m_macAddress);
			json.put("uuids", new JSONArray(m_uuids));
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
}
