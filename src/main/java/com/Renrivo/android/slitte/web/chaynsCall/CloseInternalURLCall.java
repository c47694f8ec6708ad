/*
 * Closes the current WebActivity, first storing an optional close parameter as its result data.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class CloseInternalURLCall extends BaseChaynsCall {

    @JSONRequired
    private Object closeParam;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Other activity types are left open, and the parameter is discarded.
        if (_requestHandler.getActivity() != null && _requestHandler.getActivity() instanceof WebActivity) {
            // A null parameter skips the result data, but the activity still finishes; the data is
            // set first so it is in place when finish runs.
            if (closeParam != null) {
                ((WebActivity)_requestHandler.getActivity()).setChaynsCallResultData(new CloseInternalURLCallData(closeParam));
            }
            _requestHandler.getActivity().finish();
        }
    }

    public class CloseInternalURLCallData {

        private Object data;

        public CloseInternalURLCallData(Object _data) {
            data = _data;
        }

        public Object getData() {
            return data;
        }

    }
}
