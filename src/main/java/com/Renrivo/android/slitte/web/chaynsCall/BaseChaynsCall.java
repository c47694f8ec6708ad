/*
 * Base for page-issued commands. Each subclass implements call and reports back by running
 * JavaScript in the request handler's web view, either as a raw URL or as a named callback that
 * receives a ChaynsCallReturn serialized to JSON.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.os.Looper;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.regex.Pattern;

public abstract class BaseChaynsCall {

    /**
     * Accepts only dotted identifiers such as window.app.onDone; a name like alert(1) fails the
     * match, and the reply is dropped.
     */
    private static final Pattern CALLBACK_NAME_PATTERN = Pattern.compile("[\\p{L}$_][\\p{L}\\p{N}$_]*(\\.[\\p{L}$_][\\p{L}\\p{N}$_]*)*");

    /**
     * Echoed back beside every callback's return value.
     */
    private Object addJSONParam;

    public BaseChaynsCall() {

    }

    public abstract void call(NewChaynsRequestHandler _requestHandler);

    protected void injectJavascript(final NewChaynsRequestHandler _requestHandler, final String _value) {
        if (_requestHandler.getWebView() != null) {
            _requestHandler.getWebView().post(new Runnable()
            {
                @Override
                public void run() {
                    _requestHandler.getWebView().loadUrl(_value);
                }
            } );
        }
    }

    protected void injectJavascript(final NewChaynsRequestHandler _requestHandler, final String _callback, Object _retVal) {
        if (_requestHandler.getWebView() != null && _callback != null && CALLBACK_NAME_PATTERN.matcher(_callback).matches()) {
            final ChaynsCallReturn jsonObject = new ChaynsCallReturn(addJSONParam, _retVal);
            _requestHandler.getWebView().post(new Runnable()
            {
                @Override
                public void run() {
                    // Loads the script only when the runnable is running on the main thread.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        _requestHandler.getWebView().loadUrl("javascript:" + _callback + "(" + _requestHandler.getJSONString(jsonObject) + ")");
                    }
                }
            } );
        }
    }
}
