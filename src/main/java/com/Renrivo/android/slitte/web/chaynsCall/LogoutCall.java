/*
 * Logs the user out through LoginManager when the page asks; the request carries no data and gets
 * no answer.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class LogoutCall extends BaseChaynsCall {

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        LoginManager.getInstance().logout(false);
    }
}
