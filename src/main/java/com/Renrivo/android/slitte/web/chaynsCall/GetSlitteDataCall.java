/*
 * Asks SlitteDataService to refresh one kind of data, chosen by the numeric type from the page.
 * The type is mapped to a data request intent, and the service is started from the application
 * context. No callback is involved and nothing is returned to the page.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class GetSlitteDataCall extends BaseChaynsCall {

    @JSONRequired
    private int type = -1;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        Intent intent = null;

        // Mapping: 0 is all data, 1 and 2 are ticker, 5 is album and 7 is tabs. Any other value,
        // including the default -1, leaves intent null and starts nothing.
        switch (this.type) {
            case 0:
                intent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.All);
                break;
            case 1:
                intent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Ticker);
                break;
            case 2:
                intent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Ticker);
                break;
            case 5:
                intent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Album);
                break;
            case 7:
                intent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs);
                break;
            default:
                break;
        }

        if (intent != null) {
            // The application context is used, so starting the service does not need the
            // requesting activity.
            SlitteApp.getAppContext().startService(intent);
        }


    }
}
