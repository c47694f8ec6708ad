/*
 * Turns NFC card recognition for the page on or off. Enabling needs enabled, a callback and an
 * NFC-compatible device. It clears the activity's NDEF push message and posts OnNFCEvent(true). It
 * then passes interval, vibrate and the silent-disconnect callback to the web view, and registers
 * an NFC_RECOGNITION callback that forwards each event. Every other case posts OnNFCEvent(false)
 * and clears those web view callbacks.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.nfc.NfcAdapter;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnNFCCardRecognitionEvent;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class NFCScanCardRecognitionCall extends BaseChaynsCall{

    private boolean enabled;

    private String callback;

    private String silentDisconnectCallback;

    /**
     * Defaults used when the request omits them: vibrate on and interval 200.
     */
    private boolean vibrate = true;

    private int interval = 200;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        if(this.enabled && this.callback != null && StaticMethods.isNFCCompatible(SlitteApp.getAppContext())) {

            if (_requestHandler.getActivity() != null) {
                // Exceptions from the NFC adapter are printed and ignored, so the rest of the
                // setup still runs.
                try {

                    NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(_requestHandler.getActivity());

                    if (nfcAdapter != null) {
                        // A null message clears the NDEF push message set for this activity.
                        nfcAdapter.setNdefPushMessage(null, _requestHandler.getActivity());
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            EventBus.getInstance().post(new OnNFCEvent(true));

            _requestHandler.getWebView().setNFCRecognitionInterval(this.interval);
            _requestHandler.getWebView().setNFCRecognitionVibrate(this.vibrate);
            _requestHandler.getWebView().setNFCSilentDisconnectCallback(silentDisconnectCallback);

            _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.NFC_RECOGNITION, new IValueCallback<OnNFCCardRecognitionEvent>() {
                @Override
                public void callback(OnNFCCardRecognitionEvent Value) {
                    // Each recognition event object is passed unchanged to the callback name from
                    // this request.
                    injectJavascript(_requestHandler, callback, Value);
                }
            });
        }
        else {
            // Also reached when enabled is true but the callback is missing or the device is not
            // NFC-compatible, so such requests switch recognition off.
            EventBus.getInstance().post(new OnNFCEvent(false));

            _requestHandler.getWebView().setNFCSilentDisconnectCallback(null);
            _requestHandler.getWebView().removeCallback(ChaynsWebViewCallback.NFC_RECOGNITION);
        }

    }
}
