/*
 * Collects the fields of a request in one JSON object through typed setters, each writing its own
 * fixed key. toJSON hands out that same object, so setters called afterwards still change what the
 * caller holds.
 */
package com.Renrivo.android.slitte.network.data;

import com.Renrivo.android.slitte.data.model.DeviceData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body of the requests to the legacy JSON service
 */
public class RequestData
{
	private final JSONObject m_json = new JSONObject();

	private void put(String _key, Object _value)
	{
		try
		{
			// A null value leaves the key out rather than storing it, so a later null never clears
			// an earlier value, while setting a key twice replaces it.
			if(_value != null)
			{
				m_json.put(_key, _value);
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void setAppName(String _appName)
	{
		put("AppName", _appName);
	}

	public void setLocationID(int _locationID)
	{
		put("LocationID", _locationID);
	}

	public void setFBUserId(String _fbUserId)
	{
		put("FBUserID", _fbUserId);
	}

	public void setFBAccessToken(String _fbAccessToken)
	{
		put("FBAccessToken", _fbAccessToken);
	}

	public void setWebToken(String _webToken)
	{
		put("TobitAccessToken", _webToken);
	}

	public void setAppVersion(String _appVersion)
	{
		put("AppVersion", _appVersion);
	}

	public void setDeviceData(DeviceData _deviceData)
	{
		put("Device", _deviceData.toJSON());
	}

	public void setLanguageId(int _languageId)
	{
		put("LanguageID", _languageId);
	}

	public void setSiteId(String _siteId)
	{
		put("SiteID", _siteId);
	}

	public JSONObject toJSON()
	{
		return m_json;
	}
}
