/*
 * Opens PayByAppCardActivity with action INTENT_PBA_CREATE for a logged-in user.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.slitte.PayByAppCardActivity;
import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class OpenPBAQRCodeCall extends BaseChaynsCall {

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        // Requires a login, an activity to start from and a PRIVATE account; if any is missing,
        // nothing happens and the page gets no answer.
        if(LoginManager.getInstance().isLoggedIn() && _requestHandler.getActivity() != null) {
            if(AccountManager.getInstance().getAccount(AccountManager.ACCOUNT_TYPE.PRIVATE) == null) {
                return;
            }

            Intent intent = new Intent(_requestHandler.getActivity(), PayByAppCardActivity.class);
            intent.setAction("INTENT_PBA_CREATE");
            _requestHandler.getActivity().startActivity(intent);
        }

    }
}
