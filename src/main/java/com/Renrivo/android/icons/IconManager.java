package com.Renrivo.android.icons;

import com.Renrivo.android.icons.iconify.Iconify;

import java.util.Locale;

/**
 * Finds Font Awesome icons by the names the pages and tapps use ("fa-star", "fa_star")
 */
public class IconManager
{
	private static final IconManager INSTANCE = new IconManager();

	private IconManager()
	{
	}

	public static IconManager getINSTANCE()
	{
		return INSTANCE;
	}

	/**
	 * @return the icon, null if the name is none
	 */
	public Iconify.IconValue getFontAwesomeIconName(String _name)
	{
		if(_name == null)
		{
			return null;
		}
		return Iconify.IconValue.valueOf(_name.trim().toLowerCase(Locale.ROOT).replace('-', '_'));
	}

	/**
	 * @return the icon as text of an IconTextView ("{fa_star}"), null if the name is none
	 */
	public String getFontAwesomeIcon(String _name)
	{
		Iconify.IconValue icon = getFontAwesomeIconName(_name);
		return icon != null ? icon.formattedName() : null;
	}
}
