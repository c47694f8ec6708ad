/*
 * Handles a page request to turn on Bluetooth and reports the result back. If Bluetooth is already
 * on, the callback gets enabled=true at once. Otherwise a BLUETOOTH_ENABLED callback is registered
 * on the web view before BluetoothManager is asked to enable Bluetooth, and the later result
 * reaches the page through that callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class EnableBluetoothCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;

    /**
     * Response passed to injectJavascript; enabled carries the Bluetooth state.
     */
    private class EnableBluetoothCallResponse {

        private boolean enabled;

        public EnableBluetoothCallResponse(boolean _enabled) {
            this.enabled = _enabled;
        }
    }

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        // Both are needed: the web view holds the callback and the activity is passed to
        // enableBluetooth.
        if (_requestHandler.getWebView() == null || _requestHandler.getActivity() == null) {
            return;
        }

        if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
            // The callback is set first, then the enable request is made; the Boolean delivered
            // later becomes the enabled flag.
            _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.BLUETOOTH_ENABLED, new IValueCallback<Boolean>() {
                @Override
                public void callback(Boolean Value) {
                    injectJavascript(_requestHandler, callback, new EnableBluetoothCallResponse(Value));
                }
            });
            BluetoothManager.getInstance().enableBluetooth(_requestHandler.getActivity());
        } else {
            // Already on: answers true immediately, but only when a callback name was given.
            if (callback != null) injectJavascript(_requestHandler, callback, new EnableBluetoothCallResponse(true));
        }
    }
}
