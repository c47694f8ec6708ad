/*
 * Holds the result of an error-listener registration: an action, an error code and a message.
 */
package com.Renrivo.android.slitte.web.chaynsCall.response;

import com.Renrivo.android.slitte.web.chaynsCall.RegisterErrorListenerCall;

public class RegisterErrorListenerCallResponse
{
	/**
	 * Marked transient, so Gson and other serializers that honor it leave value out.
	 */
	private transient Object value;
	private int action;
	
	private RegisterErrorListenerCall.ErrorCodes errorCode;
	private String message;
	
	public RegisterErrorListenerCallResponse(Object _value, int _action, RegisterErrorListenerCall.ErrorCodes _errorCode, String _message)
	{
		value = _value;
		action = _action;
		errorCode = _errorCode;
		message = _message;
	}
}
