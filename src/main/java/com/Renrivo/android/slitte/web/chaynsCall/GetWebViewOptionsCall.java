/*
 * Reports the web view's background colour and bounce setting back to the page under the given
 * callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.view.View;

import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class GetWebViewOptionsCall extends BaseChaynsCall {

    private class GetWebViewOptionsCallResponse {
        private String backgroundColor;
        private boolean bounces;

        public GetWebViewOptionsCallResponse(ChaynsWebView webView) {
            // Masks off the alpha byte and formats six hex digits; for example, 0xFF336699 becomes
            // #336699.
            this.backgroundColor = String.format("#%06X", (0xFFFFFF & webView.getBackgroundColor()));
            // True only for OVER_SCROLL_IF_CONTENT_SCROLLS; ALWAYS and NEVER both give false.
            this.bounces = (webView.getOverScrollMode() == View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        }
    }

    @JSONRequired
    private String callback;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if (this.callback != null) {
            injectJavascript(_requestHandler, this.callback, new GetWebViewOptionsCallResponse(_requestHandler.getWebView()));
        }
    }
}
