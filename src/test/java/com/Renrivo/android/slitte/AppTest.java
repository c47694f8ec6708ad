/*
 * Base for tests that need the main activity already running against the local server that Host
 * starts. Before each test it resets app-wide state held in singletons and static settings,
 * fetches settings and tabs through the data service, clears the static per-tapp URL params and
 * callbacks, then builds SlitteActivity and drains the main looper. After each test the activity
 * is torn down. Subclasses drive the shown page through js or call, which invoke the web view's
 * bridge handler directly and return only the URLs loaded since, and last picks the newest
 * callback answer from those.
 */
package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.Renrivo.android.database.SQLDatabaseNew;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * A test through the running app: the main screen with the demo site of the stand-in, and a page that calls the bridge
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
	protected ActivityController<SlitteActivity> m_controller;
	protected SlitteActivity m_activity;

	/**
	 * sets up the device before the app starts
	 */
	protected void device()
	{
	}

	@Before
	public void startApp() throws Exception
	{
		// Runs first, so a subclass can prepare the device before any app state is reset or
		// loaded.
		device();
		SQLDatabaseNew.getInstance().clearInstance();
		LoginManager.getInstance().getSession(null, null);
		SlitteApp.setUACGroups(null);
		SlitteApp.setSettings(null);
		Host.useStandIn();
		Host.runService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Settings));
		Host.runService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs));
		// A tab for tapp 1 shows that the tabs arrived, and a theme colour shows that the settings
		// arrived. The result is not asserted, so a 10 s timeout shows up only later, when the
		// activity starts without them.
		Host.waitFor(() -> TabManager.getINSTANCE().getTapp(1) != null && SlitteApp.getSettings().getThemeColor() != null, 10000);
		// URL params and callbacks are static per-tapp state, so each tapp's entries are cleared
		// before the activity builds its pages.
		for(Tab tab : TabManager.getINSTANCE().getTapps())
		{
			SlitteApp.removeTappURLParam(tab.getTappID());
			SlitteApp.removeTappCallbacks(tab.getTappID());
		}
		m_controller = Robolectric.buildActivity(SlitteActivity.class).setup();
		m_activity = m_controller.get();
		idle();
	}

	@After
	public void stopApp()
	{
		m_controller.pause().stop().destroy();
	}

	protected static void idle()
	{
		// Runs every task already queued on the main looper, without moving the clock, so bridge
		// replies posted there reach the web view before the caller reads it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * @return the web view of the page shown
	 */
	protected ChaynsWebView webView()
	{
		return ((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).getWebView();
	}

	protected static NewChaynsRequestHandler handler(ChaynsWebView _webView)
	{
		return (NewChaynsRequestHandler) shadowOf(_webView).getJavascriptInterface("chaynsApp");
	}

	/**
	 * the shown page calls chaynsApp.jsonCall
	 *
	 * @return what the app loaded into the page since
	 */
	protected List<String> js(String _json)
	{
		return js(webView(), _json);
	}

	protected static List<String> js(ChaynsWebView _webView, String _json)
	{
		// Counting first lets loadedSince return only what this call caused: with 3 URLs loaded
		// before and 5 after idle, it returns the last 2.
		int before = LoadedUrls.of(_webView).size();
		handler(_webView).jsonCall(_json);
		idle();
		return loadedSince(_webView, before);
	}

	/**
	 * the shown page calls the legacy chaynsCall
	 */
	protected List<String> call(String _command)
	{
		int before = LoadedUrls.of(webView()).size();
		handler(webView()).chaynsCall(_command);
		idle();
		return loadedSince(webView(), before);
	}

	protected static List<String> loadedSince(ChaynsWebView _webView, int _before)
	{
		List<String> urls = LoadedUrls.of(_webView);
		return new java.util.ArrayList<>(urls.subList(_before, urls.size()));
	}

	/**
	 * @return the input field of the dialog
	 */
	protected static android.widget.EditText findEditText(android.app.Dialog _dialog)
	{
		// Breadth-first search of the dialog's view tree, so the shallowest EditText wins; if
		// there is none it throws AssertionError.
		java.util.ArrayDeque<android.view.View> views = new java.util.ArrayDeque<>();
		views.add(_dialog.getWindow().getDecorView());
		while(!views.isEmpty())
		{
			android.view.View view = views.poll();
			if(view instanceof android.widget.EditText)
			{
				return (android.widget.EditText) view;
			}
			if(view instanceof android.view.ViewGroup)
			{
				for(int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++)
				{
					views.add(((android.view.ViewGroup) view).getChildAt(i));
				}
			}
		}
		throw new AssertionError("no input");
	}

	/**
	 * @return the last answer the page got through a callback, "" if none
	 */
	protected static String last(List<String> _loaded)
	{
		// Walks backwards so the newest answer wins; javascript: loads that start with "(function"
		// are skipped and never count as answers.
		for(int i = _loaded.size() - 1; i >= 0; i--)
		{
			if(_loaded.get(i).startsWith("javascript:") && !_loaded.get(i).startsWith("javascript:(function"))
			{
				return _loaded.get(i);
			}
		}
		return "";
	}
}
