/*
 * Request body for saving push settings: device name, token and the PushSettings to send, set once
 * in the constructor, with no getters.
 */
package com.Renrivo.android.chayns.api.models.request;

import com.Renrivo.android.chayns.api.models.PushSettings;

public class PushSettingsRequest
{
	@SuppressWarnings("unused")
	private String deviceName;

	@SuppressWarnings("unused")
	private String deviceToken;

	@SuppressWarnings("unused")
	private PushSettings push;

	public PushSettingsRequest(String _deviceName, String _deviceToken, PushSettings _push)
	{
		this.deviceName = _deviceName;
		this.deviceToken = _deviceToken;
		this.push = _push;
	}
}
