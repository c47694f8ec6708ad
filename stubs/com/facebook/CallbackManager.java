/*
 * Stand-in for the Facebook SDK (a sign-in service, not served here): only the members the app calls.
 * It logs nobody in.
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager
{
	boolean onActivityResult(int _requestCode, int _resultCode, Intent _data);

	class Factory
	{
		public static CallbackManager create()
		{
			return new CallbackManager()
			{
				@Override
				public boolean onActivityResult(int _requestCode, int _resultCode, Intent _data)
				{
					return false;
				}
			};
		}
	}
}
