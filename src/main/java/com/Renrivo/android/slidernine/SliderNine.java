/*
 * Collects pictures and a start index, then opens SliderNineActivity with them. Builder.build
 * gives an empty gallery, add appends images in display order, and start copies the list and the
 * index into the intent. Call add and setStartPosition before start; later changes don't reach an
 * activity that is already started.
 */
package com.Renrivo.android.slidernine;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * Full screen gallery of pictures that the user swipes through
 */
public class SliderNine
{
	static final String INTENT_EXTRA_IMAGES = "INTENT_EXTRA_IMAGES";
	static final String INTENT_EXTRA_START_POSITION = "INTENT_EXTRA_START_POSITION";

	/**
	 * Each element must be Serializable, because the whole ArrayList is put into the intent as one
	 * Serializable extra.
	 */
	private final ArrayList<Image> m_images = new ArrayList<>();
	/**
	 * Defaults to 0, the first picture.
	 */
	private int m_startPosition;

	public static class Builder
	{
		public static SliderNine build()
		{
			return new SliderNine();
		}
	}

	private SliderNine()
	{
	}

	public void add(Image _image)
	{
		m_images.add(_image);
	}

	public void setStartPosition(int _position)
	{
		m_startPosition = _position;
	}

	/**
	 * opens the gallery
	 */
	public void start(Activity _activity)
	{
		Intent intent = new Intent(_activity, SliderNineActivity.class);
		intent.putExtra(INTENT_EXTRA_IMAGES, m_images);
		intent.putExtra(INTENT_EXTRA_START_POSITION, m_startPosition);
		_activity.startActivity(intent);
	}
}
