/*
 * Stores a value in the app cache under a key for the current tab's tapp. The access mode controls
 * visibility, and a list of tapp ids accompanies PROTECTED entries.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.data.model.AppCacheValue;
import com.Renrivo.android.slitte.manager.AppCacheManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;

public class SetObjectAppCacheCall extends BaseChaynsCall {

    @JSONRequired
    private String key;
    private Object object;
    private AppCacheManager.AppCacheType accessMode = AppCacheManager.AppCacheType.PUBLIC;
    private ArrayList<Integer> tappIDs;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        // A PROTECTED value is only stored when a non-empty tappIDs list is given. For example,
        // PROTECTED with an empty list is dropped, while PUBLIC needs no list.
        if(key != null && _requestHandler.getTab() != null && (accessMode != AppCacheManager.AppCacheType.PROTECTED || (tappIDs != null&& tappIDs.size() != 0))) {
            // A null accessMode passes the check above and is stored as PUBLIC. The owning tapp id
            // always comes from the current tab.
            AppCacheValue value = new AppCacheValue(key, _requestHandler.getTab().getTappID(), accessMode != null ? accessMode : AppCacheManager.AppCacheType.PUBLIC, tappIDs, object);
            AppCacheManager.getINSTANCE().setValue(value);
        }
    }
}
