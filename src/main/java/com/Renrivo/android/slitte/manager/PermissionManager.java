package com.Renrivo.android.slitte.manager;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;

/**
 * Runtime permissions: asks the user where needed and tells the caller the answer
 */
public final class PermissionManager
{
	public enum PERMISSIONS
	{
		MICROPHONE(Manifest.permission.RECORD_AUDIO),
		LOCATION(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
		CAMERA(Manifest.permission.CAMERA),
		STORAGE(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		private final String[] m_permissions;

		PERMISSIONS(String... _permissions)
		{
			m_permissions = _permissions;
		}

		/**
		 * @return true if the app holds the permission
		 */
		public boolean hasPermission()
		{
			for(String permission : m_permissions)
			{
				if(ContextCompat.checkSelfPermission(SlitteApp.getAppContext(), permission) != PackageManager.PERMISSION_GRANTED)
				{
					return false;
				}
			}
			return true;
		}
	}

	private static final SparseArray<IValueCallback<Boolean>> m_pending = new SparseArray<>();
	private static int m_nextRequestCode = 1;

	private PermissionManager()
	{
	}

	/**
	 * answers true at once if the app holds the permission, else asks the user and answers when the activity gets the result
	 */
	public static void checkPermission(Activity _activity, PERMISSIONS _permission, IValueCallback<Boolean> _callback)
	{
		Logger.enter();
		if(_permission.hasPermission())
		{
			_callback.callback(true);
			return;
		}
		int requestCode;
		synchronized(m_pending)
		{
			requestCode = m_nextRequestCode++ & 0xFF;
			m_pending.put(requestCode, _callback);
		}
		ActivityCompat.requestPermissions(_activity, _permission.m_permissions, requestCode);
	}

	/**
	 * to be called by the activities with the user's answer
	 */
	public static void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults)
	{
		Logger.enter();
		IValueCallback<Boolean> callback;
		synchronized(m_pending)
		{
			callback = m_pending.get(_requestCode);
			m_pending.remove(_requestCode);
		}
		if(callback != null)
		{
			boolean granted = _grantResults.length > 0;
			for(int result : _grantResults)
			{
				granted &= result == PackageManager.PERMISSION_GRANTED;
			}
			callback.callback(granted);
		}
	}
}
