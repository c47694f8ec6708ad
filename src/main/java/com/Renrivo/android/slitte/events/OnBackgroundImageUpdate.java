package com.Renrivo.android.slitte.events;

/**
 * Event: the title images (and video) were updated
 */
public class OnBackgroundImageUpdate
{
	private final boolean m_videoChange;

	public OnBackgroundImageUpdate(boolean _videoChange)
	{
		m_videoChange = _videoChange;
	}

	public boolean isVideoChange()
	{
		return m_videoChange;
	}
}
