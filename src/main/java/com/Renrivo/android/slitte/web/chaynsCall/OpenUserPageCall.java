/*
 * Handles the page's request to open the user page by posting a tapp-id selection event with the
 * special id -2 on the event bus. Nothing is posted when the request handler has no activity.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class OpenUserPageCall extends BaseChaynsCall {

    private ArrayList<String> params;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null) {
            // tapp id -2 opens the user page
            EventBus.getInstance().post(new OnSelectTapEvent(-2, null, OnSelectTapEvent.TapEventType.TAPPID, false));
        }
    }
}
