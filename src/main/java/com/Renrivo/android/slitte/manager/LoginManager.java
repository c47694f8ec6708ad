/*
 * Holds the user's two login states in a lazily created singleton: a TobitSession built from the
 * web token kept in preferences, and the Facebook SDK access token. A web-token login saves the
 * session, starts SlitteDataService to load the user data and posts OnLoggedInEvent. A Facebook
 * login registers a callback with the SDK's login manager and posts OnLoggedInEvent or
 * OnRequestPermissionsChangedEvent with the outcome. A full logout clears both sessions, the
 * accounts and the UAC groups, then posts OnLoggedOutEvent. The app mode's settings can block
 * login and full logout, and the name getters read the decoded token payload.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.sdk.login.tobit.models.UACGroup;
import com.Renrivo.android.slitte.BaseActivity;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedOutEvent;
import com.Renrivo.android.slitte.events.OnRequestPermissionsChangedEvent;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * The user's login: the Tobit session (web token) and the Facebook session
 */
public class LoginManager
{
	/**
	 * TobitSession.save writes the token and alias under these keys, and load reads them back.
	 */
	private static final String PREF_TOBIT_WEBTOKEN = "PREF_TOBIT_WEBTOKEN";
	private static final String PREF_TOBIT_ALIAS = "PREF_TOBIT_ALIAS";

	/**
	 * Created on first use inside the synchronized getInstance.
	 */
	private static LoginManager INSTANCE;

	private TobitSession m_tobitSession;
	private AccessToken m_fbAccessToken;
	/**
	 * Used by facebookLogin when neither the caller nor the screen supplies a callback manager.
	 */
	private final CallbackManager m_fbCallbackManager = CallbackManager.Factory.create();

	private LoginManager()
	{
		// load never answers null. With no saved token it builds a session whose web token is
		// null, so isLoggedIn answers false instead of failing.
		m_tobitSession = TobitSession.load();
		m_fbAccessToken = AccessToken.getCurrentAccessToken();
	}

	public static synchronized LoginManager getInstance()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new LoginManager();
		}
		return INSTANCE;
	}

	/**
	 * restores the saved session, for a screen that is created
	 */
	public void getSession(Activity _activity, Bundle _savedInstanceState)
	{
		m_tobitSession = TobitSession.load();
		// A Facebook token already held, for example one set by onSuccess, is kept; the SDK's
		// current token is only taken when none is held.
		if(m_fbAccessToken == null)
		{
			m_fbAccessToken = AccessToken.getCurrentAccessToken();
		}
	}

	public TobitSession getTobitSession()
	{
		return m_tobitSession;
	}

	/**
	 * opens and keeps the Tobit session of the web token the login page handed over, and loads the user's UAC groups
	 */
	public void openTobitSession(String _tobitAccessToken, String _alias, String _password)
	{
		Logger.enter();
		m_tobitSession = new TobitSession(_tobitAccessToken, _alias);
		// Saving also writes the display name from the token payload, or null, to
		// PREF_SAVED_USER_NAME.
		m_tobitSession.save();
		// The data service is started with the User type, which loads the user's data including
		// the UAC groups.
		SlitteApp.getAppContext().startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.User));
		EventBus.getInstance().post(new OnLoggedInEvent(true));
	}

	/**
	 * opens the Tobit login page again, which hands over a new web token
	 */
	public void renewWebToken()
	{
		Logger.enter();
		Intent intent = new Intent(SlitteApp.getAppContext(), TobitLoginActivity.class);
		intent.putExtra(TobitLoginActivity.INTENT_EXTRA_RENEW_TOKEN, true);
		// FLAG_ACTIVITY_NEW_TASK is needed because the application context, not an activity,
		// starts the screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		SlitteApp.getAppContext().startActivity(intent);
	}

	public boolean isLoggedIn()
	{
		// A session whose token is null, as on first start or after logout, counts as logged out.
		return m_tobitSession.getWebToken() != null;
	}

	public String getWebToken()
	{
		return m_tobitSession.getWebToken();
	}

	public String getPersonID()
	{
		return m_tobitSession.getPersonID();
	}

	public int getTobitUserID()
	{
		return m_tobitSession.getTobitUserID();
	}

	public String getFirstName()
	{
		return m_tobitSession.getFirstName();
	}

	public String getLastName()
	{
		return m_tobitSession.getLastName();
	}

	/**
	 * @return first and last name, empty if unknown
	 */
	public String getName()
	{
		// Example: first "Ann" with last null gives "Ann " trimmed to "Ann", and both null give
		// "".
		String first = getFirstName() != null ? getFirstName() : "";
		String last = getLastName() != null ? getLastName() : "";
		return (first + " " + last).trim();
	}

	/**
	 * @return true if the app mode's settings forbid logging in; the login then ends as cancelled
	 */
	private boolean loginDeactivated()
	{
		if(SlitteApp.getAppModeSettings().isDeactivateLogin())
		{
			// Posting false lets screens that wait for the login result end as they would on a
			// cancel.
			EventBus.getInstance().post(new OnLoggedInEvent(false));
			return true;
		}
		return false;
	}

	/**
	 * @param _facebook true: log in with Facebook, false: open the Tobit login page
	 */
	public void login(Activity _activity, boolean _facebook)
	{
		Logger.enter();
		if(loginDeactivated())
		{
			return;
		}
		if(_facebook)
		{
			// A screen that is not a BaseActivity yields null here, so facebookLogin falls back to
			// m_fbCallbackManager.
			facebookLogin(_activity, callbackManagerOf(_activity), null, false);
		}
		else
		{
			_activity.startActivity(new Intent(_activity, TobitLoginActivity.class));
		}
	}

	public void login(Activity _activity, boolean _facebook, LoginTypes _type, ArrayList<String> _fbPermissions)
	{
		Logger.enter();
		// Only the FACEBOOK type uses the permission list, and _facebook is not read on that
		// branch. Any other type falls back to the two-argument login, where _facebook decides.
		if(_type == LoginTypes.FACEBOOK)
		{
			if(!loginDeactivated())
			{
				facebookLogin(_activity, callbackManagerOf(_activity), _fbPermissions, false);
			}
		}
		else
		{
			login(_activity, _facebook);
		}
	}

	/**
	 * connects Facebook without showing the Tobit login
	 */
	public void silentFacebookConnect(Activity _activity, CallbackManager _callbackManager, ArrayList<String> _fbPermissions)
	{
		Logger.enter();
		facebookLogin(_activity, _callbackManager, _fbPermissions, false);
	}

	/**
	 * asks Facebook for more permissions
	 */
	public void requestPermissions(Activity _activity, CallbackManager _callbackManager, ArrayList<String> _fbPermissions)
	{
		Logger.enter();
		facebookLogin(_activity, _callbackManager, _fbPermissions, true);
	}

	/**
	 * @return the screen's callback manager, which gets the screen's activity results; null for another activity
	 */
	private static CallbackManager callbackManagerOf(Activity _activity)
	{
		return _activity instanceof BaseActivity ? ((BaseActivity) _activity).getCallbackManager() : null;
	}

	private void facebookLogin(Activity _activity, CallbackManager _callbackManager, ArrayList<String> _fbPermissions, final boolean _permissionRequest)
	{
		// Every call registers a new callback for the chosen callback manager with the SDK's
		// singleton login manager. _permissionRequest decides which event the outcome is posted
		// as.
		com.facebook.login.LoginManager.getInstance().registerCallback(_callbackManager != null ? _callbackManager : m_fbCallbackManager, new FacebookCallback<LoginResult>()
		{
			@Override
			public void onSuccess(LoginResult _result)
			{
				m_fbAccessToken = _result.getAccessToken();
				// A permission request is reported as OnRequestPermissionsChangedEvent, so
				// listeners for login results do not react to it.
				EventBus.getInstance().post(_permissionRequest ? new OnRequestPermissionsChangedEvent(true) : new OnLoggedInEvent(true));
			}

			@Override
			public void onCancel()
			{
				EventBus.getInstance().post(_permissionRequest ? new OnRequestPermissionsChangedEvent(false) : new OnLoggedInEvent(false));
			}
		});
		// A null permission list becomes an empty one before it goes to the SDK.
		com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(_activity, _fbPermissions != null ? _fbPermissions : new ArrayList<String>());
	}

	public boolean isFBLoggedIn()
	{
		return m_fbAccessToken != null;
	}

	public String getFBID()
	{
		return m_fbAccessToken != null ? m_fbAccessToken.getUserId() : null;
	}

	public String getFBAccessToken()
	{
		return m_fbAccessToken != null ? m_fbAccessToken.getToken() : null;
	}

	/**
	 * @param _onlyFacebook true: only the Facebook session ends; the app mode's settings may forbid logging out
	 */
	public void logout(boolean _onlyFacebook)
	{
		Logger.enter();
		// The deactivate-logout setting blocks only the full logout; a Facebook-only logout always
		// goes ahead.
		if(!_onlyFacebook && SlitteApp.getAppModeSettings().isDeactivateLogout())
		{
			return;
		}
		com.facebook.login.LoginManager.getInstance().logOut();
		m_fbAccessToken = null;
		if(!_onlyFacebook)
		{
			// An empty session is saved instead of removing the keys. A later load then yields a
			// null token, and the saved user name becomes null.
			m_tobitSession = new TobitSession(null, null);
			m_tobitSession.save();
			AccountManager.getInstance().clearAccounts();
			SlitteApp.setUACGroups(null);
			EventBus.getInstance().post(new OnLoggedOutEvent());
		}
	}

	/**
	 * The Tobit session: the web token, whose payload names the user
	 */
	public static class TobitSession
	{
		private final String m_webToken;
		private final String m_alias;
		private JSONObject m_payload = new JSONObject();

		/**
		 * Decodes the second dot-separated segment of the token as URL-safe Base64 JSON, the
		 * payload of a JSON web token; for "a.b.c" the payload comes from "b". A null token, or
		 * one without a dot, keeps the empty payload, so the getters answer null or 0.
		 */
		TobitSession(String _webToken, String _alias)
		{
			m_webToken = _webToken;
			m_alias = _alias;
			String[] parts = _webToken != null ? _webToken.split("\\.") : new String[0];
			if(parts.length >= 2)
			{
				try
				{
					// Any decode or parse error is caught below, and the payload stays empty.
					m_payload = new JSONObject(new String(Base64.decode(parts[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
				}
				catch(Exception e)
				{
					// not a JSON web token: no user data
				}
			}
		}

		static TobitSession load()
		{
			return new TobitSession(Preferences.getPreference(SlitteApp.getAppContext(), PREF_TOBIT_WEBTOKEN, null),
					Preferences.getPreference(SlitteApp.getAppContext(), PREF_TOBIT_ALIAS, null));
		}

		void save()
		{
			Preferences.setPreference(SlitteApp.getAppContext(), PREF_TOBIT_WEBTOKEN, m_webToken);
			Preferences.setPreference(SlitteApp.getAppContext(), PREF_TOBIT_ALIAS, m_alias);
			// optString answers "" for a missing key. With neither name present the trimmed result
			// is "", and null is saved.
			String name = (m_payload.optString("FirstName") + " " + m_payload.optString("LastName")).trim();
			Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SAVED_USER_NAME", name.length() > 0 ? name : null);
		}

		public String getWebToken()
		{
			return m_webToken;
		}

		public String getAlias()
		{
			return m_alias;
		}

		public String getPersonID()
		{
			// The has() check makes a missing key answer null rather than optString's "".
			return m_payload.has("PersonID") ? m_payload.optString("PersonID") : null;
		}

		public int getTobitUserID()
		{
			// A missing or non-numeric TobitUserID answers 0.
			return m_payload.optInt("TobitUserID");
		}

		public String getFirstName()
		{
			return m_payload.has("FirstName") ? m_payload.optString("FirstName") : null;
		}

		public String getLastName()
		{
			return m_payload.has("LastName") ? m_payload.optString("LastName") : null;
		}

		/**
		 * @return ids of the user's active UAC groups
		 */
		public ArrayList<Integer> getEnabledUACGroupIDs()
		{
			// Never null: the list is empty while no UAC groups are set, for example after logout
			// sets them to null.
			ArrayList<Integer> ids = new ArrayList<>();
			ArrayList<UACGroup> groups = SlitteApp.getUACGroups();
			if(groups != null)
			{
				for(UACGroup group : groups)
				{
					if(group.isActive())
					{
						ids.add(group.getGroupID());
					}
				}
			}
			return ids;
		}
	}
}
