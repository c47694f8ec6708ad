package com.Renrivo.android.colors;

import android.graphics.Color;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

/**
 * The site's colour scheme: its theme colour and its light or dark mode
 */
public class ColorManager
{
	public enum MODE
	{
		LIGHT,
		DARK
	}

	private static final ColorManager INSTANCE = new ColorManager();

	private ColorManager()
	{
	}

	public static ColorManager getINSTANCE()
	{
		return INSTANCE;
	}

	/**
	 * @return the mode of the site; a stored dark mode test overrides it
	 */
	public MODE getMode()
	{
		if(Preferences.exists(SlitteApp.getAppContext(), "PREF_DARK_MODE_TEST"))
		{
			return Preferences.getPreference(SlitteApp.getAppContext(), "PREF_DARK_MODE_TEST", false) ? MODE.DARK : MODE.LIGHT;
		}
		return SlitteApp.getSettings().getThemeMode();
	}

	/**
	 * @param _percent share of the theme colour (1 = pure colour)
	 * @return the theme colour mixed with the background of the mode
	 */
	public int getColor(float _percent)
	{
		int color = SlitteApp.getDefaultColorSchemeColor();
		int background = getTappBackground();
		return Color.rgb(mix(Color.red(color), Color.red(background), _percent),
				mix(Color.green(color), Color.green(background), _percent),
				mix(Color.blue(color), Color.blue(background), _percent));
	}

	private static int mix(int _color, int _background, float _percent)
	{
		return Math.round(_color * _percent + _background * (1 - _percent));
	}

	public int getTappBackground()
	{
		return getMode() == MODE.DARK ? Color.BLACK : Color.WHITE;
	}

	public int getEntryBackground()
	{
		return getColor(0.1f);
	}

	public int getBodyText()
	{
		return getMode() == MODE.DARK ? Color.WHITE : Color.BLACK;
	}

	public int getToolbar()
	{
		return getColor(1f);
	}

	public int getWaitcursor()
	{
		return getColor(1f);
	}

	public int getProgressBarBackground()
	{
		return getColor(0.2f);
	}

	public int getProgressBarLoading()
	{
		return getColor(1f);
	}

	public int getPullToRefresh()
	{
		return getColor(1f);
	}

	public int getMenuActiveBackground()
	{
		return getColor(0.2f);
	}

	public int getMenuActiveIcon()
	{
		return getColor(1f);
	}

	public int getMenuActiveText()
	{
		return getColor(1f);
	}

	public int getMenuInActiveBackground()
	{
		return getTappBackground();
	}

	public int getMenuInActiveIcon()
	{
		return getColor(0.8f);
	}

	public int getMenuGroupExpandBackground()
	{
		return getColor(0.1f);
	}
}
