/*
 * Common base of the app's activities. It creates a Facebook CallbackManager in onCreate and
 * passes every activity result to it. Permission request results go to PermissionManager.
 * Subclasses must call super.onCreate, because onActivityResult uses the manager created there.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.Renrivo.android.slitte.manager.PermissionManager;
import com.facebook.CallbackManager;

/**
 * Base of the app's screens: hands the results of the Facebook login and of permission requests on
 */
public abstract class BaseActivity extends AppCompatActivity
{
	private CallbackManager m_callbackManager;

	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		super.onCreate(_savedInstanceState);
		// A new manager for each activity instance. Login callbacks must be registered on the
		// manager returned by getCallbackManager.
		m_callbackManager = CallbackManager.Factory.create();
	}

	public CallbackManager getCallbackManager()
	{
		return m_callbackManager;
	}

	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data)
	{
		super.onActivityResult(_requestCode, _resultCode, _data);
		// Every request code is passed on, and the manager handles only its own.
		m_callbackManager.onActivityResult(_requestCode, _resultCode, _data);
	}

	@Override
	public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults)
	{
		super.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
		// Forwarded statically. PermissionManager matches the request code to its pending request.
		PermissionManager.onRequestPermissionsResult(_requestCode, _permissions, _grantResults);
	}
}
