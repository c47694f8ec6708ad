/*
 * Per-device settings with a read-only id, a settable name, and push preferences that start as a
 * fresh PushSettings with every toggle on.
 */
package com.Renrivo.android.chayns.api.models;

public class DeviceSettings
{
	private int id;
	private String name;

	private PushSettings push = new PushSettings();

	public int getId()
	{
		return this.id;
	}

	public String getName()
	{
		return this.name;
	}

	public PushSettings getPush()
	{
		return this.push;
	}

	public void setPush(PushSettings _push)
	{
		this.push = _push;
	}

	public void setName(String _name)
	{
		this.name = _name;
	}
}
