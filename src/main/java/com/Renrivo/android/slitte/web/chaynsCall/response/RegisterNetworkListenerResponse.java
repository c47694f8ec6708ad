/*
 * Holds a network state, with the type enum copied into the numeric type field.
 */
package com.Renrivo.android.slitte.web.chaynsCall.response;

import com.Renrivo.android.helpers.NetworkUtils;

public class RegisterNetworkListenerResponse
{
	private transient NetworkUtils.NETWORK_TYPE mType;
	private int type = 0;
	private boolean isConnected;
	
	public RegisterNetworkListenerResponse(NetworkUtils.NETWORK_TYPE _type, boolean _isConnected)
	{
		mType = _type;
		// With a null type, type stays 0 and isConnected is still stored.
		if (mType != null) type = mType.getValue();
		isConnected = _isConnected;
	}
	
	public boolean isConnected()
	{
		return isConnected;
	}
}
