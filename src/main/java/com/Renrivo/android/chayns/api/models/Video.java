/*
 * Video URL with a timestamp; fields are read-only, no setters.
 */
package com.Renrivo.android.chayns.api.models;

public class Video
{
	private String url;
	private long timestamp;

	public String getUrl()
	{
		return url;
	}

	public long getTimestamp()
	{
		return timestamp;
	}
}
