/*
 * Stand-in for the Facebook SDK (a sign-in service, not served here): only the members the app calls.
 * It logs nobody in: every login attempt ends as cancelled.
 */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager
{
	private static final LoginManager INSTANCE = new LoginManager();
	private FacebookCallback<LoginResult> m_callback;

	public static LoginManager getInstance()
	{
		return INSTANCE;
	}

	public void registerCallback(CallbackManager _callbackManager, FacebookCallback<LoginResult> _callback)
	{
		m_callback = _callback;
	}

	public void logInWithReadPermissions(Activity _activity, Collection<String> _permissions)
	{
		if(m_callback != null)
		{
			m_callback.onCancel();
		}
	}

	public void logOut()
	{
	}
}
