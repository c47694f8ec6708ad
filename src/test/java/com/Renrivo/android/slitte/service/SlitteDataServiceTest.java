/*
 * Runs the data service for settings, tapps and ticker and checks that each result lands where the
 * app reads it: the settings JSON and saved tapps in preferences, the theme colour on the app
 * settings, tapp 5 in the tab manager and three ticker news in the news database. setUp resets the
 * database and settings, then registers the test on the event bus. The two subscriber methods then
 * turn each update-complete and RSS-change event into a string in m_events, which is compared with
 * the expected messages.
 */
package com.Renrivo.android.slitte.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.database.manager.DBNewsManager;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.Host;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnUpdateCompleteEvent;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.network.events.OnRssChangedEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.squareup.otto.Subscribe;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The sync of the site's data: settings, tapps and news reach the app
 */
@RunWith(RobolectricTestRunner.class)
public class SlitteDataServiceTest
{
	/**
	 * Holds one string per received event, so the expected entries must match their text exactly.
	 */
	private final List<Object> m_events = new ArrayList<>();

	/**
	 * Records the data type and success flag, and for settings also the theme colour read when the
	 * event arrives, for example "Settings true #5A8C3B".
	 */
	@Subscribe
	public void onUpdateComplete(OnUpdateCompleteEvent _event)
	{
		// what the update brought is there when its end is told
		m_events.add(_event.getDataType() + " " + _event.isSuccess() + (_event.getDataType() == Globals.eDataTypes.Settings ? " " + SlitteApp.getSettings().getThemeColor() : ""));
	}

	@Subscribe
	public void onRssChanged(OnRssChangedEvent _event)
	{
		m_events.add("news " + _event.getTappNames());
	}

	@Before
	public void setUp() throws Exception
	{
		// Clearing the database and the cached settings first means the waits below only pass on
		// freshly loaded data.
		SQLDatabaseNew.getInstance().clearInstance();
		SlitteApp.setSettings(null);
		Host.useStandIn();
		// Registering before any service runs is needed, or the completion events are never
		// recorded.
		EventBus.getInstance().register(this);
	}

	@Test
	public void settingsTappsAndNewsAreLoadedAndKept() throws Exception
	{
		Host.runService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Settings));
		Host.runService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs));
		// Both services write in the background, so the test polls for up to 10 seconds until both
		// preference values and the settings object are present.
		assertTrue(Host.waitFor(() -> Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_JSON", "").contains("5A8C3B")
				&& Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS", "").contains("Vollbild") && SlitteApp.getSettings().getThemeColor() != null, 10000));
		assertEquals("#5A8C3B", SlitteApp.getSettings().getThemeColor());
		assertEquals("Vollbild", TabManager.getINSTANCE().getTapp(5).getText());

		Host.runService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Ticker));
		List<String> told = java.util.Arrays.asList("Settings true #5A8C3B", "Tabs true", "Ticker true", "news [Ticker]");
		// The result of this wait is not asserted; the last assertion prints the collected events
		// if any expected one is missing.
		Host.waitFor(() -> m_events.containsAll(told), 5000);
		// Unregistering before the checks keeps later posts from changing m_events while it is
		// compared.
		EventBus.getInstance().unregister(this);
		assertEquals(3, DBNewsManager.getInstance().getNews("Ticker", 0, 10).size());
		assertTrue(m_events.toString(), m_events.containsAll(told));
	}
}
