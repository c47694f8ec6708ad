package com.Renrivo.android.icons.iconify;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Font Awesome icons: the served android-iconify holds the font and its glyphs
 */
public final class Iconify
{
	private Iconify()
	{
	}

	/**
	 * @param _formattedName name of the icon ("{fa_info}"); all icons are in the one Font Awesome font
	 * @return the font of the icon
	 */
	public static Typeface getTypeface(Context _context, String _formattedName)
	{
		return com.joanzapata.android.iconify.Iconify.getTypeface(_context);
	}

	/**
	 * A Font Awesome icon
	 */
	public static final class IconValue
	{
		public static final IconValue fa_info = new IconValue(com.joanzapata.android.iconify.Iconify.IconValue.fa_info);

		private final com.joanzapata.android.iconify.Iconify.IconValue m_value;

		private IconValue(com.joanzapata.android.iconify.Iconify.IconValue _value)
		{
			m_value = _value;
		}

		/**
		 * @return the icon of that name ("fa_info"), null if there is none
		 */
		public static IconValue valueOf(String _name)
		{
			try
			{
				return new IconValue(com.joanzapata.android.iconify.Iconify.IconValue.valueOf(_name));
			}
			catch(IllegalArgumentException e)
			{
				return null;
			}
		}

		com.joanzapata.android.iconify.Iconify.IconValue getValue()
		{
			return m_value;
		}

		public String name()
		{
			return m_value.name();
		}

		public String formattedName()
		{
			return m_value.formattedName();
		}

		public char character()
		{
			return m_value.character();
		}
	}
}
