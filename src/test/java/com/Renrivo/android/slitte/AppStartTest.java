/*
 * Drives a cold start under Robolectric as a launcher tap would: the splash activity is built, the
 * services it started are run by hand, and the main looper is pumped until the tab manager holds
 * tapp 1 before the splash's next activity is built. The checks then read the left menu's tab
 * names, the first URL that the page fragment's web view loaded, the bridge handler on that view,
 * and the action bar title.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Before
	public void setUp() throws Exception
	{
		Host.useStandIn();
	}

	@Test
	public void launcherLeadsToTheMenuOfTheSiteAndTheFirstTappsPage() throws Exception
	{
		SlitteSplashScreenActivity splash = Robolectric.buildActivity(SlitteSplashScreenActivity.class).setup().get();
		// Robolectric only records the services the splash asked for; running them is what fetches
		// the tabs that the wait below needs.
		Host.runStartedServices();
		assertTrue(Host.waitFor(() -> TabManager.getINSTANCE().getTapp(1) != null, 10000));
		ActivityController<SlitteActivity> controller = Host.follow(splash, SlitteActivity.class);
		SlitteActivity main = controller.get();
		// A condition that never holds just pumps the main looper for 300 ms, so the new
		// activity's posted work builds its page first.
		Host.waitFor(() -> false, 300);

		ExpandableListAdapter menu = ((ExpandableListView) main.findViewById(R.id.elvLeftMenu)).getExpandableListAdapter();
		ArrayList<String> names = new ArrayList<>();
		for(int g = 0; g < menu.getGroupCount(); g++)
		{
			for(int c = 0; c < menu.getChildrenCount(g); c++)
			{
				names.add(((Tab) menu.getChild(g, c)).getText());
			}
		}
		assertTrue(names.toString(), names.containsAll(java.util.Arrays.asList("Willkommen", "News", "Kontakt", "Galerie")));

		NewURLFragment page = (NewURLFragment) main.getSupportFragmentManager().findFragmentByTag("1");
		ChaynsWebView webView = page.getWebView();
		// Index 0 is the first URL this web view loaded, as recorded by the LoadedUrls shadow.
		String url = LoadedUrls.of(webView).get(0);
		assertTrue(url, url.startsWith("http://127.0.0.1:8765/pages/welcome.html?udid="));
		assertTrue(url, url.endsWith("&color=5A8C3B"));
		assertTrue(shadowOf(webView).getJavascriptInterface("chaynsApp") instanceof NewChaynsRequestHandler);
		assertEquals("Demo-Site", main.getSupportActionBar().getTitle());
		controller.pause().stop().destroy();
	}
}
