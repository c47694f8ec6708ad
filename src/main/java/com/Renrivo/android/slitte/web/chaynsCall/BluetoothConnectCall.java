/*
 * Connects to or disconnects from a Bluetooth device at the page's request, routing results from
 * the BLUETOOTH_CONNECT slot to the page's callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class BluetoothConnectCall extends BaseChaynsCall {

    @JSONRequired
    private boolean connect;

    @JSONRequired
    private String mac;

    private String uuid;

    private String heartbeat;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // The mac is required even for disconnecting, because this check guards both branches.
        if (_requestHandler.getWebView() != null && mac != null) {

            if (connect) {
                // The handler is installed before connect is called, so it is already in place
                // when the connection attempt starts; uuid and heartbeat may be null.
                _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.BLUETOOTH_CONNECT, new IValueCallback<Object>() {

                    @Override
                    public void callback(Object value) {
                        injectJavascript(_requestHandler, callback, value);
                    }

                });
                BluetoothManager.getInstance().connect(mac, uuid, heartbeat);
            } else {
                // This branch does not remove the BLUETOOTH_CONNECT handler.
                BluetoothManager.getInstance().disconnectFromDevice();
            }
        }
    }

}
