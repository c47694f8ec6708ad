/*
 * Sends a data string through the Bluetooth manager and relays whatever arrives in the
 * BLUETOOTH_WRITE slot to the page's callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class BluetoothWriteCall extends BaseChaynsCall {

    @JSONRequired
    private String data;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // A null data string skips both the handler and the write; the callback is not checked
        // here, and a null or malformed name only suppresses the reply later.
        if (_requestHandler.getWebView() != null && data != null) {

            _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.BLUETOOTH_WRITE, new IValueCallback<Object>() {

                @Override
                public void callback(Object value) {
                    injectJavascript(_requestHandler, callback, value);
                }

            });

            BluetoothManager.getInstance().write(data);
        }
    }
}
