/*
 * Triggers a reload of account data through the AccountManager singleton. It ignores the request
 * handler and sends nothing back to the page.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class RefreshAccountDataCall extends BaseChaynsCall {

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        AccountManager.getInstance().loadAccountData();
    }
}
