/*
 * Scans a QR code with the camera for the page. It registers a QR_CODE callback on the web view
 * that injects the scanned text into the page's JavaScript callback. It then asks for camera
 * permission and, if granted, launches CameraActivity for a result. The call needs both a web view
 * and an activity, and does nothing without a callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class QRScanCall extends BaseChaynsCall {

    private int cameraType; //0,1 or undefined = backside camera; 2 = front side camera
    @JSONRequired
    private String callback;


    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (_requestHandler.getWebView() != null && _requestHandler.getActivity() != null) {
            if(callback != null) {
                // The result callback is registered before the camera starts. The registered
                // QR_CODE callback is the path through which a scanned value is forwarded to the
                // page.
                _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.QR_CODE, new IValueCallback<String>() {
                    @Override
                    public void callback(String Value) {
                        injectJavascript(_requestHandler, callback, new QRScanCallResponse(Value));
                    }
                });
                // If permission is denied, the camera is never opened and the page receives
                // nothing. The QR_CODE callback registered above stays in place.
                PermissionManager.checkPermission(_requestHandler.getActivity(), PermissionManager.PERMISSIONS.CAMERA, new IValueCallback<Boolean>() {
                    @Override
                    public void callback(Boolean Value) {
                        if(Value) {
                            Intent intent = new Intent(SlitteApp.getAppContext(), CameraActivity.class);
                            // Only the value 2 selects the front camera. For example, 0, 1 or an
                            // absent value all leave the extra unset.
                            if(cameraType == 2) {
                                intent.putExtra(CameraActivity.INTENT_EXTRA_FRONT_CAMERA, true);
                            }
                            _requestHandler.getActivity().startActivityForResult(intent, CameraActivity.REQUEST_IMAGE_CAPTURE);
                        }
                    }
                });
            }

        }
    }

    /**
     * Payload for the page's callback, carrying the scanned text as qrCode.
     */
    private class QRScanCallResponse {
        private String qrCode;

        public QRScanCallResponse(String _qrCode) {
            qrCode = _qrCode;
        }
    }
}
