package com.Renrivo.android.slitte.events;

/**
 * Event: a page selects an album by name or id
 */
public class OnSelectAlbumEvent
{
	private final String m_album;

	public OnSelectAlbumEvent(String _album)
	{
		m_album = _album;
	}

	public String getAlbum()
	{
		return m_album;
	}
}
