/*
 * Stand-in for the Facebook SDK (a sign-in service, not served here): only the members the app calls.
 */
package com.facebook.login.widget;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stays empty here, unlike the SDK view, which shows a profile picture or placeholder.
 */
public class ProfilePictureView extends FrameLayout
{
	public ProfilePictureView(Context _context)
	{
		super(_context);
	}
}
