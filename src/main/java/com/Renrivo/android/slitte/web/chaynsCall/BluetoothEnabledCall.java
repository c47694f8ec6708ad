/*
 * Answers the page with whether Bluetooth is currently enabled.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class BluetoothEnabledCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (callback != null) {
            // The state is read synchronously at call time and sent once; later changes are not
            // reported by this call.
            boolean result = BluetoothManager.getInstance().isBluetoothEnabled();
            injectJavascript(_requestHandler, callback, new BluetoothEnabledCallResponse(result));
        }
    }

    /**
     * Carries the flag as the callback's return value.
     */
    private class BluetoothEnabledCallResponse {

        private boolean enabled;

        public BluetoothEnabledCallResponse(boolean _enabled) {
            enabled = _enabled;
        }
    }
}
