/*
 * Starts or stops a Bluetooth device scan for the page; while scanning, each value delivered to
 * the web view's BLUETOOTH slot is forwarded to the page's callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.bluetooth.models.Device;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;

public class BluetoothSearchCall extends BaseChaynsCall {

    @JSONRequired
    private boolean enabled;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getWebView() != null) {
            if (enabled) {
                // The handler is installed before the scan is enabled, so it is in place from the
                // start of the scan.
                _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.BLUETOOTH, new IValueCallback<Object>() {

                    @Override
                    public void callback(Object Value) {
                        // Null values are dropped; a Device is converted to its name, mac and UUID
                        // list, and any other value is passed through unchanged.
                        if (Value != null) {
                            if (Value instanceof Device) {
                                injectJavascript(_requestHandler, callback, new BluetoothSearchCallResponse((Device) Value));
                            } else {
                                injectJavascript(_requestHandler, callback, Value);
                            }
                        }
                    }

                });

                _requestHandler.getWebView().enableBluetoothScan(enabled);
            } else {
                // Stopping clears the handler before disabling the scan; enabled is false here, so
                // the scan flag passed is false.
                _requestHandler.getWebView().removeCallback(ChaynsWebViewCallback.BLUETOOTH);
                _requestHandler.getWebView().enableBluetoothScan(enabled);
            }
        }
    }

    /**
     * Holds the device's name, MAC address and UUID list for the reply.
     */
    private class BluetoothSearchCallResponse {

        private String name;
        private String mac;
        private ArrayList<String> uuids;

        public BluetoothSearchCallResponse(Device _device) {
            this.name = _device.getName();
            this.mac = _device.getMacAddress();
            this.uuids = _device.getUUIDS();
        }
    }
}
