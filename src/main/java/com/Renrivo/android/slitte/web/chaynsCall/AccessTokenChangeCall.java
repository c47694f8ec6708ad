/*
 * Registers a handler so that, when the web view fires its access-token-change event, the page's
 * named JavaScript callback is invoked with no return value.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class AccessTokenChangeCall extends BaseChaynsCall {
    private boolean enabled;
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        // Without a callback name nothing is registered, since there would be nothing to call.
        if(callback != null) {

            _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.ACCESS_TOKEN_CHANGE, new IValueCallback() {

                @Override
                public void callback(Object Value) {
                    injectJavascript(_requestHandler, callback, null);
                }

            });
        }
    }

}
