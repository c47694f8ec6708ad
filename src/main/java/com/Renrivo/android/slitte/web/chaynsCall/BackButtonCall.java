/*
 * Lets the page take over the back button: enabled installs a handler that calls the page's
 * callback with no value, and disabled removes it.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class BackButtonCall extends BaseChaynsCall {

    @JSONRequired
    private boolean enabled;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Without a web view the request is ignored entirely.
        if (_requestHandler.getWebView() != null) {
            if (enabled) {
                _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.BACK_BUTTON, new IValueCallback<Object>() {

                    @Override
                    public void callback(Object response) {
                        injectJavascript(_requestHandler, callback, null);
                    }
                });
            } else {
                // When disabled the callback name is not used; only the BACK_BUTTON slot is
                // cleared.
                _requestHandler.getWebView().removeCallback(ChaynsWebViewCallback.BACK_BUTTON);
            }
        }
    }
}
