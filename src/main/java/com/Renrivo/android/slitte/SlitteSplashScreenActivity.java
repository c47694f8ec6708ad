/*
 * Runs at launch: it starts service requests for settings, tabs and user data and a sub-tapp
 * check, then hands over to SlitteActivity and closes itself. When started with the QR code action
 * and image bytes, it first shows the decoded code with the user name and waits for a tap before
 * moving on.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.service.SlitteDataService;

/**
 * The launcher: starts loading the site's data and opens the main screen; opened from the widget it shows the user's QR code first
 */
public class SlitteSplashScreenActivity extends BaseActivity
{
	public static final String ACTION_QR_CODE = "com.Renrivo.android.slitte.SPLASH_INTENT_QR_CODE";
	public static final String INTENT_QR_CODE_DATA = "INTENT_QR_CODE_DATA";
	public static final String INTENT_USERNAME_DATA = "INTENT_USERNAME_DATA";

	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Logger.enter();
		super.onCreate(_savedInstanceState);
		// These requests are only started here; openMainScreen does not wait for them to finish.
		startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Settings));
		startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs));
		startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.User));
		SubTappManager.getINSTANCE().checkSubTapps();

		byte[] qrCode = getIntent().getByteArrayExtra(INTENT_QR_CODE_DATA);
		// Both the action and the bytes are needed; if either is missing, the splash goes straight
		// to the main screen.
		if(ACTION_QR_CODE.equals(getIntent().getAction()) && qrCode != null)
		{
			// The layout is only inflated in this branch; the other path never shows a view of its
			// own.
			setContentView(R.layout.activity_splash);
			((ImageView) findViewById(R.id.ivSplashQRCode)).setImageBitmap(BitmapFactory.decodeByteArray(qrCode, 0, qrCode.length));
			((TextView) findViewById(R.id.tvSplashUserName)).setText(getIntent().getStringExtra(INTENT_USERNAME_DATA));
			findViewById(R.id.llSplashContainer).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View _view)
				{
					openMainScreen();
				}
			});
		}
		else
		{
			openMainScreen();
		}
	}

	private void openMainScreen()
	{
		Intent intent = new Intent(this, SlitteActivity.class);
		// Every extra, including the QR code bytes, is passed on, so the main activity receives
		// the same launch data.
		if(getIntent().getExtras() != null)
		{
			intent.putExtras(getIntent().getExtras());
		}
		startActivity(intent);
		// finish takes the splash off the back stack, so Back from the main screen does not return
		// here.
		finish();
	}
}
