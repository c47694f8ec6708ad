/*
 * A Gson parse exception that also carries an error code, so validation failures pass through
 * Gson's parsing with a reason attached.
 */
package com.Renrivo.android.slitte.web.chaynsCall.validation;

import com.Renrivo.android.slitte.web.chaynsCall.RegisterErrorListenerCall;
import com.google.gson.JsonParseException;

public class ChaynsCallException extends JsonParseException
{
	private RegisterErrorListenerCall.ErrorCodes mErrorCode;
	
	public ChaynsCallException(String msg, RegisterErrorListenerCall.ErrorCodes _errorCode)
	{
		super(msg);
		mErrorCode = _errorCode;
	}
	
	/**
	 * These two constructors leave mErrorCode unset, so getErrorCode returns null for them.
	 */
	public ChaynsCallException(String msg, Throwable cause)
	{
		super(msg, cause);
	}
	
	public ChaynsCallException(Throwable cause)
	{
		super(cause);
	}
	
	public RegisterErrorListenerCall.ErrorCodes getErrorCode()
	{
		return mErrorCode;
	}
}
