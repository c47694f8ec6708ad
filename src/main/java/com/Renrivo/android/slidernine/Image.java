/*
 * One gallery picture, given by its URL. It is Serializable so a list of images can travel as an
 * intent extra.
 */
package com.Renrivo.android.slidernine;

import java.io.Serializable;

/**
 * Picture of the gallery
 */
public class Image implements Serializable
{
	private final String m_url;

	public Image(String _url)
	{
		m_url = _url;
	}

	public String getUrl()
	{
		return m_url;
	}
}
