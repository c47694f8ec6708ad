/*
 * Drives the SlitteActivity that AppTest starts, through page JSON calls (js), broadcasts,
 * services, preference screens and widget and beacon entry points. It then checks what the user
 * would see: menu groups, action bar text, loaded URLs, dialogs, notifications and widget views.
 * m_activity and m_controller are shared with the base class, and some tests rebuild the activity
 * or clear singletons so the results come from saved preferences. Most steps that post events or
 * send broadcasts are followed by idle() so queued main-looper work runs before the asserts.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Notification;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.beacon.models.SlitteBeacon;
import com.Renrivo.android.chayns.api.network.ChaynsAPIClient;
import com.Renrivo.android.slitte.data.model.RssNews;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.New.RSSTapp;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.BeaconHandler;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.service.QRCodeUpdateService;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.widget.WidgetProvider;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own jobs beside the bridge: start and sync, menu and navigation, tapp pages, RSS, settings, widget, push, beacons, FTL
 */
public class AppJobsTest extends AppTest
{
	@Test
	public void aSecondStartUsesWhatWasSaved() throws Exception
	{
		// Clears TabManager's private static INSTANCE by reflection, so the next getINSTANCE runs
		// the constructor, which rebuilds the tapps from PREF_SAVED_TAPPS.
		java.lang.reflect.Field instance = TabManager.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
		// With the settings cleared, the theme colour checked below can only come from what a
		// previous sync saved.
		SlitteApp.setSettings(null);
		assertEquals("Kontakt", TabManager.getINSTANCE().getTapp(3).getText());
		// The same colour that the settings answer carries as 5A8C3B, now with a leading #.
		assertEquals("#5A8C3B", SlitteApp.getSettings().getThemeColor());
	}

	@Test
	public void adminsSeeTheAdminGroupAndExclusiveTappsOpenOnTheirOwn()
	{
		// getTabGroups keeps the ADMIN group only when SlitteApp.isInUACGroup(1, true) holds, so
		// before any UAC groups are set it must be missing. The groups string is the failure
		// message.
		assertFalse(TabManager.getINSTANCE().getTabGroups().toString(), hasAdminGroup());
		// An active group with groupId 1 is the one getTabGroups checks for, so after this the
		// admin group must appear.
		SlitteApp.setUACGroups(new com.google.gson.Gson().fromJson("[{\"groupId\":1,\"name\":\"Manager\",\"active\":true}]",
				new com.google.gson.reflect.TypeToken<ArrayList<com.Renrivo.android.sdk.login.tobit.models.UACGroup>>(){}.getType()));
		assertTrue(hasAdminGroup());

		// Selecting tapp 5 must start ExclusiveActivity instead of showing the tapp inside the
		// main activity.
		js("{\"action\":2,\"value\":{\"id\":5}}");
		Intent exclusive = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(ExclusiveActivity.class.getName(), exclusive.getComponent().getClassName());
		ExclusiveActivity shown = Robolectric.buildActivity(ExclusiveActivity.class, exclusive).setup().get();
		assertEquals("Vollbild", shown.getSupportActionBar().getTitle());
	}

	/**
	 * getTabGroups drops groups with no displayed tapp, so get(0) always finds a child. The check
	 * needs both the ADMIN type and the first child's text.
	 */
	private static boolean hasAdminGroup()
	{
		for(TabGroup group : TabManager.getINSTANCE().getTabGroups())
		{
			if(group.getType() == TabGroup.TYPE.ADMIN && group.getChildren().get(0).getText().equals("Verwaltung"))
			{
				return true;
			}
		}
		return false;
	}

	@Test
	public void backGoesThroughThePageHistoryAndTheLastTappIsShownNextTime()
	{
		js("{\"action\":2,\"value\":{\"id\":3}}");
		// When the web view reports it can go back, a back press must step back in the page
		// history and leave the activity running.
		shadowOf(webView()).setCanGoBack(true);
		m_activity.onBackPressed();
		assertEquals(1, shadowOf(webView()).getGoBackInvocations());
		assertFalse(m_activity.isFinishing());

		// Destroying the activity stores tapp 3 as the last selected one, and a new activity must
		// then open on that tapp.
		m_controller.pause().stop().destroy();
		assertEquals(3, Preferences.getPreference(m_activity, "PREF_LAST_SELECTED_TAPP", 0));
		m_controller = Robolectric.buildActivity(SlitteActivity.class).setup();
		assertEquals(3, BaseNavigationManager.getINSTANCE().getCurrentTappId());
	}

	@Test
	public void pullToRefreshReloadsThePageAndTheActionBarTellsOfLostConnection()
	{
		NewURLFragment page = (NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment();
		// Remembers how many URLs were loaded, so only the loads caused by the refresh are
		// checked.
		int before = LoadedUrls.of(webView()).size();
		page.getRefreshableView().onRefresh();
		// startsWith, because the welcome page URL carries query parameters after the path.
		assertTrue(loadedSince(webView(), before).get(0).startsWith("http://127.0.0.1:8765/pages/welcome.html"));

		ConnectivityManager connectivity = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a disconnected Wi-Fi network the active one, then sends the connectivity broadcast
		// so the activity re-reads it.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		m_activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		idle();
		assertEquals(View.VISIBLE, m_activity.findViewById(R.id.rlActionBarInfos).getVisibility());
		assertEquals(m_activity.getString(R.string.STR_NO_INTERNET), ((TextView) m_activity.findViewById(R.id.tvActionBarInfoText)).getText().toString());
	}

	@Test
	public void actionBarShowsTheTitleImageAndAnAvailableUpdate()
	{
		android.graphics.drawable.Drawable title = ((ImageView) m_activity.findViewById(R.id.ivMainImageView)).getDrawable();
		// A loaded title image must be a bitmap wider than one pixel.
		assertTrue(title instanceof BitmapDrawable && ((BitmapDrawable) title).getBitmap().getWidth() > 1);

		// Settings whose version info asks to show an update, with a store version of 99.
		SlitteApp.setSettings(new com.google.gson.Gson().fromJson("{\"locationSettings\":{\"versionInfo\":{\"showUpdate\":true,\"androidStores\":{\"cloud\":99}}}}",
				com.Renrivo.android.slitte.data.model.Settings.class));
		// The event makes the activity read these settings and put the update text into the action
		// bar info line.
		com.Renrivo.android.slitte.utils.events.EventBus.getInstance().post(new com.Renrivo.android.slitte.network.events.OnUpdateAvailableEvent());
		idle();
		assertEquals(m_activity.getString(R.string.STR_UPDATE_AVAILABLE), ((TextView) m_activity.findViewById(R.id.tvActionBarInfoText)).getText().toString());
	}

	@Test
	public void titleVideoPlaysWhenTheScreenComesBackWhileItLoads() throws Exception
	{
		java.io.File video = new java.io.File(com.Renrivo.android.slitte.data.FileManager.getImagePath(m_activity, com.Renrivo.android.slitte.data.FileManager.eImageTypes.BackgroundImage, "background_title_video.mp4"));
		// An empty file is enough, as the shadow player takes its length and timing from the media
		// info registered below.
		assertTrue(video.createNewFile() || video.exists());
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// ASSERT makes any call in a state the player does not allow fail the test. Every created
		// player is collected so its state can be read.
		ShadowMediaPlayer.setCreateListener((_player, _shadow) -> {
			_shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT);
			players.add(_shadow);
		});
		// Duration 3000 ms, with preparation finishing 500 ms after prepare is called.
		ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(video.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 500));
		com.Renrivo.android.slitte.utils.events.EventBus.getInstance().post(new com.Renrivo.android.slitte.events.OnBackgroundImageUpdate(true));
		idle();
		// Pauses and resumes while the video is still preparing.
		m_controller.pause().resume();
		// Advancing 600 ms passes the 500 ms preparation delay, so preparation completes and the
		// player must now be STARTED.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		video.delete();
	}

	@Test
	public void aTappThatChangesLeavesTheWayBack()
	{
		js("{\"action\":2,\"value\":{\"id\":3}}");
		// Changes the saved tapps JSON by adding neu=1 to the welcome page URL, so one tapp's URL
		// differs from what is shown.
		String changed = Preferences.getPreference(m_activity, "PREF_SAVED_TAPPS", "").replace("welcome.html?", "welcome.html?neu=1&");
		TabManager.getINSTANCE().setTapps(new com.google.gson.Gson().fromJson(changed, new com.google.gson.reflect.TypeToken<ArrayList<com.Renrivo.android.chayns.api.models.Tapp>>() {}.getType()));
		// setTapps alone posts nothing, so the event is posted by hand for the activity to rebuild
		// its tapps.
		com.Renrivo.android.slitte.utils.events.EventBus.getInstance().post(new com.Renrivo.android.slitte.network.events.OnTabsChangedEvent());
		idle();
		m_activity.onBackPressed();
		idle();
		// After the tapps change, back must still lead to the fragment tagged "1".
		assertEquals("1", m_activity.getSupportFragmentManager().getFragments().get(0).getTag());
	}

	@Test
	public void appModeCallShowsOnlyItsTappAtOnceUntilTheTapsAndThePasswordEndIt()
	{
		// Turns on app mode for tapp 3 with three taps to leave and password 1234. It must show
		// that tapp, lock the drawer shut, switch the web view to kiosk mode and empty the toolbar
		// menu.
		js("{\"action\":95,\"value\":{\"show\":true,\"tappId\":3,\"tappCount\":3,\"password\":\"1234\"}}");
		android.support.v4.widget.DrawerLayout drawer = (android.support.v4.widget.DrawerLayout) m_activity.findViewById(R.id.dlSlitteActivity);
		assertEquals(3, BaseNavigationManager.getINSTANCE().getCurrentTappId());
		assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(android.view.Gravity.START));
		assertTrue(webView().iamKioskMode());
		android.view.Menu menu = ((android.support.v7.widget.Toolbar) m_activity.findViewById(R.id.tbSlitteActivity)).getMenu();
		assertEquals(0, menu.size());

		View title = m_activity.findViewById(R.id.tbSlitteActivity);
		// Three clicks, matching tappCount 3, must bring up the exit dialog.
		title.performClick();
		title.performClick();
		title.performClick();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		// The same password that the call set; after it is confirmed, app mode is off, the drawer
		// is unlocked and the settings item is back.
		findEditText(exit).setText("1234");
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(SlitteApp.getAppModeSettings().isEnabled());
		assertEquals(android.support.v4.widget.DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(android.view.Gravity.START));
		assertEquals(m_activity.getString(R.string.STR_SETTINGS), menu.getItem(0).getTitle().toString());
	}

	@Test
	public void rssTappListsTheNewsAndOpensOne() throws Exception
	{
		// Runs the Ticker data request first, so the RSS news exist before the RSS tapp opens.
		Host.runService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Ticker));
		// Tapp 2 is an RSS tapp, so TabManager.createViewFragment gives an RSSTapp.
		js("{\"action\":2,\"value\":{\"id\":2}}");
		RSSTapp rss = (RSSTapp) BaseNavigationManager.getINSTANCE().getCurrentFragment();
		ListView list = (ListView) rss.getView();
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Sommerfest am Samstag", ((RssNews) list.getAdapter().getItem(0)).getTitle());
		// Clicking the first news item starts WebDetailActivity, which is then built from that
		// intent.
		list.performItemClick(null, 0, 0);
		Intent detail = shadowOf(m_activity).getNextStartedActivity();
		org.robolectric.android.controller.ActivityController<WebDetailActivity> controller = Robolectric.buildActivity(WebDetailActivity.class, detail).setup();
		WebDetailActivity shown = controller.get();
		NewURLFragment page = (NewURLFragment) shown.getSupportFragmentManager().getFragments().get(0);
		assertEquals("http://127.0.0.1:8765/news/11", LoadedUrls.of(page.getWebView()).get(0));
		// Registers one activity that answers a plain-text ACTION_SEND with the news URL, so the
		// share provider has exactly one target to list.
		android.content.pm.ResolveInfo mail = new android.content.pm.ResolveInfo();
		mail.activityInfo = new android.content.pm.ActivityInfo();
		mail.activityInfo.packageName = "com.example.mail";
		mail.activityInfo.name = "Send";
		shadowOf(shown.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "http://127.0.0.1:8765/news/11"), mail);
		android.support.v7.view.menu.MenuBuilder menu = new android.support.v7.view.menu.MenuBuilder(shown);
		shown.onCreateOptionsMenu(menu);
		android.view.MenuItem share = menu.findItem(R.id.menu_item_ticker_share);
		assertEquals("Teilen", share.getTitle());
		android.view.SubMenu apps = new android.support.v7.view.menu.MenuBuilder(shown).addSubMenu("apps");
		// The share provider fills the submenu with its targets; invoking the first must send the
		// news URL as EXTRA_TEXT.
		android.support.v4.view.MenuItemCompat.getActionProvider(share).onPrepareSubMenu(apps);
		((android.support.v7.view.menu.MenuItemImpl) apps.getItem(0)).invoke();
		assertEquals("http://127.0.0.1:8765/news/11", shadowOf(shown).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));

		list.performItemClick(null, 1, 1);
		// The second item's intent goes to the existing detail activity through newIntent, and
		// that activity's web view must then load /news/12 last.
		controller.newIntent(shadowOf(m_activity).getNextStartedActivity());
		idle();
		List<String> loaded = LoadedUrls.of(page.getWebView());
		assertEquals("http://127.0.0.1:8765/news/12", loaded.get(loaded.size() - 1));
	}

	@Test
	public void appModeSettingsAreStored()
	{
		SlittePreferenceActivity settings = Robolectric.buildActivity(SlittePreferenceActivity.class).setup().get();
		PreferenceFragment general = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		// Preference index 4 of the general screen opens the app mode screen, so reordering these
		// preferences breaks the indices used here. executePendingTransactions lets that screen
		// replace the current one.
		general.getPreferenceScreen().getPreference(4).getOnPreferenceClickListener().onPreferenceClick(null);
		settings.getFragmentManager().executePendingTransactions();
		PreferenceFragment appMode = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		android.preference.PreferenceCategory tapp = (android.preference.PreferenceCategory) appMode.getPreferenceScreen().getPreference(1);
		android.preference.Preference reload = tapp.getPreference(2);
		assertEquals("Automatischer Reload", reload.getTitle());
		reload.getOnPreferenceClickListener().onPreferenceClick(reload);
		AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
		// Entering 30 must store 30 and show "30s" as the summary.
		findEditText(input).setText("30");
		input.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(30, SlitteApp.getAppModeSettings().getAutomaticReload());
		assertEquals("30s", reload.getSummary());
	}

	@Test
	public void pushSettingsAreChangedOnTheServer() throws Exception
	{
		SlittePreferenceActivity settings = Robolectric.buildActivity(SlittePreferenceActivity.class).setup().get();
		PreferenceFragment general = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		general.getPreferenceScreen().getPreference(0).getOnPreferenceClickListener().onPreferenceClick(null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the push dialog is taken as the news switch. Clicking its checkbox starts the
		// data service with a SLITTE_SETTING extra.
		View news = dialog.getListView().getAdapter().getView(1, null, dialog.getListView());
		news.findViewById(R.id.cbDialogCheckBox).performClick();
		Intent save = shadowOf(settings.getApplication()).getNextStartedService();
		assertTrue(save.hasExtra(SlitteDataService.SLITTE_SETTING));
		Host.runService(save);
		// A new client reading the settings back must see news push turned off on the server.
		assertFalse(new ChaynsAPIClient(settings, true, false, null, "de", null).getSettings(0, null, null).getData().getDeviceSettings().getPush().isNews());
	}

	@Test
	public void widgetShowsTheQRCodeAndTheUsersName() throws Exception
	{
		Preferences.setPreference(m_activity, "PREF_SAVED_USER_NAME", "Dana Demo");
		// Creating the widget calls WidgetProvider.onUpdate, which starts QRCodeUpdateService; the
		// started services are then run.
		int widget = shadowOf(AppWidgetManager.getInstance(m_activity)).createWidget(WidgetProvider.class, R.layout.widget_layout);
		Host.runStartedServices();
		// Waits up to 5000 ms, as the name and QR code may reach the widget after the service call
		// returns.
		assertTrue(Host.waitFor(() -> ((TextView) shadowOf(AppWidgetManager.getInstance(m_activity)).getViewFor(widget).findViewById(R.id.tvQRCodeUserName)).getText().length() > 0, 5000));
		View view = shadowOf(AppWidgetManager.getInstance(m_activity)).getViewFor(widget);
		assertEquals("Dana Demo", ((TextView) view.findViewById(R.id.tvQRCodeUserName)).getText().toString());
		assertTrue(((ImageView) view.findViewById(R.id.ivQRCodeWidget)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void pushMessageReachesThePage()
	{
		int before = LoadedUrls.of(webView()).size();
		// A C2DM RECEIVE broadcast with a message extra reaches PushReceiver, which posts the text
		// to the notification bus.
		m_activity.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(m_activity.getPackageName()).putExtra("message", "{\"text\":\"Hallo\"}"));
		idle();
		String push = loadedSince(webView(), before).toString();
		// The page must get the raw message as chaynsEventPush.chaynsData; the loaded URLs are the
		// failure message.
		assertTrue(push, push.contains("chaynsEventPush.chaynsData = {\"text\":\"Hallo\"}"));
	}

	@Test
	public void beaconInRangeShowsTheWelcomeWithTheQRCode() throws Exception
	{
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		BeaconHandler.getInstance().start(m_activity);
		// Grants both permissions of PermissionManager's LOCATION, then confirms the dialog that
		// start left open.
		shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		SlitteBeacon seen = new SlitteBeacon(null, "f7826da6-4fa2-4e98-8024-bc5b71e0893e", 100, 1);
		seen.setLastFound(System.currentTimeMillis());
		// A beacon seen now and in range must start QRCodeUpdateService. Running that service must
		// post the welcome notification.
		BeaconHandler.getInstance().inRange(seen);
		assertTrue(Host.waitFor(() -> shadowOf(m_activity.getApplication()).peekNextStartedService() != null, 5000));
		Intent qr = shadowOf(m_activity.getApplication()).getNextStartedService();
		assertEquals(QRCodeUpdateService.class.getName(), qr.getComponent().getClassName());
		Host.runService(qr);
		android.app.NotificationManager notifications = (android.app.NotificationManager) m_activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(Host.waitFor(() -> !shadowOf(notifications).getAllNotifications().isEmpty(), 5000));
		Notification welcome = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals("Willkommen bei der Demo-Site!", welcome.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void headsetAndVolumeReachThePageOfTheSoundLink()
	{
		// RECORD_AUDIO is MICROPHONE's only permission, so PermissionManager answers true at once
		// and no dialog appears.
		shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		js("{\"action\":48,\"value\":{\"enabled\":true,\"callback\":\"onFTL\"}}");
		int before = LoadedUrls.of(webView()).size();
		// Headset unplugged (state 0) must reach the onFTL callback with event code 101.
		m_activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
		idle();
		assertTrue(loadedSince(webView(), before).toString().contains("onFTL({\"retVal\":{\"event\":{\"code\":101"));

		AudioManager audio = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
		before = LoadedUrls.of(webView()).size();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
		// Notifying the system settings URI makes observers re-read the new volume, which must be
		// reported with code 103.
		m_activity.getContentResolver().notifyChange(android.provider.Settings.System.CONTENT_URI, null);
		idle();
		assertTrue(loadedSince(webView(), before).toString().contains("\"code\":103"));
		// Stops the game so it does not keep running after this test.
		FTLManager.getINSTANCE().StopGame();
	}
}
