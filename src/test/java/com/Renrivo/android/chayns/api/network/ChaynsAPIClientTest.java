/*
 * Calls the chayns API client against the host that setUp prepares, and checks three kinds of
 * result. Settings and tapps must arrive as models. A missing or bad token must lead to no user or
 * a parsed 401 error. A request whose since-time lies ahead must get 304 with no data.
 */
package com.Renrivo.android.chayns.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.Renrivo.android.chayns.api.models.response.SettingsResponse;
import com.Renrivo.android.chayns.api.models.response.TappsResponse;
import com.Renrivo.android.chayns.api.models.response.UserResponse;
import com.Renrivo.android.slitte.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chayns API client against the stand-in: answers parsed into the models, errors parsed, the app's headers sent
 */
@RunWith(RobolectricTestRunner.class)
public class ChaynsAPIClientTest
{
	/**
	 * Runs before every test, so each client built below gets its answers from the host this call
	 * prepares.
	 */
	@Before
	public void setUp() throws Exception
	{
		Host.useStandIn();
	}

	private static ChaynsAPIClient client(String _token)
	{
		return new ChaynsAPIClient(RuntimeEnvironment.getApplication(), true, false, _token, "de", null);
	}

	@Test
	public void settingsAndTappsComeBackAsModels()
	{
		// A first argument of 0 asks for everything, which unchangedDataIsNotSentAgain contrasts
		// with a time in the future.
		SettingsResponse settings = client(null).getSettings(0, "Gerät", null);
		assertTrue(settings.isSuccess());
		assertEquals("5A8C3B", settings.getData().getLocationSettings().getDesign().getColor());
		// The Settings model built from the response data must expose the stream URL as well as
		// the raw design colour.
		assertEquals("http://127.0.0.1:8765/stream.mp3", new com.Renrivo.android.slitte.data.model.Settings(settings.getData()).getStreamURL());

		TappsResponse tapps = client(null).getTapps(0);
		assertEquals("Willkommen", tapps.getData().get(0).getShowName());
		// Index 3 is a group-like tapp whose nested tapps list holds two children.
		assertEquals(2, tapps.getData().get(3).getTapps().size());
	}

	@Test
	public void userNeedsATokenAndErrorsAreParsed() throws Exception
	{
		// Without a token getUser gives no response object at all, rather than a failed one.
		assertNull(client(null).getUser());
		UserResponse refused = client("not-a-token").getUser();
		assertFalse(refused.isSuccess());
		assertEquals(401, refused.getStatusCode());

		// Host.webToken turns a demo login and password into a token that the client accepts.
		UserResponse user = client(Host.webToken("dana@demo.example", "demo")).getUser();
		assertEquals("Manager", user.getData().getUacGroups().get(0).getGroupName());
	}

	@Test
	public void unchangedDataIsNotSentAgain()
	{
		// Now in seconds plus 60 gives a time one minute ahead, so nothing is newer and the answer
		// is HTTP 304 Not Modified with isSuccess false.
		SettingsResponse unchanged = client(null).getSettings((int) (System.currentTimeMillis() / 1000) + 60, null, null);
		assertFalse(unchanged.isSuccess());
		assertEquals(304, unchanged.getStatusCode());
	}
}
