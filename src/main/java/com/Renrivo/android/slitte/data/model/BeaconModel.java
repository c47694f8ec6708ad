/*
 * Holds one beacon's identity, action data and position, and turns it into two JSON shapes: toJSON
 * for the beacon itself and toJSONForHistory for a sighting record. Besides its regular
 * major/minor pair, a beacon may carry a second pair in tobitMajor/tobitMinor, and the history
 * form maps both numberings onto fixed keys.
 */
package com.Renrivo.android.slitte.data.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Beacon of the site, as the server names it, and its sightings
 */
public class BeaconModel
{
	private int id;
	private String uuid;
	private int major;
	private int minor;
	/**
	 * -1 in both tobit fields means the beacon has only the regular pair; the full constructor
	 * overwrites these defaults.
	 */
	private int tobitMajor = -1;
	private int tobitMinor = -1;
	private String showName;
	private int subNumber;
	private int action;
	private String actionParameter;
	private String pushMessage;
	private double latitude;
	private double longitude;
	private long lastFound;

	/**
	 * Leaves tobitMajor and tobitMinor at -1 and every other field at its zero or null value.
	 */
	public BeaconModel()
	{
	}

	public BeaconModel(int _id, String _uuid, int _major, int _minor, int _tobitMajor, int _tobitMinor, String _showName, int _subNumber, int _action, String _actionParameter, String _pushMessage, double _latitude, double _longitude, long _lastFound)
	{
		id = _id;
		uuid = _uuid;
		major = _major;
		minor = _minor;
		tobitMajor = _tobitMajor;
		tobitMinor = _tobitMinor;
		showName = _showName;
		subNumber = _subNumber;
		action = _action;
		actionParameter = _actionParameter;
		pushMessage = _pushMessage;
		latitude = _latitude;
		longitude = _longitude;
		lastFound = _lastFound;
	}

	public int getID()
	{
		return id;
	}

	public String getUUID()
	{
		return uuid;
	}

	public int getMajor()
	{
		return major;
	}

	public int getMinor()
	{
		return minor;
	}

	/**
	 * @return major of the Tobit (V1) numbering, -1 if none
	 */
	public int getTobitMajor()
	{
		return tobitMajor;
	}

	public int getTobitMinor()
	{
		return tobitMinor;
	}

	public String getShowName()
	{
		return showName;
	}

	public int getSubNumber()
	{
		return subNumber;
	}

	public int getAction()
	{
		return action;
	}

	public String getActionParameter()
	{
		return actionParameter;
	}

	public String getPushMessage()
	{
		return pushMessage;
	}

	public double getLatitude()
	{
		return latitude;
	}

	public double getLongitude()
	{
		return longitude;
	}

	/**
	 * @return when the beacon was seen last, in seconds
	 */
	public long getLastFound()
	{
		return lastFound;
	}

	public JSONObject toJSON()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("major", major);
			json.put("minor", minor);
			json.put("action", action);
			json.put("id", id);
			json.put("uuid", uuid);
			json.put("actionParamter", actionParameter);
			json.put("latitude", latitude);
			json.put("longitude", longitude);
			json.put("pushMessage", pushMessage);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}

	public JSONObject toJSONForHistory()
	{
		JSONObject json = new JSONObject();
		try
		{
			json.put("id", id);
			json.put("uuid", uuid);
			json.put("showName", showName);
			json.put("subNumber", subNumber);
			// v1 holds only when both tobit fields are -1: the regular pair then goes to
			// major/minor and the V2 keys get -1. Otherwise the tobit pair fills major/minor and
			// the regular pair moves to majorV2/minorV2. Example: major 10, minor 3, tobitMajor 7,
			// tobitMinor 2 gives major 7, minor 2, majorV2 10, minorV2 3.
			boolean v1 = tobitMajor == -1 && tobitMinor == -1;
			json.put("major", v1 ? major : tobitMajor);
			json.put("minor", v1 ? minor : tobitMinor);
			json.put("majorV2", v1 ? -1 : major);
			json.put("minorV2", v1 ? -1 : minor);
			// lastFound goes out unchanged, in seconds.
			json.put("timestamp", lastFound);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		return json;
	}
}
