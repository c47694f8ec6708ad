/*
 * Lets the page register one JavaScript callback that receives later request errors. It installs a
 * listener on the request handler that forwards each error response to that callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.response.RegisterErrorListenerCallResponse;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class RegisterErrorListenerCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;
    /**
     * Positional format templates. For example, String.format(MESSAGE_MISSING, "url") gives
     * "Field(s) url missing".
     */
    public static String MESSAGE_WRONG_TYPE = "Field %1$s is typeof %2$s expected %3$s";
    public static String MESSAGE_MISSING = "Field(s) %1$s missing";
    public static String MESSAGE_UNKOWN_CALL = "chaynsCall %1$s doesn't exist";

    public enum ErrorCodes {
        WRONG_VARIABLE_TYPE,
        MISSING_VARIABLE,
        UNKOWN_CALL,
        UNKNOWN_ERROR
    }

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Setting the listener replaces whatever error listener the handler held before. A null
        // callback leaves the existing one untouched.
        if(callback != null) {
            _requestHandler.setErrorListener(new IValueCallback<RegisterErrorListenerCallResponse>() {
                @Override
                public void callback(RegisterErrorListenerCallResponse Value) {
                    injectJavascript(_requestHandler, callback, Value);
                }
            });
        }
    }
}
