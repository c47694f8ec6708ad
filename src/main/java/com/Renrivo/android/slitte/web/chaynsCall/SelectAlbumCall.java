/*
 * Selects an album for the page by posting an album event. The id is sent as a string, and the
 * name is used only when no id was given.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.events.OnSelectAlbumEvent;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONOptionalRequired;

public class SelectAlbumCall extends BaseChaynsCall {

    @JSONOptionalRequired
    private String name; //name of the desired album
    @JSONOptionalRequired
    private long id = -1; //id of the desired album

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        // The default of -1 marks an absent id. For example, id 0 is valid and is posted as "0",
        // ahead of any name. With neither id nor name given, nothing is posted.
        if ( id > -1 ) {
            EventBus.getInstance().post(new OnSelectAlbumEvent("" + id));
        } else if ( name != null ) {
            EventBus.getInstance().post(new OnSelectAlbumEvent(name));
        }
    }
}
