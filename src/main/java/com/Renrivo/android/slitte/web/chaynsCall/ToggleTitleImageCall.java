/*
 * Shows or hides the title image of a SlitteActivity and records the opposite flag on the current
 * tab, so the tab keeps whether its title image is hidden. Other activities are ignored.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class ToggleTitleImageCall extends BaseChaynsCall
{
    @JSONRequired
    private boolean show;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler)
    {
        if (_requestHandler.getActivity() instanceof SlitteActivity)
        {
            ((SlitteActivity) _requestHandler.getActivity()).toggleTitleImage(show);
            _requestHandler.getTab().setHideTitleImage(!show);
        }
    }
}
