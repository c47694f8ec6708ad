/*
 * Shows a Facebook friends picker configured from a ShowDialogCall.Dialog and returns the chosen
 * friends to the page. It passes the handler's Facebook callback manager, the button texts, icons
 * and close times, the multiselect and displayMe flags and an optional pre-selection to
 * ChaynsDialogManager. When the picker answers, the result is wrapped in a response that copies a
 * few Facebook fields per selected friend and is injected under callback.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;
import com.Renrivo.android.slitte.widgets.dialogs.models.ChaynsSelectDialogListItem;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShowFBFriendsSelectDialogCall extends BaseChaynsCall {
	@JSONRequired
	private String callback;
	@JSONRequired
	private ShowDialogCall.Dialog dialog;
	/**
	 * Optional; it is passed to the picker as given, including null.
	 */
	private ArrayList<String> preSelection;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {
		if (_requestHandler.getActivity() == null || dialog == null)
			return;
		ChaynsDialogManager.showFBFriendsDialog(_requestHandler.getActivity(),
				_requestHandler.getFacebookCallbackManager(), dialog.getTitle(), dialog.getMessage(),
				dialog.getButtonText(ShowDialogCall.ButtonTypes.POSITIVE),
				dialog.getButtonIcon(ShowDialogCall.ButtonTypes.POSITIVE),
				dialog.getButtonText(ShowDialogCall.ButtonTypes.NEGATIVE),
				dialog.getButtonIcon(ShowDialogCall.ButtonTypes.NEGATIVE), dialog.isMultiselect(), preSelection,
				dialog.isDisplayMe(), dialog.getButtonCloseTime(ShowDialogCall.ButtonTypes.POSITIVE), dialog.getButtonCloseTime(ShowDialogCall.ButtonTypes.NEGATIVE), new IValueCallback<ArrayList<ChaynsSelectDialogListItem>>() {

					@Override
					public void callback(ArrayList<ChaynsSelectDialogListItem> _value) {
						// The reported button is inferred from the selection, not from which
						// button was pressed: one or more friends gives 1 (POSITIVE), and null or
						// empty gives 0 (NEGATIVE).
						int i = _value != null && _value.size() > 0 ? ShowDialogCall.ButtonTypes.POSITIVE.getValue() :  ShowDialogCall.ButtonTypes.NEGATIVE.getValue();
						injectJavascript(_requestHandler, callback, new ShowFBFriendsSelectDialogCallResponse(i, _value));

					}
				});

	}

	private class ShowFBFriendsSelectDialogCallResponse {
		@SuppressWarnings("unused")
		private int buttonType;

		@SuppressWarnings("unused")
		private ArrayList<SelectItem> selection;

		/**
		 * selection is never null; with no items, or items without a Facebook JSON object, it is
		 * an empty list. Items whose getFBJSONObject returns null are skipped.
		 */
		public ShowFBFriendsSelectDialogCallResponse(int _buttonType, ArrayList<ChaynsSelectDialogListItem> _items) {
			buttonType = _buttonType;
			selection = new ArrayList<ShowFBFriendsSelectDialogCall.ShowFBFriendsSelectDialogCallResponse.SelectItem>();
			if(_items != null && _items.size() > 0){
				for (int i = 0; i < _items.size(); i++) {
					JSONObject object = _items.get(i).getFBJSONObject();
					if(object != null)
						selection.add(new SelectItem(object));
				}
			}
		}

		/**
		 * Copies first_name, gender, last_name, name and id from a friend's JSON. Values stay
		 * typed as Object, so whatever JSON type each key holds is passed on.
		 */
		private class SelectItem {
			@SuppressWarnings("unused")
			private Object first_name;
			@SuppressWarnings("unused")
			private Object gender;
			@SuppressWarnings("unused")
			private Object last_name;
			@SuppressWarnings("unused")
			private Object name;
			@SuppressWarnings("unused")
			private Object id;

			/**
			 * Each key is read only if present, so absent keys leave their field null. The catch
			 * blocks only log, since get after has should find the key.
			 */
			public SelectItem(JSONObject _user) {
				if (_user.has("first_name")) {
					try {
						first_name = _user.get("first_name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (_user.has("gender")) {
					try {
						gender = _user.get("gender");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (_user.has("last_name")) {
					try {
						last_name = _user.get("last_name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (_user.has("name")) {
					try {
						name = _user.get("name");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				if (_user.has("id")) {
					try {
						id = _user.get("id");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

}
