/*
 * Turns the page's text into a QR code. With a callback, it encodes a 512 by 512 image as base64
 * and injects it into the page. Without one, it opens BarcodeActivity to show the code on screen.
 * Nothing happens when the text is missing or there is no activity.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.barcode.core.BarcodeUtils;
import com.Renrivo.android.slitte.BarcodeActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class QRGenerateCall extends BaseChaynsCall {

    @JSONRequired
    private String text;
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if(text != null && _requestHandler.getActivity() != null) {
            // A non-null callback name, even an empty one, chooses the inline image path over
            // opening the screen.
            if(callback != null) {
                final String qrCodeData = BarcodeUtils.createQRCodeBase64(text, 512, 512);
                injectJavascript(_requestHandler, callback, new QRGenerateCallResponse(qrCodeData));
            } else {
                Intent intent = new Intent(SlitteApp.getAppContext(), BarcodeActivity.class);
                intent.putExtra(BarcodeActivity.INTENT_QR_CODE_DATA, text);
                _requestHandler.getActivity().startActivity(intent);
            }
        }
    }

    /**
     * Payload handed to injectJavascript; its only field, qrCode, holds the base64 image data.
     */
    private class QRGenerateCallResponse {
        private String qrCode;

        public QRGenerateCallResponse(String _qrCode) {
            qrCode = _qrCode;
        }
    }
}
