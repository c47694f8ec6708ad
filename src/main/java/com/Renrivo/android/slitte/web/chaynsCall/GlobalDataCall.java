/*
 * Sends GlobalInformation to the page, built from the Tab stored as the web view's tag.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.data.model.GlobalInformation;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class GlobalDataCall extends BaseChaynsCall {

    private int apiVersion;

    @JSONRequired
    private String callback;

    public GlobalDataCall() {

    }

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        // Needs both a callback and a web view; otherwise nothing is returned.
        if (this.callback == null || _requestHandler.getWebView() == null) {
            return;
        }


        Tab tab = null;

        // A Tab tag also marks the web view as a chayns website; with any other tag,
        // GlobalInformation is built with a null tab.
        if (_requestHandler.getWebView().getTag() instanceof Tab) {
            _requestHandler.getWebView().setIsChaynsWebsite(true);
            tab = (Tab) _requestHandler.getWebView().getTag();
        }

        injectJavascript(_requestHandler, this.callback, new GlobalInformation(tab));
    }
}
