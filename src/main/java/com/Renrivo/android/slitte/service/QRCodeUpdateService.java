/*
 * Shows a QR code on every home-screen widget of this app and, in one case, in a welcome
 * notification. The start command reads the widget ids, then runs an AsyncTask that fetches the
 * UTC time off the main thread and does all drawing in onPostExecute on the main thread. With a
 * saved user name, the code encodes the location id, person id and timestamp. Without one, it is a
 * fixed value built from two site-id resources. Each widget gets the bitmap, the user name and a
 * click intent that carries the PNG bytes to the splash screen.
 */
package com.Renrivo.android.slitte.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.Renrivo.android.barcode.core.BarcodeUtils;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.QRCodeValueGenerator;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.SlitteSplashScreenActivity;
import com.Renrivo.android.slitte.manager.NotificationManager;
import com.Renrivo.android.slitte.manager.TimeManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.widget.WidgetProvider;
import com.Renrivo.android.utils.thread.TaskExecutor;

import java.io.ByteArrayOutputStream;

public class QRCodeUpdateService extends Service {

	public static String INTENT_BEACON_MESSAGE = "INTENT_BEACON_MESSAGE";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.enter();
		// Below Gingerbread nothing is drawn; the service only stops itself.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			AppWidgetManager appwidgetmanager = AppWidgetManager.getInstance(this);
			ComponentName thisWidget = new ComponentName(this, WidgetProvider.class);
			// The ids are read once here, on the main thread, and captured by the task, so a
			// widget added after this call is not updated by this run.
			final int[] allWidgetsIds = appwidgetmanager.getAppWidgetIds(thisWidget);

			AsyncTask<String, Void, Long> async = new AsyncTask<String, Void, Long>() {

				@Override
				protected Long doInBackground(String... params) {
					// Runs on a background thread; the returned time becomes the timestamp inside
					// the encoded value.
					return TimeManager.getInstance().getUTCTime();
				}

				@Override
				protected void onPostExecute(Long _value) {
					QRCodeValueGenerator qrgenerator = new QRCodeValueGenerator();
					qrgenerator.LocationID = getResources().getInteger(R.integer.locationid);
					// The person id may be null when no account preference is stored.
					qrgenerator.PersonID = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ACCOUNT_PRIVATE_PERSONID", null);
					qrgenerator.Timestamp = _value;

					String qrCodeValue = "http://company.example/qr/?q=" + getResources().getString(R.string.site_id1) + "-"
							+ getResources().getString(R.string.site_id2);
					Intent intentLoadSlitteSplashActivity = new Intent(QRCodeUpdateService.this, SlitteSplashScreenActivity.class);
					String username = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SAVED_USER_NAME", null);
					// Only a saved user name switches the value to the account encoding and gives
					// the click intent the QR action plus the name. Otherwise the splash screen is
					// opened without an action.
					if (username != null) {
						qrCodeValue = qrgenerator.encodeForAccount();
						intentLoadSlitteSplashActivity.setAction(SlitteSplashScreenActivity.ACTION_QR_CODE);
						intentLoadSlitteSplashActivity.putExtra(SlitteSplashScreenActivity.INTENT_USERNAME_DATA, username);
					}

					// The value is rendered as a 400 x 400 bitmap, and the same bitmap object is
					// reused for every widget and the notification.
					Bitmap qrCode = BarcodeUtils.createQRCode(qrCodeValue, 400, 400);

					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					// PNG is lossless, so the quality argument of 100 has no effect; the bytes let
					// the splash screen rebuild the image from the intent extra.
					qrCode.compress(Bitmap.CompressFormat.PNG, 100, baos);
					byte[] byteArray = baos.toByteArray();
					intentLoadSlitteSplashActivity.putExtra(SlitteSplashScreenActivity.INTENT_QR_CODE_DATA, byteArray);

					// Every time when the widget get clicked, call the
					// splashscreen with QR-Code as byte[]
					PendingIntent pendingIntentLoadSlitteSplashActivity = PendingIntent.getActivity(QRCodeUpdateService.this, 0,
							intentLoadSlitteSplashActivity, PendingIntent.FLAG_UPDATE_CURRENT);

					for (int widgetId : allWidgetsIds) {
						RemoteViews remoteViews = new RemoteViews(QRCodeUpdateService.this.getPackageName(), R.layout.widget_layout);

						// Set the image
						remoteViews.setImageViewBitmap(R.id.ivQRCodeWidget, qrCode);

						// FLAG_UPDATE_CURRENT with request code 0 replaces the extras of an
						// existing pending intent, so a click always delivers the newest QR bytes
						// and user name.
						remoteViews.setOnClickPendingIntent(R.id.llWidgetContainer, pendingIntentLoadSlitteSplashActivity);

						// With no user name the label is set to an empty string, clearing any name
						// left from a previous run.
						remoteViews.setTextViewText(R.id.tvQRCodeUserName, (username != null ? username : ""));

						// Updating the widget
						appwidgetmanager.updateAppWidget(widgetId, remoteViews);
					}
					// The notification is shown only when the beacon notification is flagged as
					// shown and not flagged as deleted.
					if (SlitteApp.isShownBeaconNoti()) {
						if (!SlitteApp.isDeleteBeaconNoti()) {
							NotificationManager.getInstance().showWelcomeNoti(qrCode);
						}
					}

				}

			};
			// The single empty string is a placeholder argument; doInBackground ignores its
			// parameters.
			TaskExecutor.executeAsyncTask(async, new String[] { "" });

		}

		super.onStartCommand(intent, flags, startId);
		// The service stops as soon as the task is queued, without waiting for it;
		// START_NOT_STICKY keeps the system from recreating it if it is killed.
		stopSelf();
		return START_NOT_STICKY;
	}
}
