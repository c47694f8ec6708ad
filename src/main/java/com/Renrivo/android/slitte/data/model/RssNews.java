/*
 * Carries one news item and can travel in a Parcel: writeToParcel writes the seven fields in a
 * fixed order, and the Parcel constructor reads them back in that same order through the main
 * constructor. hasAnimated is view state only; it is neither parceled nor copied by setAllValues.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * News item of an RSS tapp
 */
public class RssNews implements Parcelable
{
	private long id;
	private String tappName;
	private String title;
	private String text;
	private String url;
	private String imageUrl;
	private long creationTimestamp;
	/**
	 * transient also keeps the flag out of Gson and Java serialization, so a restored item always
	 * starts as not animated.
	 */
	private transient boolean hasAnimated;

	public RssNews(long _id, String _tappName, String _title, String _text, String _url, String _imageUrl, long _creationTimestamp)
	{
		id = _id;
		tappName = _tappName;
		title = _title;
		text = _text;
		url = _url;
		imageUrl = _imageUrl;
		creationTimestamp = _creationTimestamp;
	}

	protected RssNews(Parcel _in)
	{
		// Java evaluates these arguments left to right, which is what makes the reads match the
		// write order; reordering either side mixes up the fields.
		this(_in.readLong(), _in.readString(), _in.readString(), _in.readString(), _in.readString(), _in.readString(), _in.readLong());
	}

	@Override
	public void writeToParcel(Parcel _dest, int _flags)
	{
		_dest.writeLong(id);
		_dest.writeString(tappName);
		_dest.writeString(title);
		_dest.writeString(text);
		_dest.writeString(url);
		_dest.writeString(imageUrl);
		_dest.writeLong(creationTimestamp);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<RssNews> CREATOR = new Creator<RssNews>()
	{
		@Override
		public RssNews createFromParcel(Parcel _in)
		{
			return new RssNews(_in);
		}

		@Override
		public RssNews[] newArray(int _size)
		{
			return new RssNews[_size];
		}
	};

	/**
	 * takes the data of the other news item
	 */
	public void setAllValues(RssNews _other)
	{
		// id is left as it is, so the item keeps its identity while taking the other item's
		// content; hasAnimated is kept as well.
		tappName = _other.tappName;
		title = _other.title;
		text = _other.text;
		url = _other.url;
		imageUrl = _other.imageUrl;
		creationTimestamp = _other.creationTimestamp;
	}

	public long getId()
	{
		return id;
	}

	public String getTappName()
	{
		return tappName;
	}

	public String getTitle()
	{
		return title;
	}

	public String getText()
	{
		return text;
	}

	public String getUrl()
	{
		return url;
	}

	public String getImageUrl()
	{
		return imageUrl;
	}

	/**
	 * @return creation time in ms (UTC)
	 */
	public long getCreationTimestamp()
	{
		return creationTimestamp;
	}

	public boolean hasAnimated()
	{
		return hasAnimated;
	}

	public void setHasAnimated(boolean _hasAnimated)
	{
		hasAnimated = _hasAnimated;
	}
}
