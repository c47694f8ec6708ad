/*
 * Adds a calendar event built from the page's name, location, description and integer start and
 * end times. Invalid times, a missing text field or a missing activity make it return without
 * doing anything.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.data.model.Event;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class SaveEventCall extends BaseChaynsCall {

    @JSONRequired
    private String name;
    @JSONRequired
    private String location;
    @JSONRequired
    private String description;
    @JSONRequired
    private int startTime;
    @JSONRequired
    private int endTime;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null && name != null && location != null && description != null) {

            // The start must be positive and not later than the end. For example, start 100 with
            // end 50 is rejected, while equal times pass.
            if(startTime > endTime || startTime <= 0) {
                return;
            }

            Event event = new Event();
            event.setName(name);
            event.setLocation(location);
            event.setDescription(description);
            event.setStartTimeInt(startTime);
            event.setEndTimeInt(endTime);

            StaticMethods.addEventToCalendar(event, _requestHandler.getActivity(), true);
        }
    }
}
