/*
 * Starts or stops an FTL game for the page, depending on enabled. On start it registers an FTL
 * callback on the web view that forwards each OnFTLCallback event as an FTLStartCallResponse. It
 * then asks for microphone permission and initializes FTLManager only when permission is granted.
 * On stop it removes that callback and stops the game.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class FTLStartCall extends BaseChaynsCall {

    /**
     * Wraps one FTL event for the page: event and status each hold a numeric code plus the event
     * text, and each stays null when the source lacks that part.
     */
    private class FTLStartCallResponse {

        private class FTLStatus {
            private int code;
            private String description;

            public FTLStatus(int _code, String _description) {
                this.code = _code;
                this.description = _description;
            }
        }

        public FTLStartCallResponse(OnFTLCallback _event) {
            // Both parts take their description from the same getText, so event and status share
            // one text and differ only in code.
            if (_event.getEvent() != null) {
                this.event = new FTLStatus(_event.getEvent().getValue(), _event.getText());
            }

            if (_event.getStatus() != null) {
                this.status = new FTLStatus(_event.getStatus().getValue(), _event.getText());
            }
        }


        private FTLStatus event;
        private FTLStatus status;
    }

    @JSONRequired
    private boolean enabled;

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {

        // Both the web view and the activity are used below; without either, the call is ignored.
        if (_requestHandler.getWebView() == null || _requestHandler.getActivity() == null) {
            return;
        }

        if (this.enabled) {
            _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.FTL, new IValueCallback<OnFTLCallback>() {
                @Override
                public void callback(OnFTLCallback Value) {
                    // Null events are dropped instead of being sent as an empty response.
                    if (Value != null) {
                        injectJavascript(_requestHandler, callback, new FTLStartCallResponse(Value));
                    }
                }
            });

            // Initialize is called only when permission is granted; if it is refused, the FTL
            // callback stays registered but Initialize is not called here.
            PermissionManager.checkPermission(_requestHandler.getActivity(), PermissionManager.PERMISSIONS.MICROPHONE, new IValueCallback<Boolean>() {
                @Override
                public void callback(Boolean Value) {
                    if (Value) {
                        FTLManager.getINSTANCE().Initialize(_requestHandler.getActivity());
                    }
                }
            });
        } else {
            _requestHandler.getWebView().removeCallback(ChaynsWebViewCallback.FTL);
            FTLManager.getINSTANCE().StopGame();
        }


    }
}
