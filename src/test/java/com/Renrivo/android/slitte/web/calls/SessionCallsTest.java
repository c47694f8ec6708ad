/*
 * Runs the session actions: global data, login through the login page, logout, token renewal and
 * change, and account refresh. Login is driven by the login helper, which expects a preceding call
 * that starts the login activity; it then sends action 52 from the login page with a token made by
 * Host. Answers are read as loginState values, 1 after a login, 2 when it ends without one and 3
 * when already logged in. Tests that log in call logout(false) at their end.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.Host;
import com.Renrivo.android.slitte.LoadedUrls;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.ChaynsWebView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * J6 and J7: global data, login, logout, token renewal and change, account refresh (18, 54, 52, 55, 56, 57, 66)
 */
public class SessionCallsTest extends AppTest
{
	/**
	 * the Tobit login page opens; the user logs in there and the page hands the token over
	 */
	private TobitLoginActivity login() throws Exception
	{
		// The caller must have made a call that starts the login activity first, or this intent is
		// null.
		Intent started = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(TobitLoginActivity.class.getName(), started.getComponent().getClassName());
		TobitLoginActivity login = Robolectric.buildActivity(TobitLoginActivity.class, started).setup().get();
		ChaynsWebView page = ((NewURLFragment) login.getSupportFragmentManager().getFragments().get(0)).getWebView();
		assertEquals("http://127.0.0.1:8765/login", LoadedUrls.of(page).get(0));
		js(page, "{\"action\":52,\"value\":{\"alias\":\"dana@demo.example\",\"password\":\"demo\",\"tobitAccessToken\":\"" + Host.webToken("dana@demo.example", "demo") + "\"}}");
		return login;
	}

	@Test
	public void loginThroughTheLoginPageAnswersThePageAndLogoutEndsTheSession() throws Exception
	{
		js("{\"action\":18,\"value\":{\"callback\":\"onGlobal\"}}");
		js("{\"action\":54,\"value\":{\"callback\":\"onLogin\"}}");
		int before = LoadedUrls.of(webView()).size();
		TobitLoginActivity login = login();
		assertTrue(login.isFinishing());
		assertTrue(LoginManager.getInstance().isLoggedIn());
		assertEquals("131-12345", LoginManager.getInstance().getPersonID());
		assertEquals("Dana Demo", LoginManager.getInstance().getName());
		// The page first reloads with the login, and the callback also reports loginState 1.
		assertTrue(loadedSince(webView(), before).contains("javascript:onLogin({\"retVal\":{\"loginState\":1}})"));
		assertTrue("the chayns page reloads with the login", loadedSince(webView(), before).get(0).startsWith("http://127.0.0.1:8765/pages/welcome.html"));
		// Runs the services the login started. The admin group's tapp shows up in the menu only
		// after that data arrives, so the menu is polled for up to 10 s.
		Host.runStartedServices();
		assertTrue("the user's admin group shows its tapp", Host.waitFor(() -> menuShows("Verwaltung"), 10000));
		// Asking again while logged in answers 3.
		assertEquals("javascript:onLogin({\"retVal\":{\"loginState\":3}})", last(js("{\"action\":54,\"value\":{\"callback\":\"onLogin\"}}")));

		// With a token-change callback registered, logout (56) answers onToken and clears the
		// stored token.
		js("{\"action\":66,\"value\":{\"callback\":\"onToken\"}}");
		assertEquals("javascript:onToken({})", last(js("{\"action\":56,\"value\":{}}")));
		assertFalse(LoginManager.getInstance().isLoggedIn());
		assertNull(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_TOBIT_WEBTOKEN", null));
	}

	private boolean menuShows(String _text)
	{
		// Scans every child of every group and casts each one to Tab.
		ExpandableListAdapter menu = ((ExpandableListView) m_activity.findViewById(R.id.elvLeftMenu)).getExpandableListAdapter();
		for(int g = 0; g < menu.getGroupCount(); g++)
		{
			for(int c = 0; c < menu.getChildrenCount(g); c++)
			{
				if(_text.equals(((Tab) menu.getChild(g, c)).getText()))
				{
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void leavingTheLoginPageCancelsTheLogin() throws Exception
	{
		js("{\"action\":54,\"value\":{\"callback\":\"onLogin\"}}");
		Intent started = shadowOf(m_activity).getNextStartedActivity();
		TobitLoginActivity login = Robolectric.buildActivity(TobitLoginActivity.class, started).setup().get();
		int before = LoadedUrls.of(webView()).size();
		// Leaving the login page with back ends the login with state 2.
		login.onBackPressed();
		idle();
		assertEquals("javascript:onLogin({\"retVal\":{\"loginState\":2}})", last(loadedSince(webView(), before)));
	}

	@Test
	public void sessionIsKeptAcrossAStartAndTheTokenGoesWithThePage() throws Exception
	{
		js("{\"action\":54,\"value\":{}}");
		login();
		// Clearing the singleton makes LoginManager build itself again from stored state, as on a
		// new start, and the session must survive.
		java.lang.reflect.Field instance = LoginManager.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		instance.set(null, null);
		assertTrue(LoginManager.getInstance().isLoggedIn());
		js("{\"action\":2,\"value\":{\"id\":3}}");
		// Tapp 3 gets the token as a Bearer header, while tapp 4 gets it posted as a form value.
		assertEquals("Bearer " + LoginManager.getInstance().getWebToken(), LoadedUrls.headers(webView(), "https://demo.chayns.example/contact").get("Authorization"));
		js("{\"action\":2,\"value\":{\"id\":4}}");
		assertEquals("TobitAccessToken=" + LoginManager.getInstance().getWebToken(), LoadedUrls.posted(webView(), "https://demo.chayns.example/gallery"));
		// Logs out so the stored session does not carry over to other tests.
		LoginManager.getInstance().logout(false);
	}

	@Test
	public void tokenChangeCallbackReplacesTheReloadAndAccountDataIsLoaded() throws Exception
	{
		js("{\"action\":66,\"value\":{\"callback\":\"onToken\"}}");
		js("{\"action\":54,\"value\":{}}");
		int before = LoadedUrls.of(webView()).size();
		login();
		// With the token callback registered, login answers onToken in place of the reload.
		assertEquals("javascript:onToken({})", last(loadedSince(webView(), before)));

		// Action 57 loads the account data, which stores the person id.
		js("{\"action\":57,\"value\":{}}");
		assertEquals("131-12345", Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", null));
		LoginManager.getInstance().logout(false);
	}

	@Test
	public void payCardShowsForTheLoggedInAccount() throws Exception
	{
		js("{\"action\":61,\"value\":{}}");
		// Without a login, the pay card action starts nothing.
		assertEquals(null, shadowOf(m_activity).getNextStartedActivity());
		js("{\"action\":54,\"value\":{}}");
		login();
		js("{\"action\":57,\"value\":{}}");
		js("{\"action\":61,\"value\":{}}");
		Intent card = shadowOf(m_activity).getNextStartedActivity();
		assertEquals("INTENT_PBA_CREATE", card.getAction());
		com.Renrivo.android.slitte.PayByAppCardActivity shown = Robolectric.buildActivity(com.Renrivo.android.slitte.PayByAppCardActivity.class, card).setup().get();
		assertFalse(shown.isFinishing());
		LoginManager.getInstance().logout(false);
	}

	@Test
	public void facebookLoginOnTheLoginPageEndsAsCancelled()
	{
		js("{\"action\":54,\"value\":{\"callback\":\"onLogin\"}}");
		Intent started = shadowOf(m_activity).getNextStartedActivity();
		TobitLoginActivity login = Robolectric.buildActivity(TobitLoginActivity.class, started).setup().get();
		ChaynsWebView page = ((NewURLFragment) login.getSupportFragmentManager().getFragments().get(0)).getWebView();
		int before = LoadedUrls.of(webView()).size();
		// Action 53 sent from the login page ends the pending login as cancelled, with state 2,
		// and no session is left.
		js(page, "{\"action\":53,\"value\":{}}");
		assertTrue(loadedSince(webView(), before).contains("javascript:onLogin({\"retVal\":{\"loginState\":2}})"));
		assertFalse(LoginManager.getInstance().isFBLoggedIn());
	}

	@Test
	public void appModeCanForbidLoginAndLogout() throws Exception
	{
		// An app mode with deactivateLogin answers 2 at once and opens no login page.
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_APP_MODE", "{\"deactivateLogin\":true}");
		assertEquals("javascript:onLogin({\"retVal\":{\"loginState\":2}})", last(js("{\"action\":54,\"value\":{\"callback\":\"onLogin\"}}")));
		assertNull(shadowOf(m_activity).getNextStartedActivity());

		// With deactivateLogout, the logout action is ignored. The mode is reset before the final
		// logout.
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_APP_MODE", "{\"deactivateLogout\":true}");
		js("{\"action\":54,\"value\":{}}");
		login();
		js("{\"action\":56,\"value\":{}}");
		assertTrue(LoginManager.getInstance().isLoggedIn());
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_APP_MODE", null);
		LoginManager.getInstance().logout(false);
	}

	@Test
	public void renewingTheTokenOpensTheLoginPageAgain()
	{
		js("{\"action\":55,\"value\":{}}");
		// Renewing stores RenewToken=true as the param of tapp 1.
		assertEquals("RenewToken=true", SlitteApp.getTappURLParam(1));
		// The login activity is started from the application context, so its intent is read from
		// the application's shadow.
		Intent started = shadowOf(SlitteApp.getAppContext().getApplicationContext() instanceof android.app.Application ? (android.app.Application) SlitteApp.getAppContext() : null).getNextStartedActivity();
		assertTrue(started.getBooleanExtra(TobitLoginActivity.INTENT_EXTRA_RENEW_TOKEN, false));
	}

	@Test
	public void globalDataDescribesTheSiteTheDeviceAndTheUser()
	{
		String answer = last(js("{\"action\":18,\"value\":{\"callback\":\"onGlobal\"}}"));
		assertTrue(answer, answer.contains("\"SiteID\":\"72414-04353\",\"Title\":\"Demo-Site\""));
		assertTrue(answer, answer.contains("\"C100\":\"#5A8C3B\""));
		assertTrue(answer, answer.contains("\"TappSelected\":{\"InternalName\":\"Welcome\""));
		assertFalse(answer, answer.contains("Administration"));
		assertTrue(answer, answer.contains("\"Device\":{\"SystemName\":\"Android\""));
		// The legacy form is checked only for its callback prefix and the site id.
		String legacy = last(call("chaynsCall(18,'onLegacy')"));
		assertTrue(legacy, legacy.startsWith("javascript:onLegacy(") && legacy.contains("72414-04353"));
	}
}
