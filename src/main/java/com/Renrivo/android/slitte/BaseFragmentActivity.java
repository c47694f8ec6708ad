package com.Renrivo.android.slitte;

/**
 * Base of the screens that show tapps
 */
public abstract class BaseFragmentActivity extends BaseActivity
{
	/**
	 * request code of the Google Play Services error dialog
	 */
	public static final int REQUEST_CODE_RECOVER_PLAY_SERVICES = 1001;
}
