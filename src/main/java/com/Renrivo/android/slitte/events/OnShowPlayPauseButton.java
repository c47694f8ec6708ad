package com.Renrivo.android.slitte.events;

/**
 * Event: the play/pause button of the stream is to be shown or hidden
 */
public class OnShowPlayPauseButton
{
	private final boolean m_show;

	public OnShowPlayPauseButton(boolean _show)
	{
		m_show = _show;
	}

	public boolean isShow()
	{
		return m_show;
	}
}
