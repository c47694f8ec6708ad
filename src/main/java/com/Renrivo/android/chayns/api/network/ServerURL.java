package com.Renrivo.android.chayns.api.network;

import android.content.Context;
import android.text.TextUtils;

import com.Renrivo.android.chayns.api.R;

/**
 * Address of the chayns API
 */
public final class ServerURL
{
	private ServerURL()
	{
	}

	/**
	 * @return base URL of the API: server (live or test) / version / location
	 */
	public static String getAPIURL(Context _context, String _apiVersion, int _locationID, boolean _useTestAPI)
	{
		String base = _context.getString(_useTestAPI ? R.string.chayns_api_URL_DEBUG : R.string.chayns_api_URL);
		while(base.endsWith("/"))
		{
			base = base.substring(0, base.length() - 1);
		}
		String version = TextUtils.isEmpty(_apiVersion) ? _context.getString(R.string.api_version) : _apiVersion;
		return base + "/" + version + "/" + _locationID;
	}
}
