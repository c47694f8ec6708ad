/*
 * Stand-in for the Facebook SDK (a sign-in service, not served here): only the members the app calls.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult
{
	private final AccessToken m_accessToken;

	public LoginResult(AccessToken _accessToken)
	{
		m_accessToken = _accessToken;
	}

	public AccessToken getAccessToken()
	{
		return m_accessToken;
	}
}
