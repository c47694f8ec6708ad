package com.Renrivo.android.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.provider.CalendarContract;
import android.util.DisplayMetrics;

import com.Renrivo.android.C2DMLibrary.C2DMBaseReceiver;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Event;
import com.Renrivo.android.slitte.utils.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers used all over the app
 */
public final class StaticMethods
{
	public static final String PREF_C2DM_REGISTRATION_ID = "PREF_C2DM_REGISTRATION_ID";
	private static final String PREF_C2DM_STATUS = "PREF_C2DM_STATUS";

	private StaticMethods()
	{
	}

	public static int getVersionCode(Context _context)
	{
		try
		{
			return _context.getPackageManager().getPackageInfo(_context.getPackageName(), 0).versionCode;
		}
		catch(PackageManager.NameNotFoundException e)
		{
			// Falls back to 0 when the package info cannot be read.
			return 0;
		}
	}

	public static boolean hasNetworkConnection(Context _context)
	{
		ConnectivityManager cm = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The service can be null; no connection is assumed then.
		NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
		return info != null && info.isConnected();
	}

	public static boolean isNFCCompatible(Context _context)
	{
		return NfcAdapter.getDefaultAdapter(_context) != null;
	}

	/**
	 * @param _dimenRes dimension resource (dp)
	 * @param _round    true: rounded, false: cut
	 * @return the dimension in pixels
	 */
	public static int dpToPx(int _dimenRes, boolean _round)
	{
		float px = SlitteApp.getAppContext().getResources().getDimension(_dimenRes);
		// getDimension already returns pixels. For example, 2.6 px gives 3 rounded and 2 cut.
		return _round ? Math.round(px) : (int) px;
	}

	/**
	 * @param _dimenRes font size resource (sp)
	 * @return the font size in pixels
	 */
	public static int spToPx(int _dimenRes)
	{
		// For sp resources, getDimension also applies the user's font scale.
		return Math.round(SlitteApp.getAppContext().getResources().getDimension(_dimenRes));
	}

	public static int pxToDp(int _px)
	{
		// For example, 300 px at density 2.0 gives 150 dp.
		return Math.round(_px / SlitteApp.getAppContext().getResources().getDisplayMetrics().density);
	}

	/**
	 * @return the screen's diagonal in inches, one decimal
	 */
	public static double getDisplaySize(Context _context)
	{
		DisplayMetrics dm = _context.getResources().getDisplayMetrics();
		double x = dm.widthPixels / (double) dm.xdpi;
		double y = dm.heightPixels / (double) dm.ydpi;
		// For example, 1080x1920 px at 480 dpi is 2.25 x 4 inches. The diagonal is 4.589, which
		// rounds to 4.6.
		return Math.round(Math.sqrt(x * x + y * y) * 10) / 10.0;
	}

	/**
	 * @return the url with spaces and other characters that a URL cannot hold encoded
	 */
	public static String convertURL(String _url)
	{
		// The listed characters are kept as they are, so existing %XX escapes survive. A space
		// becomes %20.
		return _url == null ? null : Uri.encode(_url, ":/?&=#%@+,;~.-_*!'()$[]");
	}

	/**
	 * @param _timestamp  time in ms (UTC)
	 * @param _showYear   with the year
	 * @param _showDate   with day and month
	 * @param _showTime   with hours and minutes
	 * @param _showDay    with the day of the week
	 * @param _showSecond with seconds
	 * @return the time in the device's time zone as text
	 */
	public static String getTimeStringUTC(long _timestamp, boolean _showYear, boolean _showDate, boolean _showTime, boolean _showDay, boolean _showSecond)
	{
		StringBuilder pattern = new StringBuilder();
		if(_showDay)
		{
			pattern.append("EEE, ");
		}
		if(_showDate)
		{
			pattern.append(_showYear ? "dd.MM.yyyy " : "dd.MM. ");
		}
		if(_showTime)
		{
			pattern.append(_showSecond ? "HH:mm:ss" : "HH:mm");
		}
		// trim drops the trailing space when the time is left out. With all flags false the
		// pattern is empty, and so is the text. All flags true gives "EEE, dd.MM.yyyy HH:mm:ss".
		SimpleDateFormat format = new SimpleDateFormat(pattern.toString().trim(), Locale.getDefault());
		format.setTimeZone(TimeZone.getDefault());
		return format.format(new Date(_timestamp));
	}

	/**
	 * adds an appointment to the calendar
	 *
	 * @param _showEditor true: the calendar app shows the appointment to be saved
	 */
	public static void addEventToCalendar(Event _event, Activity _activity, boolean _showEditor)
	{
		Intent intent = new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
				.putExtra(CalendarContract.Events.TITLE, _event.getName())
				.putExtra(CalendarContract.Events.EVENT_LOCATION, _event.getLocation())
				.putExtra(CalendarContract.Events.DESCRIPTION, _event.getDescription())
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, _event.getStartTime())
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, _event.getEndTime());
		// resolveActivity skips devices with no calendar app, where startActivity would throw
		// ActivityNotFoundException.
		if(_showEditor && intent.resolveActivity(_activity.getPackageManager()) != null)
		{
			_activity.startActivity(intent);
		}
	}

	public static String getC2DMRegistrationIDFromPrefs(Context _context)
	{
		return Preferences.getPreference(_context, PREF_C2DM_REGISTRATION_ID, null);
	}

	public static void setC2DMStatusInPrefs(Context _context, C2DMBaseReceiver.eC2DMRegStati _status)
	{
		// The status is stored by its enum name, so renaming a constant makes stored values
		// unreadable.
		Preferences.setPreference(_context, PREF_C2DM_STATUS, _status.name());
	}
}
