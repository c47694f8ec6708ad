/*
 * Checks the calls that load data, manage sub-tapps and keep objects for pages. Refresh calls only
 * start the data service. The test takes the started intent from the shadow application, runs it
 * itself, then reads the news database or the preferences. Sub-tapps are added with action 69 and
 * removed with action 70, and a new start through the splash screen drops them too. The object
 * cache stores values with action 73 and returns them with action 74, depending on the access mode
 * and on the tapp chosen through action 2.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.Renrivo.android.database.manager.DBNewsManager;
import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.Host;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;

/**
 * J8, J9, J10: data refresh (32, 92), sub-tapps (69, 70), object cache (73, 74)
 */
public class DataCallsTest extends AppTest
{
	@Test
	public void refreshCallsLoadNewsAndChaynsIdContent() throws Exception
	{
		js("{\"action\":32,\"value\":{\"type\":1}}");
		// The call only starts the service; nothing loads until Host.runService runs the taken
		// intent.
		Intent ticker = shadowOf(m_activity.getApplication()).getNextStartedService();
		// Type 1 is sent to the service as the ordinal of the Ticker data type.
		assertEquals(Globals.eDataTypes.Ticker.ordinal(), ticker.getIntExtra(SlitteDataService.SLITTE_DATA_TYPE, -1));
		Host.runService(ticker);
		assertEquals("Sommerfest am Samstag", DBNewsManager.getInstance().getNews("Ticker", 0, 10).get(0).getTitle());

		js("{\"action\":92,\"value\":{\"id\":1}}");
		Intent area = shadowOf(m_activity.getApplication()).getNextStartedService();
		// Action 92 passes its id through as the area extra, here 1.
		assertEquals(1, area.getIntExtra(SlitteDataService.EXTRA_CHAYNS_AREA_ID, 0));
		Host.runService(area);
		// The loaded content is kept under a preference key ending in the area id, so area 1 gives
		// the key ending in _1.
		assertTrue(Host.waitFor(() -> Preferences.getPreference(SlitteApp.getAppContext(), "PREF_CHAYNS_ID_CONTENT_1", null) != null, 5000));
	}

	@Test
	public void subTappShowsWithItsParentUntilRemoved()
	{
		js("{\"action\":69,\"value\":{\"tapp\":{\"tappID\":500,\"text\":\"Bestellung\",\"url\":\"http://127.0.0.1:8765/pages/order.html\",\"boldText\":true}}}");
		// The sub-tapp is attached to tapp 1 and kept under SubTapp followed by its id, here
		// SubTapp500.
		assertEquals("Bestellung", TabManager.getINSTANCE().getTapp(1).getSubTapp().getText());
		assertEquals("SubTapp500", SubTappManager.getINSTANCE().getSubTapps().get(0).getName());
		js("{\"action\":70,\"value\":{\"tappID\":500,\"remove\":true}}");
		assertTrue(SubTappManager.getINSTANCE().getSubTapps().isEmpty());
		// Removing the sub-tapp clears it from the manager's list and from its parent tapp.
		assertNull(TabManager.getINSTANCE().getTapp(1).getSubTapp());
	}

	@Test
	public void aStartDropsSubTappsThatCannotComeBack()
	{
		js("{\"action\":69,\"value\":{\"tapp\":{\"tappID\":501,\"text\":\"Warenkorb\",\"url\":\"http://127.0.0.1:8765/pages/cart.html\"}}}");
		// Building and setting up the splash activity runs a fresh start, which must leave the
		// sub-tapp list empty.
		org.robolectric.Robolectric.buildActivity(com.Renrivo.android.slitte.SlitteSplashScreenActivity.class).setup();
		assertTrue(SubTappManager.getINSTANCE().getSubTapps().isEmpty());
	}

	@Test
	public void objectCacheKeepsValuesForTheTappsAllowedToReadThem()
	{
		js("{\"action\":73,\"value\":{\"key\":\"cart\",\"object\":{\"items\":2}}}");
		// Gson reads an untyped JSON number as a double, so the stored 2 comes back as 2.0.
		assertEquals("javascript:got({\"retVal\":{\"object\":{\"items\":2.0}}})", last(js("{\"action\":74,\"value\":{\"key\":\"cart\",\"callback\":\"got\"}}")));
		js("{\"action\":73,\"value\":{\"key\":\"secret\",\"object\":1,\"accessMode\":\"PRIVATE\"}}");
		// Switching to tapp 3 before reading makes the PRIVATE value unreadable, so the callback
		// gets an empty object.
		js("{\"action\":2,\"value\":{\"id\":3}}");
		assertEquals("javascript:got({})", last(js("{\"action\":74,\"value\":{\"key\":\"secret\",\"accessMode\":\"PRIVATE\",\"callback\":\"got\"}}")));
		// tappIDs names the tapps allowed to read a PROTECTED value, here only tapp 1.
		js("{\"action\":73,\"value\":{\"key\":\"shared\",\"object\":\"x\",\"accessMode\":\"PROTECTED\",\"tappIDs\":[1]}}");
		js("{\"action\":2,\"value\":{\"id\":1}}");
		assertEquals("javascript:got({\"retVal\":{\"object\":\"x\"}})", last(js("{\"action\":74,\"value\":{\"key\":\"shared\",\"accessMode\":\"PROTECTED\",\"callback\":\"got\"}}")));
	}
}
