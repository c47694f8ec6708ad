/*
 * Opens its required url field through the request handler, and does nothing when the handler has
 * no activity.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

/**
 * Opens a URL outside the app
 */
public class ExternalLinkCall extends BaseChaynsCall {

    @JSONRequired
    private String url;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getActivity() != null) {
            _requestHandler.startExternalLink(url);
        }
    }
}
