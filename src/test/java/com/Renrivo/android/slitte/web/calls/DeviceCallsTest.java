/*
 * Sends the calls that reach device features and checks both what the app starts and what the page
 * gets back. Permissions, package-manager entries, location and network state are first prepared
 * on Robolectric shadows, then the call is sent. Any activity the app started is taken from the
 * shadow activity and given a result. After idle, the last URL loaded since a counted point is the
 * page's answer. Scanning runs the camera activity with a generated QR image, image upload answers
 * media lookups through MediaScanner, and the QR-code test decodes the returned PNG with ZXing.
 */
package com.Renrivo.android.slitte.web.calls;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.speech.RecognizerIntent;
import android.speech.RecognitionService;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.barcode.core.BarcodeUtils;
import com.Renrivo.android.slitte.AppTest;
import com.Renrivo.android.slitte.BarcodeActivity;
import com.Renrivo.android.slitte.LoadedUrls;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnNetworkChangeEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.chaynsCall.response.RegisterNetworkListenerResponse;
import com.Renrivo.android.helpers.NetworkUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * J11 to J17: QR scan, image upload, speech to text (34, 21, 82), QR code (33), location (14), network state (76),
 * sharing (79, 80), calendar (29), vibration (19)
 */
public class DeviceCallsTest extends AppTest
{
	/**
	 * Gives access to the application, on which the tests grant permissions, register package
	 * entries and fetch system services.
	 */
	private Application app()
	{
		return m_activity.getApplication();
	}

	@Test
	public void qrScanReadsTheCodeTheCameraSees()
	{
		// The camera permission is granted before the call so scan finds a camera request already
		// started.
		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		js("{\"action\":34,\"value\":{\"callback\":\"onScan\"}}");
		// The JSON form answers an object whose qrCode holds the decoded text.
		assertEquals("javascript:onScan({\"retVal\":{\"qrCode\":\"chayns-demo\"}})", scan("chayns-demo"));
		call("chaynsCall(34,'onLegacyScan')");
		// The positional form passes the code as one JSON string: the single quotes stay as they
		// are, the double quotes become backslash-escaped, and the call ends with a semicolon.
		assertEquals("javascript:onLegacyScan(\"Tisch 'A' \\\"1\\\"\");", scan("Tisch 'A' \"1\""));
	}

	/**
	 * the camera the app started sees the code
	 *
	 * @return what the page got back
	 */
	private String scan(String _code)
	{
		ShadowActivity.IntentForResult scan = shadowOf(m_activity).getNextStartedActivityForResult();
		// The app's start must be the camera request, recognised by CameraActivity's request code.
		assertEquals(CameraActivity.REQUEST_IMAGE_CAPTURE, scan.requestCode);
		// Building the camera activity with the app's intent runs its start, which in turn must
		// request an image capture.
		CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, scan.intent).setup().get();
		ShadowActivity.IntentForResult capture = shadowOf(camera).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
		// A 200 by 200 QR image of the code is the picture the capture returns under the data
		// extra.
		Bitmap picture = BarcodeUtils.createQRCode(_code, 200, 200);
		shadowOf(camera).receiveResult(capture.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("data", picture));
		// Receiving the picture must finish the camera, so its result code and intent are final
		// when read below.
		assertTrue(camera.isFinishing());
		// Counting just before the hand-back makes only the answer to it count.
		int before = LoadedUrls.of(webView()).size();
		// Passes the camera's own result back to the app as the answer to the scan request.
		shadowOf(m_activity).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		idle();
		return last(loadedSince(webView(), before));
	}

	@Test
	public void imageUploadAnswersTheChosenPictureOrNothingWithoutPermission()
	{
		js("{\"action\":21,\"value\":{\"callback\":\"onImage\"}}");
		// Takes the first call's started activity off the queue, so the chooser read below comes
		// from the second call.
		shadowOf(m_activity).getNextStartedActivityForResult();
		int before = LoadedUrls.of(webView()).size();
		// Denying the camera, with -1 for the one requested permission, must still answer the
		// callback, with an empty retVal.
		m_activity.onRequestPermissionsResult(shadowOf(m_activity).getLastRequestedPermission().requestCode, new String[] {Manifest.permission.CAMERA}, new int[] {-1});
		idle();
		assertEquals("javascript:onImage({\"retVal\":{}})", last(loadedSince(webView(), before)));

		shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
		// Registers MediaScanner for the media authority, so media lookups made by the app during
		// the upload are answered by it.
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new MediaScanner());
		js("{\"action\":21,\"value\":{\"callback\":\"onImage\",\"options\":{\"maxWidth\":50,\"maxHeight\":50}}}");
		ShadowActivity.IntentForResult chooser = shadowOf(m_activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		android.graphics.BitmapFactory.Options size = new android.graphics.BitmapFactory.Options();
		// Saves a 200 by 100 picture as cache.jpg at the camera picture path before the result
		// arrives.
		com.Renrivo.android.slitte.data.FileManager.saveImage(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888),
				com.Renrivo.android.slitte.data.FileManager.getImagePath(m_activity, com.Renrivo.android.slitte.data.FileManager.eImageTypes.CameraPicture, "cache.jpg"));
		before = LoadedUrls.of(webView()).size();
		// The result intent carries no data of its own.
		shadowOf(m_activity).receiveResult(chooser.intent, android.app.Activity.RESULT_OK, new Intent());
		idle();
		String answer = last(loadedSince(webView(), before));
		// The answer is a file URL to a file ending in upload.jpg.
		assertTrue(answer, answer.startsWith("javascript:onImage({\"retVal\":{\"url\":\"file://") && answer.endsWith("upload.jpg\"}})"));
		// With inJustDecodeBounds only the size is read: with maxWidth and maxHeight 50, the 200
		// by 100 picture comes back 50 wide.
		size.inJustDecodeBounds = true;
		android.graphics.BitmapFactory.decodeFile(android.net.Uri.parse(answer.substring(answer.indexOf("file://"), answer.indexOf("\"}"))).getPath(), size);
		assertEquals(50, size.outWidth);
	}

	/**
	 * the device's media scanner, which gives the camera's output file a content URI
	 */
	private static class MediaScanner extends android.content.ContentProvider
	{
		@Override
		public boolean onCreate()
		{
			return true;
		}

		@Override
		public android.database.Cursor query(android.net.Uri _uri, String[] _projection, String _selection, String[] _args, String _sortOrder)
		{
			return null;
		}

		@Override
		public String getType(android.net.Uri _uri)
		{
			return null;
		}

		@Override
		public android.net.Uri insert(android.net.Uri _uri, android.content.ContentValues _values)
		{
			return null;
		}

		@Override
		public int delete(android.net.Uri _uri, String _selection, String[] _args)
		{
			return 0;
		}

		@Override
		public int update(android.net.Uri _uri, android.content.ContentValues _values, String _selection, String[] _args)
		{
			return 0;
		}

		@Override
		public android.os.Bundle call(String _method, String _arg, android.os.Bundle _extras)
		{
			// call is the only method that answers: it returns a bundle with a fixed media content
			// URI under EXTRA_STREAM, while every other method returns null, 0 or true.
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
			return out;
		}
	}

	@Test
	public void speechToTextAnswersTheRecognizedText()
	{
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.serviceInfo = new android.content.pm.ServiceInfo();
		recognizer.serviceInfo.packageName = "com.example.speech";
		recognizer.serviceInfo.name = "Recognizer";
		// Registers a recognition service for the service interface intent, so a lookup for one
		// finds it.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recognizer);
		js("{\"action\":82,\"value\":{\"callback\":\"onSpeech\",\"languageCode\":\"de-DE\"}}");
		ShadowActivity.IntentForResult speech = shadowOf(m_activity).getNextStartedActivityForResult();
		// The speech request must use request code 684.
		assertEquals(684, speech.requestCode);
		int before = LoadedUrls.of(webView()).size();
		// The recognizer's result list goes in under EXTRA_RESULTS, as a real recognizer returns
		// it.
		shadowOf(m_activity).receiveResult(speech.intent, android.app.Activity.RESULT_OK, new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("hallo welt"))));
		idle();
		// The list comes back as the text array, together with the language code the call asked
		// for.
		assertEquals("javascript:onSpeech({\"retVal\":{\"text\":[\"hallo welt\"],\"languageCode\":\"de-DE\"}})", last(loadedSince(webView(), before)));
	}

	@Test
	public void qrCodeIsAnsweredAsPngOrShownFullScreen()
	{
		String answer = last(js("{\"action\":33,\"value\":{\"text\":\"chayns-demo\",\"callback\":\"onQR\"}}"));
		// The Base64 text sits between "qrCode":" and the closing quote; the 10 skips those ten
		// characters, counting both quotes and the colon.
		String base64 = answer.substring(answer.indexOf("\"qrCode\":\"") + 10, answer.lastIndexOf("\"}}"));
		byte[] png = android.util.Base64.decode(base64, android.util.Base64.DEFAULT);
		// Decoding the PNG back to text shows the image really encodes the requested text.
		assertEquals("chayns-demo", decode(android.graphics.BitmapFactory.decodeByteArray(png, 0, png.length)));
		// Without a callback the code is shown in BarcodeActivity rather than answered.
		js("{\"action\":33,\"value\":{\"text\":\"chayns-demo\"}}");
		Intent shown = shadowOf(m_activity).getNextStartedActivity();
		assertEquals(BarcodeActivity.class.getName(), shown.getComponent().getClassName());
	}

	/**
	 * Reads every pixel into an int array, with the row stride equal to the width, and lets ZXing
	 * binarise and decode it; null means no code was found.
	 */
	private static String decode(Bitmap _bitmap)
	{
		int[] pixels = new int[_bitmap.getWidth() * _bitmap.getHeight()];
		_bitmap.getPixels(pixels, 0, _bitmap.getWidth(), 0, 0, _bitmap.getWidth(), _bitmap.getHeight());
		try
		{
			return new com.google.zxing.MultiFormatReader().decode(new com.google.zxing.BinaryBitmap(new com.google.zxing.common.HybridBinarizer(
					new com.google.zxing.RGBLuminanceSource(_bitmap.getWidth(), _bitmap.getHeight(), pixels)))).getText();
		}
		catch(com.google.zxing.NotFoundException e)
		{
			return null;
		}
	}

	@Test
	public void locationIsAnsweredFromTheDevicesLocation()
	{
		// Both location permissions are granted and GPS enabled before the call, so the app can
		// listen on that provider.
		shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		js("{\"action\":14,\"value\":{\"callback\":\"onPosition\"}}");
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.5);
		here.setLongitude(7.25);
		here.setSpeed(1.5f);
		int before = LoadedUrls.of(webView()).size();
		// A simulated fix reaches the app's listener; the answer carries latitude and longitude as
		// strings and speed as a number.
		shadowOf(locations).simulateLocation(here);
		idle();
		assertEquals("javascript:onPosition({\"retVal\":{\"latitude\":\"52.5\",\"longitude\":\"7.25\",\"speed\":1.5}})", last(loadedSince(webView(), before)));
		call("chaynsCall(14,'onLegacyPosition')");
		before = LoadedUrls.of(webView()).size();
		shadowOf(locations).simulateLocation(here);
		idle();
		// The positional form answers three string arguments in the order longitude, latitude,
		// speed.
		assertEquals("javascript:onLegacyPosition(\"7.25\",\"52.5\",\"1.5\")", last(loadedSince(webView(), before)));
	}

	@Test
	public void networkStateIsAnsweredAndFollowed()
	{
		ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected Wi-Fi network is set as the active one before the call.
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The state is answered at once, with Wi-Fi as type 2, and ongoing keeps the listener for
		// later changes.
		assertEquals("javascript:onNet({\"retVal\":{\"type\":2,\"isConnected\":true}})", last(js("{\"action\":76,\"value\":{\"callback\":\"onNet\",\"ongoing\":true}}")));
		int before = LoadedUrls.of(webView()).size();
		// A change posted on the event bus reaches that listener, which answers type 0 and not
		// connected for NO_NETWORK.
		EventBus.getInstance().post(new OnNetworkChangeEvent(new RegisterNetworkListenerResponse(NetworkUtils.NETWORK_TYPE.NO_NETWORK, false)));
		idle();
		assertEquals("javascript:onNet({\"retVal\":{\"type\":0,\"isConnected\":false}})", last(loadedSince(webView(), before)));
	}

	@Test
	public void sharingAppsAreListedAndTheContentGoesToTheChosenOne()
	{
		ResolveInfo whatsApp = new ResolveInfo();
		whatsApp.activityInfo = new android.content.pm.ActivityInfo();
		whatsApp.activityInfo.packageName = "com.whatsapp";
		whatsApp.activityInfo.name = "Share";
		// The package is registered for a plain-text send intent, so it is found as a sharing
		// target.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "x"), whatsApp);
		String apps = last(js("{\"action\":79,\"value\":{\"callback\":\"onApps\"}}"));
		// The registered package is listed as sharing app 1 and also by its package name.
		assertTrue(apps, apps.contains("\"availableSharingApps\":[1]") && apps.contains("\"availableAndroidApps\":[\"com.whatsapp\"]"));
		js("{\"action\":80,\"value\":{\"text\":\"Schau mal\",\"sharingApp\":1}}");
		Intent shared = shadowOf(m_activity).getNextStartedActivity();
		// Sharing with app 1 sends the text straight to that package.
		assertEquals("com.whatsapp", shared.getPackage());
		assertEquals("Schau mal", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void eventGoesToTheCalendarAndPatternToTheVibrator()
	{
		ResolveInfo calendar = new ResolveInfo();
		calendar.activityInfo = new android.content.pm.ActivityInfo();
		calendar.activityInfo.packageName = "com.example.calendar";
		calendar.activityInfo.name = "Edit";
		// An insert handler for calendar events is registered so the app has an activity to start.
		shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI), calendar);
		js("{\"action\":29,\"value\":{\"name\":\"Sommerfest\",\"location\":\"Demo-Site\",\"description\":\"Mit Musik\",\"startTime\":1765360800,\"endTime\":1765371600}}");
		Intent event = shadowOf(m_activity).getNextStartedActivity();
		assertEquals("Sommerfest", event.getStringExtra(CalendarContract.Events.TITLE));
		// startTime is given in seconds and the extra holds milliseconds: 1765360800 times 1000
		// gives 1765360800000.
		assertEquals(1765360800000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

		js("{\"action\":19,\"value\":{\"pattern\":[100,200,300]}}");
		// An Android vibration pattern starts with the delay before the first pulse, so the page's
		// [100,200,300] reaches the vibrator as 0, 100, 200, 300.
		assertArrayEquals(new long[] {0, 100, 200, 300}, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}
}
