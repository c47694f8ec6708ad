/*
 * Draws text as a QR code into an ARGB bitmap of the requested size, and can hand that bitmap back
 * as a single-line Base64 PNG. createQRCodeBase64 builds on createQRCode.
 */
package com.Renrivo.android.barcode.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.util.EnumMap;
import java.util.Map;

/**
 * QR codes (ZXing)
 */
public final class BarcodeUtils
{
	private BarcodeUtils()
	{
	}

	/**
	 * @return the QR code of the text as black on white bitmap
	 */
	public static Bitmap createQRCode(String _data, int _width, int _height)
	{
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		// A margin of one module leaves a thin quiet zone; the writer scales the code to fill the
		// given size.
		hints.put(EncodeHintType.MARGIN, 1);
		// The bitmap is created before encoding, so a failed encode still returns a bitmap of the
		// requested size, erased to white.
		Bitmap bitmap = Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_8888);
		try
		{
			BitMatrix matrix = new QRCodeWriter().encode(_data, BarcodeFormat.QR_CODE, _width, _height, hints);
			int[] pixels = new int[_width * _height];
			for(int y = 0; y < _height; y++)
			{
				for(int x = 0; x < _width; x++)
				{
					// Pixels are stored row by row: with width 200 the module at x 3, y 2 lands at
					// index 403.
					pixels[y * _width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			bitmap.setPixels(pixels, 0, _width, 0, 0, _width, _height);
		}
		catch(WriterException e)
		{
			bitmap.eraseColor(Color.WHITE);
		}
		return bitmap;
	}

	/**
	 * @return the QR code as PNG in Base64 (one line)
	 */
	public static String createQRCodeBase64(String _data, int _width, int _height)
	{
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect.
		createQRCode(_data, _width, _height).compress(Bitmap.CompressFormat.PNG, 100, png);
		return Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP);
	}
}
