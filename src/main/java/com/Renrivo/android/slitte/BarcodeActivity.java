/*
 * Shows the text from getQRCodeData as a QR code that fills the screen. Subclasses override
 * getQRCodeData to build the text themselves. By default it is read from the intent extra
 * INTENT_QR_CODE_DATA. Without text the activity closes at once.
 */
package com.Renrivo.android.slitte;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.Renrivo.android.barcode.core.BarcodeUtils;
import com.Renrivo.android.helpers.Logger;

/**
 * Shows a QR code full screen
 */
public class BarcodeActivity extends Activity
{
	public static final String INTENT_QR_CODE_DATA = "INTENT_QR_CODE_DATA";
	/**
	 * The bitmap is 512 by 512 pixels and is scaled by the ImageView.
	 */
	private static final int SIZE = 512;

	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Logger.enter();
		super.onCreate(_savedInstanceState);
		String data = getQRCodeData();
		if(data == null)
		{
			// Return is needed after finish, or a QR code would be built from null.
			finish();
			return;
		}
		ImageView image = new ImageView(this);
		image.setImageBitmap(BarcodeUtils.createQRCode(data, SIZE, SIZE));
		setContentView(image);
	}

	/**
	 * @return the text the QR code holds
	 */
	protected String getQRCodeData()
	{
		return getIntent().getStringExtra(INTENT_QR_CODE_DATA);
	}
}
