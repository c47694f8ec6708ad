/*
 * Sets preferences and checks the text that SlitteURLHelper.replaceURLParams makes from URLs with
 * ##token## placeholders. Known tokens become the site id, the OS, the person id and the colour,
 * admin and pro flags. Unknown tokens, including ones with a value after "=", vanish.
 */
package com.Renrivo.android.helpers;

import static org.junit.Assert.assertEquals;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The tokens of tapp URLs: known ones are replaced, unknown ones removed
 */
@RunWith(RobolectricTestRunner.class)
public class SlitteURLHelperTest
{
	@Test
	public void tokensAreReplacedAndUnknownOnesRemoved()
	{
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", "131-12345");
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_DARK_MODE_TEST", true);
		// colormode gives 1 because the dark-mode test preference is true, while adminmode and pro
		// give 0, and the trailing ##unknown## is dropped with nothing left behind.
		assertEquals("http://x.example/?site=72414-04353&os=Android&p=131-12345&mode=1&admin=0&pro=0",
				SlitteURLHelper.replaceURLParams("http://x.example/?site=##SiteID##&os=##os##&p=##personid##&mode=##colormode##&admin=##adminmode##&pro=##pro####unknown##"));
		// The whole ##captionbutton=Info## token is removed, and longitude with no known position
		// becomes -1.0.
		assertEquals("x=1&lon=-1.0", SlitteURLHelper.replaceURLParams("x=1##captionbutton=Info##&lon=##longitude##"));
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", "131-$12\\3");
		// $ and \ must come through literally; Java's regex replacement would read them as group
		// references and escapes.
		assertEquals("p=131-$12\\3", SlitteURLHelper.replaceURLParams("p=##personid##"));
	}

	@Test
	public void theDarkModeTestOnlyCountsWhereItIsSet()
	{
		// With no dark-mode test preference set, or with it set to false, colormode stays 0.
		assertEquals("m=0", SlitteURLHelper.replaceURLParams("m=##colormode##"));
		Preferences.setPreference(SlitteApp.getAppContext(), "PREF_DARK_MODE_TEST", false);
		assertEquals("m=0", SlitteURLHelper.replaceURLParams("m=##colormode##"));
	}
}
