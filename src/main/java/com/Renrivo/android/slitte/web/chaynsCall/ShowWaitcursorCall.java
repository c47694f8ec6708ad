/*
 * Shows or hides the progress bar of the current activity according to enabled. Only
 * SlitteActivity and BaseFragmentWebActivity are handled; any other activity type, or no activity,
 * is ignored.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.BaseFragmentWebActivity;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class ShowWaitcursorCall extends BaseChaynsCall
{
    @JSONRequired
    private boolean enabled;
    
    @Override
    public void call(NewChaynsRequestHandler _requestHandler)
    {
        if(_requestHandler.getActivity() != null)
        {
            // Each else binds to the nearest if, so the first else picks hide for a SlitteActivity
            // and the second else falls through to the BaseFragmentWebActivity check.
            if(_requestHandler.getActivity() instanceof SlitteActivity)
                if (enabled)
                    ((SlitteActivity) _requestHandler.getActivity()).showProgressBar();
                else
                    ((SlitteActivity) _requestHandler.getActivity()).hideProgressBar();
            else if(_requestHandler.getActivity() instanceof BaseFragmentWebActivity)
                if (enabled)
                    ((BaseFragmentWebActivity) _requestHandler.getActivity()).showProgressBar();
                else
                    ((BaseFragmentWebActivity) _requestHandler.getActivity()).hideProgressBar();
        }
    }
}
