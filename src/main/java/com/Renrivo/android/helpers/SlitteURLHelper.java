/*
 * Expands ##name## placeholders in a URL string with values from the device, app resources, login
 * state, stored preferences and settings, matching names without regard to case. Each placeholder
 * gets its own replaceAll pass in sequence. A final pass then strips whatever ##...## tokens
 * remain, and the result is logged with the access token masked. A null input returns null.
 */
package com.Renrivo.android.helpers;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.Renrivo.android.DeviceIdentifierLibrary.DeviceIdentifier;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.utils.Preferences;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.regex.Matcher;

public enum SlitteURLHelper
{
	INSTANCE;
	
	public static String replaceURLParams(String _strUrl)
	{
		Logger.enter();
		if(_strUrl == null)
		{
			return null;
		}
		Logger.i("Old URL: " + _strUrl);
		
		// Every pass below uses String.replaceAll, so the pattern is a regex and the replacement
		// treats $ and backslash specially. Values that may contain them are wrapped in
		// Matcher.quoteReplacement.
		String strNewUrl = _strUrl;
		//default value 0
		strNewUrl = strNewUrl.replaceAll("(?i)##proflag##", "0");  // ##ProFlag##
		
		// A null identifier becomes the empty string, so ##udid## and ##tid## are removed rather
		// than failing. Both receive the same value.
		String strDeviceId = DeviceIdentifier.getDeviceIdentifier(SlitteApp.getAppContext());
		if(strDeviceId == null)
		{
			strDeviceId = "";
		}
		strNewUrl = strNewUrl.replaceAll("(?i)##udid##", strDeviceId);  // ##UDID##
		
		strNewUrl = strNewUrl.replaceAll("(?i)##tid##", strDeviceId);  // ##TID##
		
		strNewUrl = strNewUrl.replaceAll("(?i)##version##", String.valueOf(StaticMethods.getVersionCode(SlitteApp.getAppContext()))); // ##VERSION##
		
		try
		{
			// If encoding throws, ##appname## is left in place and the catch-all pass at the end
			// removes it.
			String strAppName = URLEncoder.encode(SlitteApp.getAppContext().getString(R.string.location_name), "UTF-8");
			strNewUrl = strNewUrl.replaceAll("(?i)##appname##", strAppName);  // ##AppName##
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		strNewUrl = strNewUrl.replaceAll("(?i)##iosversion##", String.valueOf(Build.VERSION.SDK_INT));  // ##iOSVersion##
		
		// Joins the two site id resources with a hyphen, e.g. 12 and 34 give 12-34.
		strNewUrl = strNewUrl.replaceAll("(?i)##siteid##", SlitteApp.getAppContext().getString(R.string.site_id1) + "-" + SlitteApp.getAppContext().getString(R.string.site_id2));
		
		//Facebook*
		String strFBFirstname = LoginManager.getInstance().getFirstName();
		String strFBLastname = LoginManager.getInstance().getLastName();
		if(strFBFirstname == null)
		{
			strFBFirstname = "";
		}
		if(strFBLastname== null)
		{
			strFBLastname = "";
		}
		strNewUrl = strNewUrl.replaceAll("(?i)##facebookname##", Uri.encode(strFBFirstname)); // ##FacebookName##
		
		// ##facebookname## gets only the first name, while this token gets both names. A first
		// name alone still ends in %20 because the joining space is encoded.
		if(TextUtils.isEmpty(strFBFirstname) && TextUtils.isEmpty(strFBLastname))
		{
			strNewUrl = strNewUrl.replaceAll("(?i)##FacebookUsername##", "");  // ##FacebookUsername##
		}
		else
		{
			strNewUrl = strNewUrl.replaceAll("(?i)##FacebookUsername##", Uri.encode(strFBFirstname + " " + strFBLastname));  // ##FacebookUsername##
		}
		
		String strFBId = LoginManager.getInstance().getFBID();
		if(strFBId == null)
		{
			strFBId = "";
		}
		
		String strFBToken = LoginManager.getInstance().getFBAccessToken();
		if(strFBToken == null)
		{
			strFBToken = "";
		}
		strNewUrl = strNewUrl.replaceAll("(?i)##fbtoken##", Matcher.quoteReplacement(strFBToken));  // ##FBToken##
		
		if(SlitteApp.getSettings().getFacebookID() != null)
		{
			strNewUrl = strNewUrl.replaceAll("(?i)##fbPageId##", Matcher.quoteReplacement(SlitteApp.getSettings().getFacebookID()));
		}
		else
		{
			strNewUrl = strNewUrl.replaceAll("(?i)##fbPageId##", "");
		}
		strNewUrl = strNewUrl.replaceAll("(?i)##os##", "Android"); // ##OS##
		strNewUrl = strNewUrl.replaceAll("(?i)##colorscheme##", SlitteApp.getColorSchemeID(SlitteApp.getDefaultColorSchemeColor()) + "");
		strNewUrl = strNewUrl.replaceAll("(?i)##personid##", Matcher.quoteReplacement(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", ""))); // ##PersonIdNumber##
		strNewUrl = strNewUrl.replaceAll("(?i)##facebookid##", Matcher.quoteReplacement(strFBId));
		strNewUrl = strNewUrl.replaceAll("(?i)##facebookconnect##", "");
		strNewUrl = strNewUrl.replaceAll("(?i)##norefresh##", "");// ##noRefresh##
		strNewUrl = strNewUrl.replaceAll("(?i)##displaysize##", Double.toString(StaticMethods.getDisplaySize(SlitteApp.getAppContext()))); // ##DisplaySize##
		// Tokens that carry an argument are removed whole: ##waitcursor=15## by the digit pattern,
		// and ##captionbutton=...## by the lazy match up to the next ##.
		strNewUrl = strNewUrl.replaceAll("(?i)##waitcursor=\\d*##", "");
		strNewUrl = strNewUrl.replaceAll("(?i)##captionbutton=.*?##", "");
		strNewUrl = strNewUrl.replaceAll("(?i)##usenfc##", "");
		strNewUrl = strNewUrl.replaceAll("(?i)##facebook-tobitcardlink##", "");
		strNewUrl = strNewUrl.replaceAll("(?i)##pro##", "0");
		strNewUrl = strNewUrl.replaceAll("(?i)##longitude##", Preferences.getPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LONG", "-1.0"));
		strNewUrl = strNewUrl.replaceAll("(?i)##latitude##", Preferences.getPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LAT", "-1.0"));
		strNewUrl = strNewUrl.replaceAll("(?i)##tobituserid##", LoginManager.getInstance().getTobitUserID() + "");
		// Yields 1 when isInUACGroup(1, true) reports membership, otherwise 0.
		strNewUrl = strNewUrl.replaceAll("(?i)##adminmode##", SlitteApp.isInUACGroup(1, true) ? "1" : "0");
		// Masking with 0xFFFFFF drops the alpha byte before formatting six uppercase hex digits,
		// e.g. 0xFF3366CC gives 3366CC.
		strNewUrl = strNewUrl.replaceAll("(?i)##color##", String.format("%06X", 0xFFFFFF & SlitteApp.getDefaultColorSchemeColor()));
		
		
		
		
		// a stored dark mode test preference overrides the theme mode
		ColorManager.MODE mode = SlitteApp.getSettings().getThemeMode();
		// Only an existing test preference overrides the mode. When it is absent, the settings
		// mode is kept, and any mode other than LIGHT yields 1 below.
		if(Preferences.exists(SlitteApp.getAppContext(), "PREF_DARK_MODE_TEST"))
		{
			if(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_DARK_MODE_TEST", false))
			{
				mode = ColorManager.MODE.DARK;
			}
			else
			{
				mode = ColorManager.MODE.LIGHT;
			}
		}
		
		// Must run before the catch-all below, whose lazy ##.*?## match would otherwise delete
		// this token. For example, a##x##b##y## ends up as ab.
		strNewUrl = strNewUrl.replaceAll("(?i)##colormode##", mode == ColorManager.MODE.LIGHT ? "0" : "1");
		
		// default if special argument does not exist, delete the parameter
		strNewUrl = strNewUrl.replaceAll("##.*?##", "");  // ##*##
		
		
		// the access token is masked in the log output
		String strLogUrl = TextUtils.isEmpty(strFBToken) ? strNewUrl : strNewUrl.replace(strFBToken, "***");
		// The mask is skipped for an empty token, since replacing an empty string would insert ***
		// between every character.
		Logger.i("New URL: " + strLogUrl);
		return strNewUrl;
	}
}
