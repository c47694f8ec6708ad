/*
 * Reports the device's network type and connection state to the page's callback. It always sends
 * the current state once, immediately. With ongoing set, it also registers a NETWORK_LISTENER
 * callback on the web view so that later network changes are forwarded to the same JavaScript
 * callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.net.NetworkInfo;

import com.Renrivo.android.helpers.NetworkUtils;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.response.RegisterNetworkListenerResponse;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class RegisterNetworkListenerCall extends BaseChaynsCall {
    /**
     * {string} callback
     * {boolean} ongoing default = false //if true: the callback stays registered for later network data; Otherwise only the current state is returned
     */

    @JSONRequired
    private String callback;
    private boolean ongoing;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if(callback != null) {
            // The listener is registered before the immediate report. Both therefore target the
            // same callback name, and the immediate one is sent even when ongoing is true.
            if(ongoing) {
                _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.NETWORK_LISTENER, new IValueCallback<RegisterNetworkListenerResponse>() {
                    @Override
                    public void callback(RegisterNetworkListenerResponse Value) {
                        injectJavascript(_requestHandler, callback, Value);
                    }
                });
            }
            NetworkInfo info = NetworkUtils.getNetworkInfo(SlitteApp.getAppContext());
            // With no network info available, the page is told NO_NETWORK and not connected,
            // instead of receiving no answer.
            if(info != null) {
                injectJavascript(_requestHandler, callback, new RegisterNetworkListenerResponse(NetworkUtils.getType(info.getType(), info.getSubtype()), info.isConnected()));
            } else {
                injectJavascript(_requestHandler, callback, new RegisterNetworkListenerResponse(NetworkUtils.NETWORK_TYPE.NO_NETWORK, false));
            }

        }
    }
}
