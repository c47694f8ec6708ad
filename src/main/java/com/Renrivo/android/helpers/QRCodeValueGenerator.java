package com.Renrivo.android.helpers;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/**
 * Value of the user's QR code: who (person), where (location) and when
 */
public class QRCodeValueGenerator
{
	public int LocationID;
	public String PersonID;
	public Long Timestamp;

	/**
	 * @return the site's QR address with the person, location and time as Base64 JSON
	 */
	public String encodeForAccount()
	{
		String json = new Gson().toJson(this);
		return "http://company.example/qr/?a=" + Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
	}
}
