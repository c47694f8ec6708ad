/*
 * Shows or hides a page-defined caption button.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class CaptionButtonCall extends BaseChaynsCall {

    @JSONRequired
    private String name;

    @JSONRequired
    private boolean enabled;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getWebView() != null) {
            // Passing this lets the web view read getName and later invoke fireJavascript, which
            // calls the page's callback with no value; passing null is how the disabled state is
            // sent.
            _requestHandler.getWebView().initNewURLTabCaptionButton(enabled ? this : null, _requestHandler);
        }
    }

    public void fireJavascript(final NewChaynsRequestHandler _requestHandler) {
        injectJavascript(_requestHandler, callback, null);
    }

    public String getName() {
        return name;
    }
}
