package com.Renrivo.android.api.base;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class Utils
{
	private Utils()
	{
	}

	/**
	 * @return MD5 of the text's UTF-8 bytes as 32 lower case hex digits
	 */
	public static String md5(String _text)
	{
		try
		{
			byte[] digest = MessageDigest.getInstance("MD5").digest(_text.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for(byte b : digest)
			{
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		}
		catch(NoSuchAlgorithmException e)
		{
			return "";
		}
	}
}
