/*
 * Registers a page-supplied sub-tapp with the sub-tapp manager after setting its parent, type and
 * name.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.chayns.api.models.Tapp;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.manager.SubTappManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class CreateOrUpdateSubTapp extends BaseChaynsCall {

    @JSONRequired
    private SubTapp tapp;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        if(tapp != null) {
            if(_requestHandler.getTab() != null) {
                // Without a current tab, the parent ID keeps whatever value arrived with the
                // request.
                tapp.setParentTappID(_requestHandler.getTab().getTappID());
            }
            tapp.setType(Tapp.TAPP_TYPE.URL.ordinal());
            // The name is derived from the ID, so tapp 12 becomes SubTapp12, overriding any
            // supplied name.
            tapp.setName("SubTapp" + tapp.getTappID());
            SubTappManager.getINSTANCE().addSubTapp(tapp);
        }
    }
}
