package com.Renrivo.android.slitte;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.util.function.BooleanSupplier;

import standin.ChaynsServer;

/**
 * The host's part of a run: the chayns server stand-in, and Android starting the app's services and activities
 */
public final class Host
{
	/**
	 * One server for the whole JVM, started on first use and never stopped.
	 */
	private static ChaynsServer s_server;
	/**
	 * Services that have not stopped themselves, keyed by class, so a later intent reaches the
	 * same instance, as it would on a device.
	 */
	private static final java.util.Map<Class<?>, ServiceController<? extends Service>> s_services = new java.util.HashMap<>();

	private Host()
	{
	}

	/**
	 * starts the stand-in (once) and points the app at it with its own debug-server setting
	 */
	public static synchronized void useStandIn() throws Exception
	{
		if(s_server == null)
		{
			s_server = new ChaynsServer(new File("stubs/standin/site"));
			s_server.start();
		}
		// Set on every call, because each test gets a fresh application with its own preferences.
		Preferences.setPreference(RuntimeEnvironment.getApplication(), "PREF_DEBUG_TEST_SERVICE", true);
	}

	/**
	 * @return a web token of the stand-in's Tobit login, as its login page gets it
	 */
	public static String webToken(String _alias, String _password) throws Exception
	{
		// POSTs the alias and password as JSON (setDoOutput) and returns the "data" string of the
		// JSON answer.
		java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:" + ChaynsServer.PORT + "/login/token").openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(("{\"alias\":\"" + _alias + "\",\"password\":\"" + _password + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8));
		String answer = new String(connection.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		return com.google.gson.JsonParser.parseString(answer).getAsJsonObject().get("data").getAsString();
	}

	/**
	 * runs the services the app started, as Android would
	 */
	public static void runStartedServices() throws Exception
	{
		Application app = RuntimeEnvironment.getApplication();
		Intent intent;
		// Drains the queue, including any service started by one that ran earlier in this loop.
		while((intent = shadowOf(app).getNextStartedService()) != null)
		{
			runService(intent);
		}
	}

	/**
	 * runs the service: a started service gets the intent while it runs, and ends when it stops itself
	 */
	@SuppressWarnings("unchecked")
	public static void runService(Intent _intent) throws Exception
	{
		Class<? extends Service> service = (Class<? extends Service>) Class.forName(_intent.getComponent().getClassName());
		if(service == SlitteDataService.class)
		{
			// Handled at once on this thread and never kept, so each intent gets a new instance.
			Robolectric.buildIntentService(SlitteDataService.class, _intent).create().handleIntent();
			return;
		}
		ServiceController<? extends Service> running = s_services.get(service);
		// A controller left from an earlier test belongs to an old application, so it is rebuilt.
		if(running == null || running.get().getApplication() != RuntimeEnvironment.getApplication())
		{
			running = Robolectric.buildService(service, _intent).create();
			s_services.put(service, running);
		}
		// Start flags 0, start id 1.
		running.withIntent(_intent).startCommand(0, 1);
		// Kept only while it runs. Once it calls stopSelf it is destroyed, and the next intent
		// creates it anew.
		if(shadowOf(running.get()).isStoppedBySelf())
		{
			running.destroy();
			s_services.remove(service);
		}
	}

	/**
	 * runs the main looper until the condition holds (background work posts its results there)
	 */
	public static boolean waitFor(BooleanSupplier _condition, long _millis) throws InterruptedException
	{
		// Uses wall-clock time, sleeping 20 ms between checks so background threads can post.
		// Returns false on timeout; with _millis of 0 or less the looper is never idled.
		long end = System.currentTimeMillis() + _millis;
		while(System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if(_condition.getAsBoolean())
			{
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/**
	 * starts the activity the given one started, as Android would
	 */
	public static <T extends Activity> ActivityController<T> follow(Activity _from, Class<T> _expected)
	{
		// Consumes the recorded intent, so a second call sees the next one.
		Intent next = shadowOf(_from).getNextStartedActivity();
		if(next == null || !_expected.getName().equals(next.getComponent().getClassName()))
		{
			throw new AssertionError("started: " + next);
		}
		// Built with the same intent, so its extras reach the new activity.
		return Robolectric.buildActivity(_expected, next).setup();
	}
}
