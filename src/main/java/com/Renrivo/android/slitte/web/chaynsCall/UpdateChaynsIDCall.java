/*
 * Starts SlitteDataService with a data request for the ChaynsId type and the given id. The id is
 * optional; if never set, it is sent as 0. No reply is sent to the page.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class UpdateChaynsIDCall extends BaseChaynsCall
{
    private int id;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler)
    {
        // start request id service
        SlitteApp.getAppContext()
            .startService(SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.ChaynsId, id));
    }
}
