package com.Renrivo.android.slitte.events;

/**
 * Event: a picture was chosen or taken for an upload
 */
public class OnChoosePictureEvent
{
	private final String m_url;

	public OnChoosePictureEvent(String _url)
	{
		m_url = _url;
	}

	public String getURL()
	{
		return m_url;
	}
}
