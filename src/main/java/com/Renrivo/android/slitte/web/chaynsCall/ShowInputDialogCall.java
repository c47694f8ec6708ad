/*
 * Shows a text-input dialog built from a ShowDialogCall.Dialog and injects the manager's
 * DialogResponse into the page under callback. It copies title, message, placeholder, button
 * texts, icons and close times into ChaynsDialogManager.Options, and sets the hint and input
 * colors only when they parse. The response callback is set before showInputDialog runs, so the
 * answer has somewhere to go.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.graphics.Color;

import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class ShowInputDialogCall extends BaseChaynsCall {
	@JSONRequired
	private String callback;
	@JSONRequired
	private ShowDialogCall.Dialog dialog;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {
		// A missing dialog or callback ends the call with nothing shown.
		if (dialog == null || callback == null)
			return;
		
		ChaynsDialogManager.Options dialogOptions = new ChaynsDialogManager.Options();
		
		dialogOptions.setCallback(new IValueCallback<ChaynsDialogManager.DialogResponse>() {
			
			@Override
			public void callback(ChaynsDialogManager.DialogResponse _value) {
				// The manager's DialogResponse is passed on as the payload without conversion.
				injectJavascript(_requestHandler, callback, _value);
				
			}
		});
		dialogOptions.setTitle(dialog.getTitle());
		dialogOptions.setMessage(dialog.getMessage());
		dialogOptions.setHintText(dialog.getPlaceholderText());
		dialogOptions.setNegativeIcon(dialog.getButtonIcon(ShowDialogCall.ButtonTypes.NEGATIVE));
		dialogOptions.setPositiveIcon(dialog.getButtonIcon(ShowDialogCall.ButtonTypes.POSITIVE));
		dialogOptions.setPositiveCollapseTime(dialog.getButtonCloseTime(ShowDialogCall.ButtonTypes.POSITIVE));
		dialogOptions.setNegativeCollapseTime(dialog.getButtonCloseTime(ShowDialogCall.ButtonTypes.NEGATIVE));
		
		// A color Color.parseColor rejects is logged and skipped. The dialog is still shown with
		// the hint color the Options default to.
		if(dialog.getPlaceholderColor() != null){
			try {
				dialogOptions.setHintTextColor(Color.parseColor(dialog.getPlaceholderColor()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// Same handling for the typed text color: an invalid value leaves it unset.
		if(dialog.getTextColor() != null){
			try {
				dialogOptions.setInputTextColor(Color.parseColor(dialog.getTextColor()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		dialogOptions.setNegativeButtonText(dialog.getButtonText(ShowDialogCall.ButtonTypes.NEGATIVE));
		dialogOptions.setPositiveButtonText(dialog.getButtonText(ShowDialogCall.ButtonTypes.POSITIVE));
		
		ChaynsDialogManager.showInputDialog(_requestHandler.getActivity(), dialogOptions);
	}
}
