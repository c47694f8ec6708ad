/*
 * Fills in the URL and title extras of its own intent before the web activity base class is
 * created, and on leaving reports a failed login when the user is not logged in.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;

/**
 * The Tobit login page; it hands the user's web token over (call 52) and closes
 */
public class TobitLoginActivity extends WebActivity
{
	public static final String INTENT_EXTRA_RENEW_TOKEN = "INTENT_EXTRA_RENEW_TOKEN";

	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Logger.enter();
		// This is the same key as the test server check box on the settings screen.
		boolean debug = Preferences.getPreference(this, "PREF_DEBUG_TEST_SERVICE", false);
		String url = getString(debug ? R.string.tobit_login_URL_DEBUG : R.string.tobit_login_URL);
		if(getIntent().getBooleanExtra(INTENT_EXTRA_RENEW_TOKEN, false))
		{
			url += "?RenewToken=true";
		}
		getIntent().putExtra(INTENT_EXTRA_URL_EXTERN, url);
		getIntent().putExtra(INTENT_EXTRA_TITLE, getString(R.string.STR_LOGIN));
		// The extras are put in place before super.onCreate runs, so they are already there when
		// the base class starts.
		super.onCreate(_savedInstanceState);
	}

	public void closeActivity()
	{
		Logger.enter();
		finish();
	}

	/**
	 * leaving the page without a login ends the login as cancelled
	 */
	@Override
	public void finish()
	{
		Logger.enter();
		if(!LoginManager.getInstance().isLoggedIn())
		{
			// Every exit without a login, whether through Back or closeActivity, is reported as
			// false; when the user is logged in, nothing is posted.
			EventBus.getInstance().post(new OnLoggedInEvent(false));
		}
		super.finish();
	}
}
