/*
 * Shows the web view's floating action button with the given text, icon and colours, or hides it
 * when enabled is false. When the button's callback fires, the page is called under the callback
 * name with no payload.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class UpdateFloatingActionButtonCall extends BaseChaynsCall
{
    @JSONRequired
    private boolean enabled;

    /**
     * text, icon, color and colorText are only used when enabled is true.
     */
    private String text;

    private String icon;

    private String color;

    private String colorText;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler)
    {
        if (enabled)
            _requestHandler.getWebView().showFabButton(text, icon, color, colorText, new ICallback()
            {
                @Override
                public void callback()
                {
                    injectJavascript(_requestHandler, callback, null);
                }
            });
        else
            _requestHandler.getWebView().hideFabButton();
    }
}
