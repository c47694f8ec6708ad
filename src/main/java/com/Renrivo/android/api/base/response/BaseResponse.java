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

	/**
	 * @return the HTTP status the answer names (304: the data did not change since the timestamp sent), 0 if none
	 */
	public int getStatusCode()
	{
		return statusCode;
	}

	public boolean isSuccess()
	{
		return data != null && statusCode < 300;
	}
}
