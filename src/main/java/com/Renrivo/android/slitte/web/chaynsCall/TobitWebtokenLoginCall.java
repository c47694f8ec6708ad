/*
 * Opens a session from the alias, password and access token sent by the login page, then closes
 * the login screen. Only a TobitLoginActivity is acted on. An existing Facebook session is logged
 * out first, so the new session replaces it.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class TobitWebtokenLoginCall extends BaseChaynsCall
{
    @JSONRequired
    private String alias;

    @JSONRequired
    private String password;

    @JSONRequired
    private String tobitAccessToken;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler)
    {
        if (_requestHandler.getActivity() != null && _requestHandler.getActivity() instanceof TobitLoginActivity)
        {
            // If any of the three values is missing, no session is opened, but the activity below
            // is still closed.
            if (alias != null && password != null && tobitAccessToken != null)
            {
                if (LoginManager.getInstance().isFBLoggedIn())
                    LoginManager.getInstance().logout(true);
                LoginManager.getInstance().openTobitSession(tobitAccessToken, alias, password);
            }

            ((TobitLoginActivity) _requestHandler.getActivity()).closeActivity();
        }
    }
}
