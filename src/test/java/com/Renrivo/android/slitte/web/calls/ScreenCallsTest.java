/*
 * Covers actions that open other screens: an internal web page with its close result, external
 * links, video, a picture gallery and a pinned shortcut. Since Robolectric only records started
 * intents, each test reads the intent from the main activity's shadow and, where the new screen
 * itself matters, builds that activity from the intent. Results between the two activities are
 * handed over by hand with receiveResult.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.FullScreenVideoActivity;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slidernine.SliderNineActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * J3: internal URL and its close, external link, video, pictures, shortcut (31, 62, 20, 9, 15, 4, 59)
 */
public class ScreenCallsTest extends AppTest
{
	/**
	 * Assumes the activity's first fragment is a NewURLFragment and returns its web view.
	 */
	private static ChaynsWebView page(WebActivity _activity)
	{
		return ((NewURLFragment) _activity.getSupportFragmentManager().getFragments().get(0)).getWebView();
	}

	@Test
	public void internalPageHandsItsCloseParamBack()
	{
		js("{\"action\":31,\"value\":{\"url\":\"http://127.0.0.1:8765/pages/form.html\",\"title\":\"Formular\",\"callback\":\"onClosed\"}}");
		// The page opens in an activity for result with a fixed request code.
		ShadowActivity.IntentForResult started = shadowOf(m_activity).getNextStartedActivityForResult();
		assertEquals(6347, started.requestCode);
		WebActivity internal = Robolectric.buildActivity(WebActivity.class, started.intent).setup().get();
		assertEquals("Formular", internal.getSupportActionBar().getTitle());
		assertEquals("http://127.0.0.1:8765/pages/form.html", com.Renrivo.android.slitte.LoadedUrls.of(page(internal)).get(0));

		// Action 62 finishes the internal page and sets its result. The test passes that result
		// back to the main activity itself.
		js(page(internal), "{\"action\":62,\"value\":{\"closeParam\":{\"ok\":true}}}");
		assertTrue(internal.isFinishing());
		int before = com.Renrivo.android.slitte.LoadedUrls.of(webView()).size();
		shadowOf(m_activity).receiveResult(started.intent, shadowOf(internal).getResultCode(), shadowOf(internal).getResultIntent());
		idle();
		assertEquals("javascript:onClosed({\"retVal\":{\"closeParam\":{\"ok\":true}}})", last(loadedSince(webView(), before)));
	}

	@Test
	public void navigateBackLeavesTheInternalPage()
	{
		// Built directly rather than through action 31, so no result is waited for.
		Intent intent = new Intent(m_activity, WebActivity.class).putExtra(WebActivity.INTENT_EXTRA_URL_EXTERN, "http://127.0.0.1:8765/pages/form.html");
		WebActivity internal = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		js(page(internal), "{\"action\":20,\"value\":{}}");
		assertTrue(internal.isFinishing());
	}

	@Test
	public void externalLinkAndVideoOpenTheirScreens()
	{
		js("{\"action\":9,\"value\":{\"url\":\"www.example.org/info\"}}");
		Intent link = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.example.org/info", link.getDataString());

		js("{\"action\":15,\"value\":{\"url\":\"http://127.0.0.1:8765/video.mp4\"}}");
		Intent video = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(FullScreenVideoActivity.class.getName(), video.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8765/video.mp4", video.getStringExtra("INTENT_EXTRA_URL"));
	}

	@Test
	public void picturesOpenTheGalleryAtTheStartIndex()
	{
		js("{\"action\":4,\"value\":{\"urls\":[\"http://127.0.0.1:8765/a.png\",\"http://127.0.0.1:8765/b.png\"],\"startIndex\":1}}");
		Intent gallery = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(SliderNineActivity.class.getName(), gallery.getComponent().getClassName());
		SliderNineActivity shown = Robolectric.buildActivity(SliderNineActivity.class, gallery).setup().get();
		// The pager is the first child of the content view. It holds two pages and opens at
		// startIndex 1.
		ViewPager pager = (ViewPager) ((ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void shortcutOfTheTappIsPinnedUnderTheGivenName()
	{
		js("{\"action\":59,\"value\":{\"name\":\"Mein Tapp\"}}");
		ShortcutManager shortcuts = m_activity.getSystemService(ShortcutManager.class);
		assertEquals("Mein Tapp", shortcuts.getPinnedShortcuts().get(0).getShortLabel());
		// The shortcut's intent carries the current tapp id, 1.
		assertEquals(1, shortcuts.getPinnedShortcuts().get(0).getIntent().getIntExtra("INTENT_EXTRA_TAPP_ID", 0));
	}
}
