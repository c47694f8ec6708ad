/*
 * Sends legacy chaynsCall strings through call() and checks both how they are parsed and what
 * their commands do. Answers in this protocol are bare values or quoted strings, not the retVal
 * JSON of the newer actions. State such as UAC groups, tapp URL params and caption buttons is read
 * back from the app's singletons.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.LoadedUrls;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.web.ChaynsWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The legacy chaynsCall protocol: its parsing and its own commands (6, 7, 8, 10, 11, 13, 16, 17, 23, 40)
 */
public class LegacyCallsTest extends AppTest
{
	@Test
	public void commandStringsKeepQuotedCommasAndEscapedQuotes()
	{
		// Arguments are single-quoted. The comma inside the quoted title stays in it, and \'
		// becomes a plain quote in the message.
		call("chayns://chaynsCall(16,'onAnswer','Frage, ernst?','It\\'s fine','Ja','Nein')");
		assertEquals("It's fine", ((org.robolectric.shadows.ShadowAlertDialog) org.robolectric.shadow.api.Shadow.extract(ShadowAlertDialog.getLatestAlertDialog())).getMessage());
		int before = LoadedUrls.of(webView()).size();
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// A legacy dialog answers the positive button with a bare 1.
		assertEquals("javascript:onAnswer(1)", last(loadedSince(webView(), before)));
	}

	@Test
	public void uacMembershipIsAnswered() throws Exception
	{
		// With no UAC groups set, membership answers 'false'.
		assertEquals("javascript:isMember('false')", last(call("chaynsCall(17,'isMember','1')")));
		SlitteApp.setUACGroups(new com.google.gson.Gson().fromJson("[{\"groupId\":1,\"name\":\"Manager\"}]",
				new com.google.gson.reflect.TypeToken<java.util.ArrayList<com.Renrivo.android.sdk.login.tobit.models.UACGroup>>(){}.getType()));
		// A group is matched by its name here.
		assertEquals("javascript:isMember('true')", last(call("chaynsCall(17,'isMember','Manager')")));
	}

	@Test
	public void tabWithParamsBackButtonAndCaptionButtonAreShownAndHidden()
	{
		// The params follow a '?' on the tapp's URL.
		call("chaynsCall(13,'Contact','x=1')");
		assertEquals(3, BaseNavigationManager.getINSTANCE().getCurrentTappId());
		assertEquals("https://demo.chayns.example/contact?x=1", LoadedUrls.of(webView()).get(0));

		ChaynsWebView page = webView();
		// Command 10 registers a back handler, so canGoBack reports true; command 11 removes it
		// again.
		call("chaynsCall(10,'goBack()')");
		assertTrue(page.canGoBack());
		call("chaynsCall(11)");
		assertTrue(!page.canGoBack());

		page.loadUrl("slitte://ShowCaptionButton=Mehr,onMore");
		assertEquals("onMore", ActionBarWebButtonManager.getInstance().getItem(3).strMethodeName);
		call("chaynsCall(6)");
		assertEquals(null, ActionBarWebButtonManager.getInstance().getItem(3));
	}

	@Test
	public void playIconIsShownAndHidden()
	{
		call("chaynsCall(23,'1')");
		assertEquals(View.VISIBLE, m_activity.findViewById(R.id.fabPlayPause).getVisibility());
		call("chaynsCall(23,'0')");
		assertEquals(View.GONE, m_activity.findViewById(R.id.fabPlayPause).getVisibility());
	}

	@Test
	public void facebookConnectAndPermissionsEndAsTheSignInServiceAnswers()
	{
		// With no session, the permission query answers false.
		assertEquals("javascript:onPermissions(false)", last(call("chaynsCall(40,'user_friends','onPermissions')")));
		call("chaynsCall(7,'user_friends','ExecCommand=1')");
		// The stored param gets a leading '?'.
		assertEquals("?ExecCommand=1", SlitteApp.getTappURLParam(1));
		// Signing in through action 54 with fbPermissions ends with loginState 2.
		assertEquals("javascript:onLogin({\"retVal\":{\"loginState\":2}})", last(js("{\"action\":54,\"value\":{\"fbPermissions\":[\"email\"],\"callback\":\"onLogin\"}}")));
	}
}
