/*
 * Lets the system camera take one picture, reads a barcode from the returned bitmap with ZXing and
 * finishes with its text as the result. onCreate starts the capture and onActivityResult decodes
 * the bitmap. It then sets RESULT_OK with INTENT_QR_CODE_RESULT, or RESULT_CANCELED when no
 * picture came back or no code could be read.
 */
package com.Renrivo.android.barcode.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.Renrivo.android.helpers.Logger;

/**
 * Scans a QR code: the camera takes a picture, ZXing reads the code in it
 */
public class CameraActivity extends Activity
{
	public static final String INTENT_QR_CODE_RESULT = "INTENT_QR_CODE_RESULT";
	public static final String INTENT_EXTRA_FRONT_CAMERA = "INTENT_EXTRA_FRONT_CAMERA";
	public static final int REQUEST_IMAGE_CAPTURE = 0x0C0D;
	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Logger.enter();
		super.onCreate(_savedInstanceState);
		// Only a fresh start launches the camera; after recreation the capture already running
		// delivers its result to onActivityResult.
		if(_savedInstanceState == null)
		{
			Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			if(getIntent().getBooleanExtra(INTENT_EXTRA_FRONT_CAMERA, false))
			{
				capture.putExtra("android.intent.extras.CAMERA_FACING", 1);
			}
			startActivityForResult(capture, TAKE_PICTURE);
		}
	}

	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data)
	{
		Logger.enter();
		super.onActivityResult(_requestCode, _resultCode, _data);
		String code = null;
		// Without an output file the camera returns only a small bitmap in the "data" extra; a
		// missing extra or one of another type counts as no code.
		if(_resultCode == RESULT_OK && _data != null && _data.getExtras() != null && _data.getExtras().get("data") instanceof Bitmap)
		{
			code = decode((Bitmap) _data.getExtras().get("data"));
		}
		if(code != null)
		{
			setResult(RESULT_OK, new Intent().putExtra(INTENT_QR_CODE_RESULT, code));
		}
		else
		{
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * @return the text of the QR code in the picture, null if there is none
	 */
	static String decode(Bitmap _picture)
	{
		int width = _picture.getWidth();
		int height = _picture.getHeight();
		int[] pixels = new int[width * height];
		// The stride equals the width, so row y starts at index y*width in the packed ARGB array.
		_picture.getPixels(pixels, 0, width, 0, 0, width, height);
		try
		{
			// With no hints MultiFormatReader tries every format it knows, so barcodes other than
			// QR codes are returned as well.
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)))).getText();
		}
		catch(NotFoundException e)
		{
			// Both a cancelled capture and a picture without a readable code end as
			// RESULT_CANCELED in onActivityResult.
			return null;
		}
	}
}
