/*
 * Starts a login, or a Facebook permission request, from a page and tells the page how it ended.
 * call first passes the first URL parameter to the web view as login extra params. Then, if a
 * callback name is set, it either answers at once when already logged in or registers a LOGIN
 * handler that reports cancel, Facebook or plain login. Last, it picks which LoginManager action
 * to start from the login state and fbPermissions.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.sdk.login.LoginTypes;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class TobitLoginCall extends BaseChaynsCall
{
    private ArrayList<String> fbPermissions;

    private ArrayList<String> urlParams;

    private String callback;

    /**
     * The page receives the ordinal, not the name: FACEBOOK 0, TOBIT 1, CANCEL 2,
     * ALREADY_LOGGED_IN 3, so reordering the constants changes what the page sees.
     */
    public enum STATES
    {
        FACEBOOK, TOBIT, CANCEL, ALREADY_LOGGED_IN
    }

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler)
    {
        if (_requestHandler.getActivity() != null)
        {
            if (_requestHandler.getWebView() != null && urlParams != null && urlParams.size() > 0)
            {
                // Only the first entry is used; a null or empty first entry sets nothing.
                String param = urlParams.get(0);
                if (param != null && param.length() > 0)
                    _requestHandler.getWebView().setTobitLoginExtraParams(param);
            }

            if (callback != null)
            {
                // When already logged in, the reply is sent at once and no handler is registered;
                // the login step below may still start, e.g. for a logged-in user who asks for
                // fbPermissions without a Facebook session.
                if (LoginManager.getInstance().isLoggedIn())
                    injectJavascript(_requestHandler, callback, new TobitLoginCallResponse(STATES.ALREADY_LOGGED_IN.ordinal()));
                else if (_requestHandler.getWebView() != null)
                {
                    _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.LOGIN, new IValueCallback<Boolean>()
                    {
                        @Override
                        public void callback(Boolean Value)
                        {
                            if (!Value)
                            {
                                injectJavascript(_requestHandler, callback, new TobitLoginCallResponse(STATES.CANCEL.ordinal()));
                            }
                            else
                            {
                                // A successful login is reported as FACEBOOK when a Facebook
                                // session exists afterwards, otherwise as TOBIT.
                                if (LoginManager.getInstance().isFBLoggedIn())
                                    injectJavascript(_requestHandler, callback, new TobitLoginCallResponse(STATES.FACEBOOK.ordinal()));
                                else
                                    injectJavascript(_requestHandler, callback, new TobitLoginCallResponse(STATES.TOBIT.ordinal()));
                            }
                        }
                    });
                }
            }

            // Example: not logged in and no permissions starts a plain login; no Facebook session
            // with permissions starts a Facebook login with those permissions; a Facebook session
            // with permissions requests the extra permissions. Logged in without permissions
            // starts nothing.
            if (!LoginManager.getInstance().isLoggedIn() && (fbPermissions == null || fbPermissions.size() == 0))
                LoginManager.getInstance().login(_requestHandler.getActivity(), false);
            else if (!LoginManager.getInstance().isFBLoggedIn() && (fbPermissions != null && fbPermissions.size() > 0))
                LoginManager.getInstance().login(_requestHandler.getActivity(), false, LoginTypes.FACEBOOK, fbPermissions);
            else if (LoginManager.getInstance().isFBLoggedIn() && (fbPermissions != null && fbPermissions.size() > 0))
                LoginManager.getInstance().requestPermissions(_requestHandler.getActivity(), _requestHandler.getFacebookCallbackManager(), fbPermissions);
        }
    }

    private class TobitLoginCallResponse
    {
        public TobitLoginCallResponse(int _loginState)
        {
            loginState = _loginState;
        }

        private int loginState;
    }
}
