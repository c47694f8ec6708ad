/*
 * Stand-in for the Facebook SDK (a sign-in service, not served here): only the members the app calls.
 */
package com.facebook;

public interface FacebookCallback<T>
{
	void onSuccess(T _result);

	void onCancel();
}
