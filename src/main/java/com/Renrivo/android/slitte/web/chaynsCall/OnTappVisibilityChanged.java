/*
 * Registers a callback that tells the page when its tapp is shown, hidden or refreshed. The web
 * view hands a String to the ON_TAPP_VISIBILITY_CHANGED callback. That string is classified by the
 * JS_PARAMS markers it contains and sent to the page as a TappEvent ordinal.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class OnTappVisibilityChanged extends BaseChaynsCall {

    private class OnTappVisibilityChangedResponse {
        private int tappEvent;

        public OnTappVisibilityChangedResponse(int _tappEvent) {
            this.tappEvent = _tappEvent;
        }
    }

    /**
     * Ordinals sent to the page: ON_SHOW is 0, ON_HIDE is 1 and ON_REFRESH is 2.
     */
    private enum TappEvent {
        ON_SHOW, ON_HIDE, ON_REFRESH
    }

    @JSONRequired
    private String callback;

    public void call(final NewChaynsRequestHandler _requestHandler) {

        if (_requestHandler.getWebView() == null) {
            return;
        }

        _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.ON_TAPP_VISIBILITY_CHANGED, new IValueCallback<String>() {
            @Override
            public void callback(String Value) {
                if (Value != null) {
                    // Order matters. Both the load and focus markers give ON_REFRESH, focus alone
                    // gives ON_SHOW, and anything else stays ON_HIDE. A value with only the load
                    // marker therefore counts as hidden.
                    TappEvent tappEvent = TappEvent.ON_HIDE;
                    if (Value.contains(ChaynsWebView.JS_PARAMS_ON_LOAD) && Value.contains(ChaynsWebView.JS_PARAMS_ON_FOCUS)) {
                        tappEvent = TappEvent.ON_REFRESH;
                    } else if (Value.contains(ChaynsWebView.JS_PARAMS_ON_FOCUS)) {
                        tappEvent = TappEvent.ON_SHOW;
                    }
                    injectJavascript(_requestHandler, callback, new OnTappVisibilityChangedResponse(tappEvent.ordinal()));
                }
            }
        });


    }
}
