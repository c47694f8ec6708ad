package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

import java.util.ArrayList;

public class SelectTappCall extends BaseChaynsCall {

    private int id = -1; //id of tapp to open
    private String internalName; //internalName of tapp to open
    private int position = -1; //position of the tapp instead of the tapp id
    private String showName; //name of the tapp which is shown in the tapps list
    private ArrayList<String> params; //URL parameters, joined with "&"

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        String paramString = null;
        // Joins params with "&", e.g. ["a=1","b=2"] gives "a=1&b=2"; an absent or empty list
        // leaves null rather than an empty string.
        if(params != null && params.size() > 0) {
            paramString = "";
            for(int i = 0; i < params.size(); i++) {
                paramString += (i != 0 ? "&" : "") + params.get(i);
            }
        }
        final String fURLParams = paramString;
        if(_requestHandler.getActivity() != null) {
            // Posts on the UI thread. Selectors are tried in the order id, internalName, showName,
            // position, and only the first one set is used.
            _requestHandler.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // id -2 is a valid special tapp id
                    if ( id > -1  || id == -2) {
                        EventBus.getInstance().post(new OnSelectTapEvent(id, fURLParams, OnSelectTapEvent.TapEventType.TAPPID, false));
                    } else if ( internalName != null ) {
                        EventBus.getInstance().post(new OnSelectTapEvent(internalName, fURLParams, OnSelectTapEvent.TapEventType.NAME));
                    } else if ( showName != null ) {
                        EventBus.getInstance().post(new OnSelectTapEvent(showName, fURLParams, OnSelectTapEvent.TapEventType.TEXT));
                    } else if ( position > -1 ) {
                        EventBus.getInstance().post(new OnSelectTapEvent(position, fURLParams, OnSelectTapEvent.TapEventType.POSITION, false));
                    }
                }
            });
        }

    }
}
