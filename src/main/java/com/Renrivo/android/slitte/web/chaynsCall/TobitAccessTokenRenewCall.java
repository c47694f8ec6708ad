/*
 * Asks LoginManager to renew the web token, first setting RenewToken=true as the web view's login
 * extra params when a web view exists; the renewal runs even without one.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class TobitAccessTokenRenewCall extends BaseChaynsCall
{
    @Override
    public void call(NewChaynsRequestHandler _requestHandler)
    {
        if (_requestHandler.getWebView() != null)
        {
            _requestHandler.getWebView().setTobitLoginExtraParams("RenewToken=true");
        }

        LoginManager.getInstance().renewWebToken();
    }
}
