/*
 * Switches pull-to-refresh on or off in the hosting activity, according to the enabled flag.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.BaseFragmentWebActivity;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class EnablePullToRefreshCall extends BaseChaynsCall {

    @JSONRequired
    private boolean enabled;

    public void call(NewChaynsRequestHandler _requestHandler) {

        // Only SlitteActivity and BaseFragmentWebActivity are handled; with any other activity, or
        // none, the call does nothing.
        if (_requestHandler.getActivity() != null) {
            if (_requestHandler.getActivity() instanceof SlitteActivity) {
                ((SlitteActivity) _requestHandler.getActivity()).pullToRefresh(enabled);
            } else if (_requestHandler.getActivity() instanceof BaseFragmentWebActivity) {
                ((BaseFragmentWebActivity) _requestHandler.getActivity()).pulltoRefresh(enabled);
            }
        }

    }

}
