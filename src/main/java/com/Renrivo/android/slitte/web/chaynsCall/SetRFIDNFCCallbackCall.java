/*
 * Arms or disarms NFC RFID reading for the page and announces the NFC state on the event bus. When
 * enabled with a callback, it posts an enabled event, registers a NFC_RFID handler that injects
 * each read value into the page, and removes the person-ID handler. Otherwise it removes the RFID
 * handler and posts a disabled event. It returns early without a web view or NFC support.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class SetRFIDNFCCallbackCall extends BaseChaynsCall {
    private String callback;

    private boolean enabled = true;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        if (_requestHandler.getWebView() == null)
            return;

        if (!StaticMethods.isNFCCompatible(SlitteApp.getAppContext()))
            return;

        // Only a null callback disarms here. Unlike SetPersonDataCallbackCall, an empty string or
        // "null" still arms the handler and is later used as the callback name.
        if (enabled && callback != null) {
            EventBus.getInstance().post(new OnNFCEvent(true));
            _requestHandler.getWebView().setCallback(
					ChaynsWebViewCallback.NFC_RFID,
                    new IValueCallback<String>() {
                        @Override
                        public void callback(String Value) {
                            injectJavascript(_requestHandler, callback,
                                    new SetRFIDNFCCallbackCallResponse(Value));
                        }
                    });

            // Removing the person-ID handler leaves at most one NFC handler registered at a time.
            _requestHandler.getWebView().removeCallback(
					ChaynsWebViewCallback.NFC_PERSONID);

        } else {
            _requestHandler.getWebView().removeCallback(
					ChaynsWebViewCallback.NFC_RFID);
            EventBus.getInstance().post(new OnNFCEvent(false));
        }
    }

    /**
     * Carries the raw value given to the NFC_RFID handler under the name nfcRFID.
     */
    private class SetRFIDNFCCallbackCallResponse {
        @SuppressWarnings("unused")
        private String nfcRFID;

        public SetRFIDNFCCallbackCallResponse(String _rfid) {
            nfcRFID = _rfid;
        }
    }
}
