package com.Renrivo.android.sdk.login;

/**
 * Ways to log in
 */
public enum LoginTypes
{
	/**
	 * The order of the constants fixes their ordinal values.
	 */
	TOBIT,
	FACEBOOK
}
