/*
 * Keeps the message, action and parameter of the last beacon in a singleton and posts a
 * notification carrying them along with the user's QR code. The setters must run before
 * showWelcomeNoti, which reads the fields at the moment it is called. Tapping the notification
 * opens SlitteSplashScreenActivity with those values as extras.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.SlitteSplashScreenActivity;
import com.Renrivo.android.slitte.service.QRCodeUpdateService;

/**
 * The app's notifications: the welcome of a beacon with the user's QR code
 */
public class NotificationManager
{
	public static final String INTENT_BEACON_ACTION = "INTENT_BEACON_ACTION";
	public static final String INTENT_BEACON_PARAM = "INTENT_BEACON_PARAM";
	/**
	 * Serves as both the notification id and the PendingIntent request code, so each new welcome
	 * replaces the previous notification and its intent.
	 */
	private static final int BEACON_NOTIFICATION_ID = 1;
	private static final NotificationManager INSTANCE = new NotificationManager();

	private String m_beaconNotiMessage;
	private int m_beaconNotiAction;
	private String m_beaconNotiParam;

	private NotificationManager()
	{
	}

	public static NotificationManager getInstance()
	{
		return INSTANCE;
	}

	public void setBeaconNotiMessage(String _message)
	{
		Logger.enter();
		m_beaconNotiMessage = _message;
	}

	public void setBeaconNotiAction(int _action)
	{
		Logger.enter();
		m_beaconNotiAction = _action;
	}

	public void setBeaconNotiParam(String _param)
	{
		Logger.enter();
		m_beaconNotiParam = _param;
	}

	/**
	 * shows the beacon's message with the QR code; tapping it opens the app with the beacon's action
	 */
	public void showWelcomeNoti(Bitmap _qrCode)
	{
		Logger.enter();
		Context context = SlitteApp.getAppContext();
		// The extras take the field values as they are now; fields never set go out as null
		// strings and action 0.
		Intent open = new Intent(context, SlitteSplashScreenActivity.class).putExtra(QRCodeUpdateService.INTENT_BEACON_MESSAGE, m_beaconNotiMessage)
				.putExtra(INTENT_BEACON_ACTION, m_beaconNotiAction).putExtra(INTENT_BEACON_PARAM, m_beaconNotiParam);
		// The QR bitmap is used as both the large icon and the expanded picture. setAutoCancel
		// removes the notification when it is tapped, and FLAG_UPDATE_CURRENT puts these extras
		// into any existing PendingIntent with the same code.
		Notification notification = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.ic_launcher).setContentTitle(context.getString(R.string.location_name))
				.setContentText(m_beaconNotiMessage).setLargeIcon(_qrCode).setStyle(new NotificationCompat.BigPictureStyle().bigPicture(_qrCode).setSummaryText(m_beaconNotiMessage))
				.setAutoCancel(true).setContentIntent(PendingIntent.getActivity(context, BEACON_NOTIFICATION_ID, open, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
				.build();
		((android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(BEACON_NOTIFICATION_ID, notification);
	}
}
