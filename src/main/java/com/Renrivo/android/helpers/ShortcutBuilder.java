/*
 * Creates a home screen shortcut that starts the app at one tapp, and optionally at a page inside
 * it. Both overloads build an intent for the splash screen that carries the tapp id and the
 * optional URL. On Android O and later the intent is pinned through ShortcutManager. On older
 * versions it is sent to the launcher in an INSTALL_SHORTCUT broadcast.
 */
package com.Renrivo.android.helpers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.SlitteSplashScreenActivity;
import com.Renrivo.android.slitte.data.model.Tab;

/**
 * Puts a shortcut to a tapp on the home screen
 */
public final class ShortcutBuilder
{
	/**
	 * Extra read by the started activity to select the tapp.
	 */
	public static final String INTENT_EXTRA_TAPP_ID = "INTENT_EXTRA_TAPP_ID";
	public static final String INTENT_EXTRA_SHORTCUT_URL = "INTENT_EXTRA_SHORTCUT_URL";

	private ShortcutBuilder()
	{
	}

	public static void createShortcut(Tab _tab)
	{
		Logger.enter();
		// A null URL makes the shortcut open the tapp itself.
		createShortcut(_tab, null);
	}

	/**
	 * @param _url page the shortcut opens in the tapp, null for the tapp itself
	 */
	public static void createShortcut(Tab _tab, String _url)
	{
		Logger.enter();
		// A null tab creates no shortcut and gives no error.
		if(_tab == null)
		{
			return;
		}
		Context context = SlitteApp.getAppContext();
		Intent open = new Intent(context, SlitteSplashScreenActivity.class).setAction(Intent.ACTION_MAIN)
				.putExtra(INTENT_EXTRA_TAPP_ID, _tab.getTappID());
		if(_url != null)
		{
			open.putExtra(INTENT_EXTRA_SHORTCUT_URL, _url);
		}
		// If the tab has no text, the label falls back to the location name string.
		String name = _tab.getText() != null ? _tab.getText() : context.getString(R.string.location_name);
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{
			ShortcutManager manager = context.getSystemService(ShortcutManager.class);
			// The id "tapp" plus the tapp id is the same for every shortcut to one tapp. For
			// example, tapp 42 always gets "tapp42", even when the URLs differ.
			ShortcutInfo info = new ShortcutInfo.Builder(context, "tapp" + _tab.getTappID()).setShortLabel(name)
					.setIcon(Icon.createWithResource(context, R.drawable.ic_launcher)).setIntent(open).build();
			// This only asks the launcher; the user confirms the pin. The null means no callback
			// on success.
			manager.requestPinShortcut(info, null);
		}
		else
		{
			Intent install = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			install.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
			install.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
			install.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher));
			// Older launchers that handle this broadcast add the shortcut without asking.
			context.sendBroadcast(install);
		}
	}
}
