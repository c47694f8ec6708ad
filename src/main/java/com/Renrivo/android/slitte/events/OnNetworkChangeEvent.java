/*
 * Wraps one RegisterNetworkListenerResponse, which is set at construction, and getResponse returns
 * that same reference.
 */
package com.Renrivo.android.slitte.events;

import com.Renrivo.android.slitte.web.chaynsCall.response.RegisterNetworkListenerResponse;

/**
 * Returns information about Internet availability, if it changes.
 */
public class OnNetworkChangeEvent
{

	private RegisterNetworkListenerResponse mResponse;

	public OnNetworkChangeEvent( RegisterNetworkListenerResponse _response )
	{
		mResponse = _response;
	}

	public RegisterNetworkListenerResponse getResponse()
	{
		return mResponse;
	}
}
