/*
 * Starts a silent Facebook connect through LoginManager, using the handler's callback manager and
 * the web view's permission list. It acts only when the request comes from a TobitLoginActivity;
 * from any other activity it does nothing.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class TobitFacebookLoginCall extends BaseChaynsCall
{
    @Override
    public void call(NewChaynsRequestHandler _requestHandler)
    {
        if (_requestHandler.getActivity() != null && _requestHandler.getActivity() instanceof TobitLoginActivity)
        {
            LoginManager.getInstance().silentFacebookConnect(_requestHandler.getActivity(), _requestHandler.getFacebookCallbackManager(), _requestHandler.getWebView().getFBPermissions());
        }
    }
}
