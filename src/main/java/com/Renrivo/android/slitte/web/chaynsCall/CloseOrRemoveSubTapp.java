/*
 * Removes a sub-tapp by ID, or just closes the current WebActivity, depending on two flags.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONOptionalRequired;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class CloseOrRemoveSubTapp extends BaseChaynsCall {

    @JSONRequired
    private int tappID;

    @JSONOptionalRequired
    private boolean remove;

    @JSONOptionalRequired
    private boolean close;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        // remove wins when both flags are set; with neither flag set nothing happens.
        if(remove) {
            SubTappManager.getINSTANCE().removeSubTapp(tappID);

            // Only finishes when the current tab shows the removed tapp, for example removing tapp
            // 7 from a tab showing tapp 7; other tabs stay open.
            if(_requestHandler.getTab() != null && _requestHandler.getTab().getTappID() == tappID) {
                if(_requestHandler.getActivity() instanceof WebActivity) {
                    _requestHandler.getActivity().finish();
                }
            }

        }else if(close) {
            // Any activity that is not a WebActivity, including null, fails instanceof and stays
            // open.
            if(_requestHandler.getActivity() instanceof WebActivity) {
                _requestHandler.getActivity().finish();
            }
        }
    }
}
