package com.Renrivo.android.icons.iconify;

import android.content.Context;

/**
 * Drawable of a Font Awesome icon, drawn by the served android-iconify
 */
public class IconDrawable extends com.joanzapata.android.iconify.IconDrawable
{
	public IconDrawable(Context _context, Iconify.IconValue _icon)
	{
		super(_context, _icon.getValue());
	}

	@Override
	public IconDrawable sizeRes(int _dimenRes)
	{
		super.sizeRes(_dimenRes);
		return this;
	}
}
