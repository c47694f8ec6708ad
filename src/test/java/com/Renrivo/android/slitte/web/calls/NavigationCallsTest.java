/*
 * Checks the navigation actions against the tapps of the test site, reading the current tapp from
 * BaseNavigationManager and the page's loads from LoadedUrls. In the test site, internal name
 * "Contact" and id 3 refer to the same tapp, and position 0 is tapp 1. The visibility test holds
 * on to the first tapp's web view, because each switch makes webView() return a different page.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.LoadedUrls;
import com.Renrivo.android.slitte.events.OnSelectAlbumEvent;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.squareup.otto.Subscribe;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * J2: tapp selection, user page, album, back, visibility (2, 58, 3, 20, 10, 60)
 */
public class NavigationCallsTest extends AppTest
{
	@Test
	public void selectTappShowsItsPageWithTheParams()
	{
		// The params are joined with '&' after a '?'.
		js("{\"action\":2,\"value\":{\"internalName\":\"Contact\",\"params\":[\"a=1\",\"b=2\"]}}");
		assertEquals(3, BaseNavigationManager.getINSTANCE().getCurrentTappId());
		assertEquals("https://demo.chayns.example/contact?a=1&b=2", LoadedUrls.of(webView()).get(0));
		js("{\"action\":2,\"value\":{\"position\":0}}");
		assertEquals(1, BaseNavigationManager.getINSTANCE().getCurrentTappId());
	}

	@Test
	public void legacySelectTabTakesANumericTappId()
	{
		call("chaynsCall(2,'4')");
		assertEquals(4, BaseNavigationManager.getINSTANCE().getCurrentTappId());
	}

	@Test
	public void visibilityCallbackHearsTheTappBeingHiddenAndShown()
	{
		ChaynsWebView first = webView();
		// Only the first page registers the visibility callback, so its own loads are read even
		// after other tapps are shown.
		js("{\"action\":60,\"value\":{\"callback\":\"onVisible\"}}");
		int before = LoadedUrls.of(first).size();
		js("{\"action\":2,\"value\":{\"id\":3}}");
		// Hiding the tapp answers tappEvent 1.
		assertEquals("javascript:onVisible({\"retVal\":{\"tappEvent\":1}})", last(loadedSince(first, before)));
		before = LoadedUrls.of(first).size();
		// Sent from the now-current page; showing the first tapp again answers tappEvent 0.
		js(webView(), "{\"action\":2,\"value\":{\"id\":1}}");
		assertEquals("javascript:onVisible({\"retVal\":{\"tappEvent\":0}})", last(loadedSince(first, before)));
	}

	@Test
	public void backButtonCallbackTakesTheBackKey()
	{
		js("{\"action\":10,\"value\":{\"enabled\":true,\"callback\":\"onBack\"}}");
		int before = LoadedUrls.of(webView()).size();
		// The page takes the back key, so the callback fires and the activity does not finish.
		m_activity.onBackPressed();
		idle();
		assertEquals("javascript:onBack({})", last(loadedSince(webView(), before)));
		assertTrue(!m_activity.isFinishing());
	}

	@Test
	public void selectAlbumTellsTheAppWhichAlbum()
	{
		final List<String> albums = new ArrayList<>();
		// An Otto subscriber that records each album id.
		Object listener = new Object()
		{
			@Subscribe
			public void onAlbum(OnSelectAlbumEvent _event)
			{
				albums.add(_event.getAlbum());
			}
		};
		EventBus.getInstance().register(listener);
		js("{\"action\":3,\"value\":{\"id\":21}}");
		// idle runs the delivery of the posted event. The listener is unregistered before the
		// assertion so it catches no later events.
		idle();
		EventBus.getInstance().unregister(listener);
		assertEquals("[21]", albums.toString());
	}
}
