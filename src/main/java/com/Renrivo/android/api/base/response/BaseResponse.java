package com.Renrivo.android.api.base.response;

/**
 * Envelope of the API's answers: the data, or the status and message of an error
 *
 * @param <T> type of the data
 */
public class BaseResponse<T>
{
	private T data;
	private int statusCode;
	private String message;

	public T getData()
	{
		return data;
	}

	public boolean isSuccess()
	{
		return data != null && statusCode < 300;
	}
}
