/*
 * Sends the calls that change the app around the page and checks the result on the activity. These
 * cover the refresh view, progress bar, action-bar item, floating button, title image, overscroll
 * mode, keep-screen-on, requested orientation and kiosk app-mode settings. Calls go through js as
 * JSON, and once through call in the positional form. Where a click should call the page back, the
 * test counts the URLs the web view has loaded before the click and takes the last one loaded
 * since.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;

import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.LoadedUrls;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;

import org.junit.Test;

/**
 * J4: pull-to-refresh, wait cursor, caption button, floating button, title image, web view options, screen on,
 * orientation, kiosk tapp (0, 1, 5, 72, 89, 99, 100, 94, 96, 95)
 */
public class ChromeCallsTest extends AppTest
{
	@Test
	public void pullToRefreshAndWaitCursorFollowThePage()
	{
		js("{\"action\":0,\"value\":{\"enabled\":false}}");
		// The refresh view belongs to the current NewURLFragment, so the cast holds only while
		// that fragment is shown.
		assertFalse(((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).getRefreshableView().isEnabled());
		js("{\"action\":1,\"value\":{\"enabled\":true}}");
		assertEquals(View.VISIBLE, m_activity.findViewById(R.id.pbSlitteActivity).getVisibility());
		// The positional form passes its flag as the string 'false', which must hide the progress
		// bar just as the JSON form would.
		call("chaynsCall(1,'false')");
		assertEquals(View.GONE, m_activity.findViewById(R.id.pbSlitteActivity).getVisibility());
	}

	@Test
	public void captionButtonShowsInTheActionBarAndCallsThePage()
	{
		js("{\"action\":5,\"value\":{\"name\":\"Speichern\",\"enabled\":true,\"callback\":\"onSave\"}}");
		Menu menu = ((Toolbar) m_activity.findViewById(R.id.tbSlitteActivity)).getMenu();
		assertEquals("Speichern", menu.getItem(0).getTitle());
		// Counting first lets loadedSince return only what the click causes.
		int before = LoadedUrls.of(webView()).size();
		m_activity.onOptionsItemSelected(menu.getItem(0));
		// idle lets the queued work from the click run before the loaded URL is read.
		idle();
		// A caption button callback gets an empty object as its argument.
		assertEquals("javascript:onSave({})", last(loadedSince(webView(), before)));
		js("{\"action\":5,\"value\":{\"name\":\"Speichern\",\"enabled\":false,\"callback\":\"onSave\"}}");
		// After disabling, the first menu item must no longer show the button name.
		assertFalse("Speichern".contentEquals(((Toolbar) m_activity.findViewById(R.id.tbSlitteActivity)).getMenu().getItem(0).getTitle()));
	}

	@Test
	public void floatingButtonShowsAndCallsThePage()
	{
		js("{\"action\":72,\"value\":{\"enabled\":true,\"icon\":\"fa-plus\",\"color\":\"#FF0000\",\"callback\":\"onFab\"}}");
		View fab = m_activity.findViewById(R.id.fabWebView);
		assertEquals(View.VISIBLE, fab.getVisibility());
		int before = LoadedUrls.of(webView()).size();
		fab.performClick();
		idle();
		// The floating button answers the same empty object as the caption button.
		assertEquals("javascript:onFab({})", last(loadedSince(webView(), before)));
	}

	@Test
	public void titleImageHidesAndShows()
	{
		js("{\"action\":89,\"value\":{\"show\":false}}");
		assertEquals(View.GONE, m_activity.findViewById(R.id.ivMainImageView).getVisibility());
		js("{\"action\":89,\"value\":{\"show\":true}}");
		assertEquals(View.VISIBLE, m_activity.findViewById(R.id.ivMainImageView).getVisibility());
	}

	@Test
	public void webViewOptionsAreSetAndRead()
	{
		js("{\"action\":99,\"value\":{\"bounces\":false,\"backgroundColor\":\"#112233\"}}");
		assertEquals(WebView.OVER_SCROLL_NEVER, webView().getOverScrollMode());
		// Action 100 reads back what action 99 set, so the colour and bounces false return in the
		// callback.
		assertEquals("javascript:opts({\"retVal\":{\"backgroundColor\":\"#112233\",\"bounces\":false}})", last(js("{\"action\":100,\"value\":{\"callback\":\"opts\"}}")));
	}

	@Test
	public void screenStaysOnAndOrientationIsRestored()
	{
		js("{\"action\":94,\"value\":{\"enabled\":true}}");
		assertTrue(webView().getKeepScreenOn());
		int original = m_activity.getRequestedOrientation();
		js("{\"action\":96,\"value\":{\"orientation\":2}}");
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, m_activity.getRequestedOrientation());
		// Orientation 0 puts back the orientation held before action 96, and the app's stored
		// orientation becomes -2.
		js("{\"action\":96,\"value\":{\"orientation\":0}}");
		assertEquals(original, m_activity.getRequestedOrientation());
		assertEquals(-2, SlitteApp.getCurrentScreenOrientation());
	}

	@Test
	public void kioskTappSetsTheAppMode()
	{
		// Each kiosk value is kept on the app mode settings; tappCount is read back through
		// getTapCount.
		js("{\"action\":95,\"value\":{\"show\":true,\"tappId\":3,\"tappCount\":7,\"password\":\"1234\"}}");
		assertTrue(SlitteApp.getAppModeSettings().isEnabled());
		assertEquals(3, SlitteApp.getAppModeSettings().getTappId());
		assertEquals(7, SlitteApp.getAppModeSettings().getTapCount());
		assertEquals("1234", SlitteApp.getAppModeSettings().getPassword());
	}
}
