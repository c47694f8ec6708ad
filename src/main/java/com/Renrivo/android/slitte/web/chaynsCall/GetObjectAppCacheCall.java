/*
 * Looks up an app cache value by key for the current tab and returns it to the page. The tab's
 * TappID and accessMode are arguments of the lookup. A missing entry is sent as a null response,
 * not as an empty object.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.data.model.AppCacheValue;
import com.Renrivo.android.slitte.manager.AppCacheManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class GetObjectAppCacheCall extends BaseChaynsCall {

    private class GetObjectAppCacheCallResponse {
        private Object object;

        public GetObjectAppCacheCallResponse(Object _object) {
            this.object = _object;
        }
    }

    @JSONRequired
    private String key;

    /**
     * Defaults to PUBLIC when the request does not set it.
     */
    private AppCacheManager.AppCacheType accessMode = AppCacheManager.AppCacheType.PUBLIC;

    @JSONRequired
    private String callback;


    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        // Without a callback, key or tab, nothing is sent back at all; the tab is needed for the
        // TappID passed to getValue.
        if(this.callback == null || this.key == null || _requestHandler.getTab() == null) {
            return;
        }

        AppCacheValue appCacheValue = AppCacheManager.getINSTANCE().getValue(this.key, _requestHandler.getTab().getTappID(), this.accessMode);

        GetObjectAppCacheCallResponse response = null;

        if(appCacheValue != null) {
            response = new GetObjectAppCacheCallResponse(appCacheValue.getObject());
        }

        injectJavascript(_requestHandler, this.callback, response);

    }

}
