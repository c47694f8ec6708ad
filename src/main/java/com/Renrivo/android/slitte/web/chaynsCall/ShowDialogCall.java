/*
 * Handles a page request to show a dialog with up to two buttons and reports back which one was
 * pressed. The nested Dialog, Button and Icon types hold the request data and are reused by the
 * FB-friends and input dialog calls. Dialog looks up button text, icon and close time by
 * ButtonTypes. call passes the POSITIVE and NEGATIVE entries to ChaynsDialogManager, then maps the
 * manager's result code to a ButtonTypes value for the page.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;

public class ShowDialogCall extends BaseChaynsCall {
	/**
	 * These values are both the codes a page uses in Button.buttonType and the codes sent back in
	 * the response.
	 */
	public enum ButtonTypes {
		CANCEL(-1), NEGATIVE(0), POSITIVE(1);
		private int value;

		private ButtonTypes(int _value) {
			value = _value;
		}

		public int getValue() {
			return value;
		}
	}

	@JSONRequired
	private String callback;
	@JSONRequired
	private Dialog dialog;

	/**
	 * Field names mirror the request data. placeholderText, placeholderColor and textColor feed
	 * ShowInputDialogCall, and multiselect and displayMe feed ShowFBFriendsSelectDialogCall.
	 */
	public class Dialog {
		private String title;
		private String message;
		private ArrayList<Button> buttons;

		private boolean multiselect;
		private boolean quickfind;
		private boolean displayMe;

		private String placeholderText;
		private String placeholderColor;

		private String textColor;

		public String getTitle() {
			return title;
		}

		public String getMessage() {
			return message;
		}

		public String getPlaceholderText() {
			return placeholderText;
		}

		public String getPlaceholderColor() {
			return placeholderColor;
		}

		public String getTextColor() {
			return textColor;
		}

		/**
		 * Returns the text of the first non-null button whose resolved type matches. It returns
		 * null when there are no buttons or none match, so duplicate types after the first are
		 * ignored.
		 */
		public String getButtonText(ButtonTypes _type) {
			String retval = null;

			if (buttons == null || buttons.size() <= 0)
				return retval;

			for (int i = 0; i < buttons.size(); i++) {
				if (buttons.get(i) != null
						&& buttons.get(i).getButtonType() == _type) {
					retval = buttons.get(i).getText();
					break;
				}
			}

			return retval;
		}

		/**
		 * Same first-match lookup as getButtonText, returning the icon or null.
		 */
		public Button.Icon getButtonIcon(ButtonTypes _type) {
			Button.Icon retval = null;
			if (buttons == null || buttons.size() <= 0)
				return retval;

			for (int i = 0; i < buttons.size(); i++) {
				if (buttons.get(i) != null
						&& buttons.get(i).getButtonType() == _type) {
					retval = buttons.get(i).getIcon();
					break;
				}
			}

			return retval;
		}
		
		/**
		 * Same first-match lookup, returning 0 when no button of that type exists.
		 */
		public int getButtonCloseTime(ButtonTypes _type){
			int retval = 0;
			if (buttons == null || buttons.size() <= 0)
				return retval;

			for (int i = 0; i < buttons.size(); i++) {
				if (buttons.get(i) != null
						&& buttons.get(i).getButtonType() == _type) {
					retval = buttons.get(i).getCollapseTime();
					break;
				}
			}

			return retval;
		}

		public ArrayList<Button> getButton() {
			return buttons;
		}

		public boolean isMultiselect() {
			return multiselect;
		}

		public boolean isQuickfind() {
			return quickfind;
		}

		public boolean isDisplayMe() {
			return displayMe;
		}


		public class Button {
			private String text;
			private int buttonType;
			private Icon icon;
			private int collapseTime;

			public String getText() {
				return text;
			}

			public Icon getIcon() {
				return icon;
			}

			public int getCollapseTime() {
				return collapseTime;
			}

			/**
			 * Codes outside -1, 0 and 1, e.g. 5, resolve to POSITIVE. A buttonType left at its
			 * default 0 resolves to NEGATIVE.
			 */
			public ButtonTypes getButtonType() {
				ButtonTypes retval = ButtonTypes.POSITIVE;
				for (int i = 0; i < ButtonTypes.values().length; i++) {
					if (buttonType == ButtonTypes.values()[i].getValue()) {
						retval = ButtonTypes.values()[i];
						break;
					}
				}
				return retval;
			}


			public class Icon {
				private String name;
				private String color;

				public String getName() {
					return name;
				}

				public String getColor() {
					return color;
				}

			}
		}
	}

	

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {
		// Without a dialog or an activity, nothing is shown and the callback is never injected.
		if (dialog == null || _requestHandler.getActivity() == null)
			return;

		// Only the POSITIVE and NEGATIVE buttons are handed over; a CANCEL entry in buttons is not
		// passed to the manager.
		ChaynsDialogManager.showDialog(_requestHandler.getActivity(), dialog.getTitle(),
				dialog.getMessage(), dialog.getButtonText(ButtonTypes.POSITIVE), dialog.getButtonIcon(ButtonTypes.POSITIVE),
				dialog.getButtonText(ButtonTypes.NEGATIVE), dialog.getButtonIcon(ButtonTypes.NEGATIVE), dialog.getButtonCloseTime(ButtonTypes.POSITIVE), dialog.getButtonCloseTime(ButtonTypes.NEGATIVE), new IValueCallback<Integer>() {
					
					@Override
					public void callback(Integer _value) {
						// Starts at 0, which equals NEGATIVE's value, so a result code matching
						// none of the cases is reported as NEGATIVE.
						int newValue = 0;
						
						switch (_value) {
						case ChaynsDialogManager.CANCEL:
							newValue = ButtonTypes.CANCEL.getValue();
							break;
						case ChaynsDialogManager.POSITIVE:
							newValue = ButtonTypes.POSITIVE.getValue();
							break;
						case ChaynsDialogManager.NEGATIVE:
							// This case falls into default, which only breaks, so the NEGATIVE
							// value set here is what gets injected.
							newValue = ButtonTypes.NEGATIVE.getValue(); 

						default:
							break;
						}
						injectJavascript(_requestHandler, callback, new ShowDialogCallResponse(newValue));
						
					}
				});
	}

	/**
	 * Carries the mapped ButtonTypes value, -1, 0 or 1, as buttonType for injectJavascript.
	 */
	private class ShowDialogCallResponse {
		@SuppressWarnings("unused")
		private int buttonType;

		public ShowDialogCallResponse(int _buttonType) {
			buttonType = _buttonType;
		}
	}

}
