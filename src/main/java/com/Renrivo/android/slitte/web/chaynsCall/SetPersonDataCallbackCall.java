/*
 * Arms or disarms NFC person-ID reading for the page and announces the NFC state on the event bus.
 * With a usable callback name, it posts an enabled event, registers a NFC_PERSONID handler that
 * sends each read value back to the page, and drops any NFC_RFID handler. Otherwise it removes the
 * person-ID handler and posts a disabled event. Nothing happens without a web view or when the
 * device is not NFC compatible.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.text.TextUtils;

import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class SetPersonDataCallbackCall extends BaseChaynsCall {
	private String callback;

	private boolean enabled = true;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {

		if (_requestHandler.getWebView() == null)
			return;

		if (!StaticMethods.isNFCCompatible(SlitteApp.getAppContext()))
			return;

		// The literal string "null" counts as no callback, compared case-insensitively. So a page
		// sending "null" or "" takes the else branch and switches person-ID reading off.
		if (enabled && callback != null && !TextUtils.isEmpty(callback)
				&& !callback.equalsIgnoreCase("null")) {
			EventBus.getInstance().post(new OnNFCEvent(true));
			_requestHandler.getWebView().setCallback(
					ChaynsWebViewCallback.NFC_PERSONID,
					new IValueCallback<String>() {
						@Override
						public void callback(String Value) {
							injectJavascript(_requestHandler, callback,
									new SetPersonDataCallbackCallResponse(Value));
						}
					});

			// Person-ID and RFID reading are exclusive: arming one removes the other handler, as
			// SetRFIDNFCCallbackCall does the other way round.
			_requestHandler.getWebView().removeCallback(
					ChaynsWebViewCallback.NFC_RFID);

		} else {
			_requestHandler.getWebView().removeCallback(
					ChaynsWebViewCallback.NFC_PERSONID);
			EventBus.getInstance().post(new OnNFCEvent(false));
		}
	}

	/**
	 * Wraps the value passed to the NFC_PERSONID handler under the name personDataRFID for
	 * injectJavascript.
	 */
	private class SetPersonDataCallbackCallResponse {
		@SuppressWarnings("unused")
		private String personDataRFID;

		public SetPersonDataCallbackCallResponse(String _personID) {
			personDataRFID = _personID;
		}
	}
}
