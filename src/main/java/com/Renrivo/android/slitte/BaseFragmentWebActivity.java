/*
 * Base for activities that show one web page in a NewURLFragment. Subclasses assign m_urlFragment
 * and m_waitCursor, and each method checks them for null. Back first steps through the WebView's
 * history, and pull-to-refresh and the wait cursor are switched through the fragment and the bar.
 * The wait cursor is set on the UI thread.
 */
package com.Renrivo.android.slitte;

import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.Renrivo.android.slitte.fragments.NewURLFragment;

/**
 * Base of the screens that show one page: wait cursor, pull-to-refresh and the way back
 */
public abstract class BaseFragmentWebActivity extends BaseFragmentActivity
{
	protected NewURLFragment m_urlFragment;
	protected ProgressBar m_waitCursor;

	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		super.onCreate(_savedInstanceState);
		if(getSupportActionBar() != null)
		{
			// The action bar's Up arrow is shown whenever the theme provides an action bar.
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public void onBackPressed()
	{
		// Only when the page has no history left does back close the activity.
		if(m_urlFragment != null && m_urlFragment.getWebView() != null && m_urlFragment.getWebView().canGoBack())
		{
			m_urlFragment.getWebView().goBack();
		}
		else
		{
			super.onBackPressed();
		}
	}

	public void pulltoRefresh(boolean _enabled)
	{
		if(m_urlFragment != null && m_urlFragment.getRefreshableView() != null)
		{
			m_urlFragment.getRefreshableView().setEnabled(_enabled);
		}
	}

	public void showProgressBar()
	{
		setWaitCursor(View.VISIBLE);
	}

	public void hideProgressBar()
	{
		setWaitCursor(View.GONE);
	}

	private void setWaitCursor(final int _visibility)
	{
		// Posted to the UI thread so the show and hide methods can be called from any thread. The
		// null check runs there, when the change is applied.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if(m_waitCursor != null)
				{
					m_waitCursor.setVisibility(_visibility);
				}
			}
		});
	}
}
