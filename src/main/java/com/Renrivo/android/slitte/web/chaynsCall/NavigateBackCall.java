/*
 * Acts like a back press in the hosting activity, run on the UI thread.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class NavigateBackCall extends BaseChaynsCall {

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        if(_requestHandler.getActivity() != null) {
            // onBackPressed is posted to the UI thread; the activity is fetched again inside run.
            _requestHandler.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    _requestHandler.getActivity().onBackPressed();
                }
            });
        }
    }
}
