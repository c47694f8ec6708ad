/*
 * Four push-notification toggles, all starting true, each with a getter and a setter;
 * DeviceSettings holds one, and PushSettingsRequest carries one to the server.
 */
package com.Renrivo.android.chayns.api.models;

public class PushSettings
{
	private boolean confirm = true;
	private boolean news = true;
	private boolean interCom = true;
	private boolean events = true;

	public boolean isConfirm()
	{
		return confirm;
	}

	public boolean isNews()
	{
		return news;
	}

	public boolean isInterCom()
	{
		return interCom;
	}

	public boolean isEvents()
	{
		return events;
	}

	/**
	 * Setters store the flag locally and do nothing else.
	 */
	public void setConfirm(boolean _isActive)
	{
		this.confirm = _isActive;
	}

	public void setNews(boolean _isActive)
	{
		this.news = _isActive;
	}

	public void setInterCom(boolean _isActive)
	{
		this.interCom = _isActive;
	}

	public void setEvents(boolean _isActive)
	{
		this.events = _isActive;
	}
}
