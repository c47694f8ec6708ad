/*
 * Stand-in for the Facebook SDK (a sign-in service, not served here): only the members the app calls.
 * It logs nobody in, so there is never a current access token.
 */
package com.facebook;

public class AccessToken
{
	private final String m_token;
	private final String m_userId;

	public AccessToken(String _token, String _userId)
	{
		m_token = _token;
		m_userId = _userId;
	}

	public static AccessToken getCurrentAccessToken()
	{
		return null;
	}

	public String getToken()
	{
		return m_token;
	}

	public String getUserId()
	{
		return m_userId;
	}
}
