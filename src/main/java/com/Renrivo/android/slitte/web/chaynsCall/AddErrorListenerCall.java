/*
 * Subscribes the page to web-view errors that match a filter and relays each reported error to the
 * page's JavaScript callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.response.AddErrorListenerCallResponse;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class AddErrorListenerCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;

    @JSONRequired
    private String filter;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        // All three are needed: without a web view there is nothing to subscribe to, and a missing
        // filter or callback leaves nothing to match or call.
        if (_requestHandler.getWebView() != null && filter != null && callback != null) {

            _requestHandler.getWebView().addErrorListener(filter, new IValueCallback<AddErrorListenerCallResponse>() {

                @Override
                public void callback(AddErrorListenerCallResponse Value) {
                    injectJavascript(_requestHandler, callback, Value);
                }

            });
        }
    }
}
