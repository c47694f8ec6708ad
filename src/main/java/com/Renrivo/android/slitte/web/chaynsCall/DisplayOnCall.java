/*
 * Turns the web view's keep-screen-on flag on or off at the page's request.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class DisplayOnCall extends BaseChaynsCall {

    @JSONRequired
    private boolean enabled;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getWebView() != null) {
            // Posted to the view's message queue so the flag is changed on the UI thread; with no
            // web view the request is ignored.
            _requestHandler.getWebView().post(new Runnable()
            {
                @Override
                public void run() {
                    _requestHandler.getWebView().setKeepScreenOn(enabled);
                }
            });
        }
    }

}
