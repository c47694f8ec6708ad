/*
 * Exercises the hardware-backed bridge actions, with Robolectric shadows standing in for audio,
 * media playback, speech, Bluetooth, NFC and recording. Each test sends an action and then fires
 * the device-side event by hand, such as advancing looper time, delivering an activity result,
 * sending a broadcast or a new intent, or writing into a socket. It then reads the callbacks
 * loaded into the web view. Work that finishes on other threads is polled with Host.waitFor and a
 * timeout. device() overrides the AppTest hook so the class runs with NFC hardware present.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.view.View;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.FTL.sound.FrequencyInputRecorder;
import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.Host;
import com.Renrivo.android.slitte.LoadedUrls;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.beacon.models.SlitteBeacon;
import com.Renrivo.android.slitte.manager.BeaconHandler;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.utils.Preferences;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.List;

/**
 * J18 to J23: sound and speech (98, 83), radio stream (22, 24, 25), Bluetooth (41-45), beacons (39, 36, 46), NFC (37, 38, 93), FTL (48, 49)
 */
public class HardwareCallsTest extends AppTest
{
	/**
	 * Like the dialog tests' helper, but returns every URL loaded after the action, not only the
	 * last one.
	 */
	private List<String> answersWhile(Runnable _hostAction)
	{
		int before = LoadedUrls.of(webView()).size();
		_hostAction.run();
		idle();
		return loadedSince(webView(), before);
	}

	@Test
	public void soundPlaysUnlessTheDeviceIsSilentAndSpeechIsSpoken()
	{
		AudioManager audio = (AudioManager) m_activity.getSystemService(Context.AUDIO_SERVICE);
		// With the ringer silent, the sound action answers at once without playing.
		audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
		assertEquals("javascript:onSound({})", last(js("{\"action\":98,\"value\":{\"url\":\"http://127.0.0.1:8765/ding.mp3\",\"callback\":\"onSound\"}}")));

		audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		// The shadow player needs media info registered for the URL. Here it is a 300 ms clip.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://127.0.0.1:8765/ding.mp3"), new ShadowMediaPlayer.MediaInfo(300, 0));
		// With sound on, nothing is answered while the clip is playing.
		assertEquals("", last(js("{\"action\":98,\"value\":{\"url\":\"http://127.0.0.1:8765/ding.mp3\",\"callback\":\"onSound\"}}")));
		// Moving the main looper 400 ms ahead passes the 300 ms duration, so playback completes
		// and the callback fires.
		assertEquals("javascript:onSound({})", last(answersWhile(() -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)))));

		js("{\"action\":83,\"value\":{\"text\":\"Willkommen\",\"languageCode\":\"de-DE\",\"playOnMute\":true}}");
		TextToSpeech speech = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The speech engine's initialisation is fired by hand. Text is spoken only after SUCCESS.
		shadowOf(speech).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals("Willkommen", shadowOf(speech).getLastSpokenText());
	}

	@Test
	public void radioStreamIsChosenShownAndPlayed() throws Exception
	{
		js("{\"action\":22,\"value\":{\"url\":\"http://127.0.0.1:8765/radio.mp3\",\"visible\":true,\"defaultStream\":false}}");
		// The chosen stream is kept in preferences, and visible:true shows the play button.
		assertEquals("http://127.0.0.1:8765/radio.mp3", Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null));
		assertEquals(View.VISIBLE, m_activity.findViewById(R.id.fabPlayPause).getVisibility());
		js("{\"action\":25,\"value\":{\"background\":true}}");
		assertTrue(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_AUDIO_PLAY_IN_BACKGROUND", false));

		// A duration of -1 marks an endless stream. It is registered under the URL the settings
		// now return.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SlitteApp.getSettings().getStreamURL()), new ShadowMediaPlayer.MediaInfo(-1, 0));
		js("{\"action\":24,\"value\":{\"play\":true}}");
		// Playing does not start the player directly; it starts the stream service with an action.
		// Host.runService runs that service so the app's stream flag changes.
		Intent start = shadowOf(m_activity).getNextStartedService();
		assertEquals(AudioStreamService.ACTION_START_STREAM, start.getAction());
		Host.runService(start);
		assertTrue(SlitteApp.isPlayStream());
		js("{\"action\":24,\"value\":{\"play\":false}}");
		Intent stop = shadowOf(m_activity).getNextStartedService();
		assertEquals(AudioStreamService.ACTION_STOP_STREAM, stop.getAction());
		Host.runService(stop);
		assertFalse(SlitteApp.isPlayStream());
	}

	@Test
	public void bluetoothIsEnabledOnRequestAndItsSearchReportsDevices()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		// With the adapter off, action 45 answers enabled:false.
		shadowOf(adapter).setEnabled(false);
		assertEquals("javascript:onBT({\"retVal\":{\"enabled\":false}})", last(js("{\"action\":45,\"value\":{\"callback\":\"onBT\"}}")));
		js("{\"action\":44,\"value\":{\"callback\":\"onEnable\"}}");
		// Action 44 asks the system to enable Bluetooth through an activity for result. The test
		// turns the shadow on and delivers RESULT_OK to get the callback.
		ShadowActivity.IntentForResult request = shadowOf(m_activity).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
		shadowOf(adapter).setEnabled(true);
		assertEquals("javascript:onEnable({\"retVal\":{\"enabled\":true}})", last(answersWhile(() -> shadowOf(m_activity).receiveResult(request.intent, Activity.RESULT_OK, null))));
		// Once the adapter is on, the same request answers at once.
		assertEquals("javascript:onEnable({\"retVal\":{\"enabled\":true}})", last(js("{\"action\":44,\"value\":{\"callback\":\"onEnable\"}}")));
		// The legacy form of the call answers a bare 1 instead of JSON.
		assertEquals("javascript:onEnable(1)", last(call("chaynsCall(44,'onEnable')")));

		// Starts the device search with a callback. Each ACTION_FOUND broadcast is answered with
		// the device's name, MAC and UUID list.
		js("{\"action\":41,\"value\":{\"enabled\":true,\"callback\":\"onDevice\"}}");
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("Kasse");
		String found = last(answersWhile(() -> m_activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device))));
		assertEquals("javascript:onDevice({\"retVal\":{\"name\":\"Kasse\",\"mac\":\"00:11:22:33:44:55\",\"uuids\":[]}})", found);
		js("{\"action\":41,\"value\":{\"enabled\":false,\"callback\":\"onDevice\"}}");
		// After the search stops, a write with no connection answers an error that starts with
		// "not connected".
		assertTrue(last(js("{\"action\":43,\"value\":{\"data\":\"x\",\"callback\":\"onWrite\"}}")).startsWith("javascript:onWrite({\"retVal\":\"not connected\""));
	}

	@Test
	public void connectedDeviceSendsItsDataToThePageUntilItIsDisconnected() throws Exception
	{
		// Granted first so the connect call is not refused.
		shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		// The legacy 41 call names onBT as the callback for incoming data. Call 42 then connects
		// to the given MAC and service UUID.
		call("chaynsCall(41,'onBT')");
		call("chaynsCall(42,'00:11:22:33:44:55','00001101-0000-1000-8000-00805F9B34FB')");
		// Asks the shadow for the socket of the same device and UUID. The assertions below expect
		// it to be the socket the app connected.
		BluetoothSocket socket = adapter.getRemoteDevice("00:11:22:33:44:55").createRfcommSocketToServiceRecord(java.util.UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		// The connection is made on another thread, so the test polls for up to 5 s.
		assertTrue(Host.waitFor(socket::isConnected, 5000));
		// The bytes written here reach the page as one string argument, with their quotes escaped.
		shadowOf(socket).getInputStreamFeeder().write("Temp \"21\"".getBytes(java.nio.charset.StandardCharsets.UTF_8));
		assertTrue(Host.waitFor(() -> LoadedUrls.of(webView()).contains("javascript:onBT(\"Temp \\\"21\\\"\")"), 5000));

		// Disconnecting through action 42 closes the socket.
		js("{\"action\":42,\"value\":{\"connect\":false,\"mac\":\"00:11:22:33:44:55\",\"callback\":\"onConnect\"}}");
		assertFalse(socket.isConnected());
		call("chaynsCall(41,'null')");
	}

	@Test
	public void beaconsOfTheSiteTheirHistoryAndTheMonitoringState() throws Exception
	{
		String beacons = last(js("{\"action\":39,\"value\":{\"callback\":\"onBeacons\"}}"));
		assertTrue(beacons, beacons.contains("\"uuid\":\"f7826da6-4fa2-4e98-8024-bc5b71e0893e\"") && beacons.contains("\"pushMessage\":\"Willkommen bei der Demo-Site!\""));

		// The UUID is given in upper case while the site's list holds it in lower case. The
		// history below must still find the site's beacon.
		SlitteBeacon seen = new SlitteBeacon(null, "F7826DA6-4FA2-4E98-8024-BC5B71E0893E", 100, 1);
		seen.setLastFound(System.currentTimeMillis());
		BeaconHandler.getInstance().inRange(seen);
		// The history fills in asynchronously, so the call is repeated until the beacon's name
		// shows up.
		assertTrue(Host.waitFor(() -> last(js("{\"action\":36,\"value\":{\"callback\":\"onHistory\"}}")).contains("\"showName\":\"Eingang\""), 5000));
		assertTrue(SlitteApp.isShownBeaconNoti());

		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
		// With Bluetooth off, the monitoring status answers 5.
		assertEquals("javascript:onStatus({\"retVal\":{\"status\":5,\"statusDescription\":\"Monitoring not started\"}})", last(js("{\"action\":46,\"value\":{\"callback\":\"onStatus\"}}")));
	}

	/**
	 * the device has NFC
	 */
	@Override
	protected void device()
	{
		// Both the package manager's feature flag and the NFC shadow's hardware flag are set.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
	}

	@Test
	public void nfcCardReachesThePage() throws Exception
	{
		js("{\"action\":38,\"value\":{\"callback\":\"onRfid\"}}");
		js("{\"action\":93,\"value\":{\"enabled\":true,\"callback\":\"onCard\",\"vibrate\":false}}");
		// Tag has no public constructor, so createMockTag is looked up by reflection. The argument
		// list is cut to that method's parameter count, so a variant with fewer parameters gets
		// the leading ones. If no such method exists, the tag stays null.
		Tag tag = null;
		for(java.lang.reflect.Method create : Tag.class.getDeclaredMethods())
		{
			if(create.getName().equals("createMockTag"))
			{
				Object[] args = {new byte[] {0x04, (byte) 0xA1, (byte) 0xB2, (byte) 0xC3}, new int[0], new Bundle[0], 0L};
				tag = (Tag) create.invoke(null, java.util.Arrays.copyOf(args, create.getParameterCount()));
			}
		}
		final Tag card = tag;
		// newIntent hands the tag to the activity as the system's dispatch would.
		List<String> answers = answersWhile(() -> m_controller.newIntent(new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, card)));
		// The reader callback may arrive later and is polled. The card callback is checked among
		// the URLs loaded during the intent.
		assertTrue(Host.waitFor(() -> LoadedUrls.of(webView()).contains("javascript:onRfid({\"retVal\":{\"nfcRFID\":\"04A1B2C3\"}})"), 5000));
		assertTrue(answers.toString(), answers.contains("javascript:onCard({\"retVal\":{\"rfid\":\"04A1B2C3\",\"connected\":true}})"));
	}

	@Test
	public void soundLinkReportsGoalsToThePage() throws Exception
	{
		shadowOf(m_activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		js("{\"action\":48,\"value\":{\"enabled\":true,\"callback\":\"onFTL\"}}");
		long start = System.nanoTime();
		// The goal broadcast is limited to the app's package. The answer's event code is 107.
		String goal = last(answersWhile(() -> m_activity.sendBroadcast(new Intent(FTLManager.FTL_GOAL_RECEIVER_FILTER).setPackage(m_activity.getPackageName()).putExtra("Data", 1))));
		assertTrue(goal, goal.startsWith("javascript:onFTL({\"retVal\":{\"event\":{\"code\":107"));
		// Unplugging the headset, with state 0, answers event code 101.
		String headset = last(answersWhile(() -> m_activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0))));
		assertTrue(headset, headset.startsWith("javascript:onFTL({\"retVal\":{\"event\":{\"code\":101"));
		// Both broadcasts have to be answered within one second of starting.
		assertTrue("the screen stood still", System.nanoTime() - start < 1000000000L);

		// A fake audio source fills every buffer with zeros apart from two samples, 120 and -5000.
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource()
		{
			@Override
			public int readInShortArray(short[] _data, int _offset, int _size, boolean _blocking)
			{
				java.util.Arrays.fill(_data, _offset, _offset + _size, (short) 0);
				_data[_offset + 2] = 120;
				_data[_offset + 3] = -5000;
				return _size;
			}
		});
		FrequencyInputRecorder recorder = FrequencyInputRecorder.getFrequencyInputRecorder(m_activity);
		// run loops until fRecording is cleared, so it runs on its own thread and is joined once
		// the flag is cleared.
		Thread listening = new Thread(recorder::run);
		listening.start();
		// The expected volume is 5000 from the -5000 sample, so the recorder reports the largest
		// magnitude, not the largest signed value.
		assertTrue("the loudest sample", Host.waitFor(() -> recorder.iVolume == 5000, 5000));
		recorder.fRecording = false;
		listening.join();

		java.util.List<ShadowMediaPlayer> players = new java.util.ArrayList<>();
		// Every source is reported as 500 ms long. The create listener collects each new player so
		// the test can check that exactly one was made and started.
		ShadowMediaPlayer.setMediaInfoProvider(_source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowMediaPlayer.setCreateListener((_player, _shadow) -> players.add(_shadow));
		js("{\"action\":49,\"value\":{\"type\":1}}");
		assertEquals(1, players.size());
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		js("{\"action\":48,\"value\":{\"enabled\":false,\"callback\":\"onFTL\"}}");
	}
}
