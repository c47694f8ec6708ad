/*
 * Bridges JavaScript running in a ChaynsWebView to native Android features. The handler registers
 * itself as a JavaScript interface under two names. Pages reach it in two ways: through jsonCall,
 * with a JSON object that names an action, or through chaynsCall, with a URL-like string holding a
 * numeric command followed by comma-separated arguments. JSON calls are deserialized with Gson
 * into a typed call object, which gets this handler and works through its public methods and
 * getters; string commands are split into parameters and routed to the private helpers below. Most
 * helpers clean a JavaScript function name taken from the parameters and later reply by loading
 * "javascript:name(result)" through injectJavascript. Deferred features such as geolocation, QR
 * scanning, NFC, image upload and Bluetooth enabling first register a keyed callback on the web
 * view, so the reply is sent when the web view fires that callback.
 */
package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.barcode.core.BarcodeUtils;
import com.Renrivo.android.database.manager.DBBeaconHistoryManager;
import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slidernine.Image;
import com.Renrivo.android.slidernine.SliderNine;
import com.Renrivo.android.slitte.BarcodeActivity;
import com.Renrivo.android.slitte.BaseActivity;
import com.Renrivo.android.slitte.BaseFragmentActivity;
import com.Renrivo.android.slitte.BaseFragmentWebActivity;
import com.Renrivo.android.slitte.FullScreenVideoActivity;
import com.Renrivo.android.slitte.Globals;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.SlittePreferenceActivity;
import com.Renrivo.android.slitte.TobitLoginActivity;
import com.Renrivo.android.slitte.WebActivity;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.model.BeaconModel;
import com.Renrivo.android.slitte.data.model.Event;
import com.Renrivo.android.slitte.data.model.GlobalInformation;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.dialog.SlitteDatePicker;
import com.Renrivo.android.slitte.dialog.SlitteTimePicker;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.events.OnSelectAlbumEvent;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.events.OnShowPlayPauseButton;
import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.manager.ChaynsDialogManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.service.SlitteDataService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.analytics.AnalyticsHelper;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.chaynsCall.AccessTokenChangeCall;
import com.Renrivo.android.slitte.web.chaynsCall.ActionBaseCall;
import com.Renrivo.android.slitte.web.chaynsCall.AddErrorListenerCall;
import com.Renrivo.android.slitte.web.chaynsCall.BackButtonCall;
import com.Renrivo.android.slitte.web.chaynsCall.BaseChaynsCall;
import com.Renrivo.android.slitte.web.chaynsCall.BeaconMonitoringStatusCall;
import com.Renrivo.android.slitte.web.chaynsCall.BluetoothConnectCall;
import com.Renrivo.android.slitte.web.chaynsCall.BluetoothEnabledCall;
import com.Renrivo.android.slitte.web.chaynsCall.BluetoothSearchCall;
import com.Renrivo.android.slitte.web.chaynsCall.BluetoothWriteCall;
import com.Renrivo.android.slitte.web.chaynsCall.CaptionButtonCall;
import com.Renrivo.android.slitte.web.chaynsCall.CloseInternalURLCall;
import com.Renrivo.android.slitte.web.chaynsCall.CloseOrRemoveSubTapp;
import com.Renrivo.android.slitte.web.chaynsCall.CreateOrUpdateSubTapp;
import com.Renrivo.android.slitte.web.chaynsCall.CreateShortCutCall;
import com.Renrivo.android.slitte.web.chaynsCall.DateTimePickerCall;
import com.Renrivo.android.slitte.web.chaynsCall.DisplayOnCall;
import com.Renrivo.android.slitte.web.chaynsCall.EnableBluetoothCall;
import com.Renrivo.android.slitte.web.chaynsCall.EnablePullToRefreshCall;
import com.Renrivo.android.slitte.web.chaynsCall.ExternalLinkCall;
import com.Renrivo.android.slitte.web.chaynsCall.FTLPlaySoundCall;
import com.Renrivo.android.slitte.web.chaynsCall.FTLStartCall;
import com.Renrivo.android.slitte.web.chaynsCall.GetBeaconHistoryCall;
import com.Renrivo.android.slitte.web.chaynsCall.GetObjectAppCacheCall;
import com.Renrivo.android.slitte.web.chaynsCall.GetSharingApps;
import com.Renrivo.android.slitte.web.chaynsCall.GetSlitteDataCall;
import com.Renrivo.android.slitte.web.chaynsCall.GetWebViewOptionsCall;
import com.Renrivo.android.slitte.web.chaynsCall.GlobalDataCall;
import com.Renrivo.android.slitte.web.chaynsCall.ListBeaconsCall;
import com.Renrivo.android.slitte.web.chaynsCall.LogoutCall;
import com.Renrivo.android.slitte.web.chaynsCall.NFCScanCardRecognitionCall;
import com.Renrivo.android.slitte.web.chaynsCall.NavigateBackCall;
import com.Renrivo.android.slitte.web.chaynsCall.OnTappVisibilityChanged;
import com.Renrivo.android.slitte.web.chaynsCall.OpenPBAQRCodeCall;
import com.Renrivo.android.slitte.web.chaynsCall.OpenUserPageCall;
import com.Renrivo.android.slitte.web.chaynsCall.PlaySoundCall;
import com.Renrivo.android.slitte.web.chaynsCall.PlaybackControlCall;
import com.Renrivo.android.slitte.web.chaynsCall.PlaybackURLCall;
import com.Renrivo.android.slitte.web.chaynsCall.QRGenerateCall;
import com.Renrivo.android.slitte.web.chaynsCall.QRScanCall;
import com.Renrivo.android.slitte.web.chaynsCall.RefreshAccountDataCall;
import com.Renrivo.android.slitte.web.chaynsCall.RegisterErrorListenerCall;
import com.Renrivo.android.slitte.web.chaynsCall.RegisterNetworkListenerCall;
import com.Renrivo.android.slitte.web.chaynsCall.RequestGeoLocationCall;
import com.Renrivo.android.slitte.web.chaynsCall.RootChaynsCall;
import com.Renrivo.android.slitte.web.chaynsCall.SaveEventCall;
import com.Renrivo.android.slitte.web.chaynsCall.SelectAlbumCall;
import com.Renrivo.android.slitte.web.chaynsCall.SelectTappCall;
import com.Renrivo.android.slitte.web.chaynsCall.SetAppSettingsCall;
import com.Renrivo.android.slitte.web.chaynsCall.SetKioskTappCall;
import com.Renrivo.android.slitte.web.chaynsCall.SetObjectAppCacheCall;
import com.Renrivo.android.slitte.web.chaynsCall.SetPersonDataCallbackCall;
import com.Renrivo.android.slitte.web.chaynsCall.SetRFIDNFCCallbackCall;
import com.Renrivo.android.slitte.web.chaynsCall.SetScreenOrientationCall;
import com.Renrivo.android.slitte.web.chaynsCall.SetWebViewOptionsCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShareContentCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowDialogCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowFBFriendsSelectDialogCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowInputDialogCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowInternalURL;
import com.Renrivo.android.slitte.web.chaynsCall.ShowPictureCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowSelectDialogCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowVideoCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowWaitcursorCall;
import com.Renrivo.android.slitte.web.chaynsCall.SpeechToTextCall;
import com.Renrivo.android.slitte.web.chaynsCall.TextToSpeechCall;
import com.Renrivo.android.slitte.web.chaynsCall.TobitAccessTokenRenewCall;
import com.Renrivo.android.slitte.web.chaynsCall.TobitFacebookLoginCall;
import com.Renrivo.android.slitte.web.chaynsCall.TobitLoginCall;
import com.Renrivo.android.slitte.web.chaynsCall.TobitWebtokenLoginCall;
import com.Renrivo.android.slitte.web.chaynsCall.ToggleTitleImageCall;
import com.Renrivo.android.slitte.web.chaynsCall.UpdateChaynsIDCall;
import com.Renrivo.android.slitte.web.chaynsCall.UpdateFloatingActionButtonCall;
import com.Renrivo.android.slitte.web.chaynsCall.UploadImageCall;
import com.Renrivo.android.slitte.web.chaynsCall.VibrateCall;
import com.Renrivo.android.slitte.web.chaynsCall.response.RegisterErrorListenerCallResponse;
import com.Renrivo.android.slitte.web.chaynsCall.validation.CallAnnotationDeserializer;
import com.Renrivo.android.slitte.web.chaynsCall.validation.ChaynsCallException;
import com.Renrivo.android.slitte.widgets.dialogs.models.ChaynsSelectDialogListItem;
import com.facebook.CallbackManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One handler serves one activity and one web view for its whole life. Either reference may be
 * null, and most helpers check for this and then do nothing instead of failing.
 */
public class NewChaynsRequestHandler {
	/**
	 * The handler is registered under both capitalizations, so page scripts that use either global
	 * name reach the same object; the constructor adds both.
	 */
	private static final String JS_INTERFACE_OLD = "ChaynsApp";
	private static final String JS_INTERFACE_NEW = "chaynsApp";
	/**
	 * Label sent to analytics when a string command's number lies beyond the last ChaynsCommands
	 * constant.
	 */
	private static final String LABEL_UNKNOWN_CMD = "LABEL_UNKNOWN_CMD";
	private static final String TAG = "ChaynsRequestHandler";
	/**
	 * Target of every injectJavascript reply and owner of the keyed callbacks that deferred
	 * features register; null means replies and callbacks are skipped.
	 */
	private ChaynsWebView m_html5WebView = null;
	/**
	 * Hosts dialogs, started activities and services, and permission checks; the call objects also
	 * read it through getActivity.
	 */
	private Activity m_Activity = null;
	/**
	 * Built lazily by the first JSON call, or rebuilt at once by setErrorListener; whether it
	 * carries the validating adapter depends on whether an error listener existed when it was
	 * built.
	 */
	private Gson m_gson;
	/**
	 * Optional receiver for JSON-call failures; while it is null, failures are only printed to the
	 * stack trace.
	 */
	private IValueCallback<RegisterErrorListenerCallResponse> m_errorListener;
	private String m_errorCallback;

	/**
	 * The interfaces are added only when a web view is given, so a handler built with a null view
	 * is never reachable from JavaScript and serves only direct Java callers.
	 */
	public NewChaynsRequestHandler(Activity _activity, ChaynsWebView _webview) {
		m_Activity = _activity;
		this.m_html5WebView = _webview;
		if (m_html5WebView != null) {
            m_html5WebView.addJavascriptInterface(this, JS_INTERFACE_OLD);
            m_html5WebView.addJavascriptInterface(this, JS_INTERFACE_NEW);
        }
	}

    @JavascriptInterface
    public void registerErrorCallback(String _errorCallback) {
    }

	/**
	 * Entry point for JSON-encoded calls from the page; because it is a JavascriptInterface
	 * method, it runs on a WebView background thread, not the UI thread.
	 */
	@JavascriptInterface
	public void jsonCall(String _jsonOBJECT) {
		// Null or empty payloads are dropped silently, so no error listener is notified for them.
		if (_jsonOBJECT != null && _jsonOBJECT.length() > 0) {
			newChaynsCalls(_jsonOBJECT);
		}
	}

	/**
	 * Entry point for the string command form. The whole string is decoded, its scheme and wrapper
	 * are removed, it is split into a numeric command and parameters, and the parameters are
	 * routed through the switch below to the matching private helper.
	 */
	@JavascriptInterface
	public void chaynsCall(String _cmds) {
		Logger.enter();
		if (!TextUtils.isEmpty(_cmds)) {
			// Arguments can arrive percent-encoded, so the string is decoded before any quote or
			// comma is examined; otherwise encoded commas and quotes would be missed by the split.
			String cmdString = Uri.decode(_cmds);
			cmdString = cmdString.replace("slitte://", "");
			cmdString = cmdString.replace("chayns://", "");
			cmdString = cmdString.replace("chaynsCall(", "");
			// Drops the last character, which is expected to be the closing parenthesis of the
			// wrapper; a body without one loses its final argument character instead.
			cmdString = cmdString.substring(0,
					cmdString.length() - 1);
			
			// An escaped single quote (backslash then quote) is hidden behind a placeholder so the
			// single-quote-aware split below does not treat it as a string delimiter; the
			// placeholder is turned back into a plain quote in each parameter.
			cmdString = cmdString.replaceAll("\\\\'", "##apphigh##");
			
			// Splits on commas that are followed by an even number of double quotes, which means
			// commas outside double-quoted text; the second split does the same for single quotes.
			String[] tmpstrSplit = cmdString
					.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
			String[] tmpstrSplit2 = cmdString
					.split(",(?=([^']*'[^']*')*[^']*$)");

			String[] straSplit;

			// The split that produced fewer pieces is taken as the one that respected the quoting.
			// Example: body 5,'a,b' gives 3 pieces with the double-quote rule and 2 with the
			// single-quote rule, so the result is ["5", "'a,b'"].
			if (tmpstrSplit.length < tmpstrSplit2.length) {
				straSplit = tmpstrSplit;
			} else {
				straSplit = tmpstrSplit2;
			}
			
			ArrayList<String> alParams = new ArrayList<String>();

			// The first piece is the command number; every later piece becomes a parameter, still
			// wrapped in its quotes.
			if (straSplit.length > 0) {
				// The number is used directly as an index into the ChaynsCommands constants, so
				// the declaration order of that enum is part of the page protocol; reordering or
				// inserting constants changes which helper each number reaches.
				int cmdId = Integer.valueOf(straSplit[0]);
				// Numbers past the last constant are not dispatched; they are only counted in
				// analytics with the number as the event value.
				if(cmdId > ChaynsCommands.values().length - 1){
					AnalyticsHelper.getTracker(SlitteApp.getAppContext()).sendEvent(
							"CAT_EVENT", TAG,
							LABEL_UNKNOWN_CMD, cmdId);
				}else{
				ChaynsCommands eCommand = ChaynsCommands.values()[cmdId];
				// Parameters start at index 1; each gets its escaped quotes back as plain single
				// quotes, but keeps its surrounding quotes and spaces for the helper to clean.
				for (int i = 1; i < straSplit.length; i++) {
					alParams.add(straSplit[i].replace("##apphigh##", "'"));
				}


				// Most cases require at least one parameter and ignore the command otherwise; the
				// cases that call a helper without a check either take no parameters or handle an
				// empty list themselves.
				switch (eCommand) {
				case BEACON_MONITORING_STATUS:
					if (!alParams.isEmpty()) {
						getBeaconMonitoringStatus(alParams);
					}
					break;
				case BLUETOOTH_CONNECT:
					if (!alParams.isEmpty()) {
						bluetoothConnect(alParams);
					}
					break;
				case BLUETOOTH_ENABLE:
					if (!alParams.isEmpty()) {
						enableBluetooth(alParams);
					}
					break;
				case BLUETOOTH_ENABLED:
					if (!alParams.isEmpty()) {
						bluetoothEnabled(alParams);
					}
					break;
				case BLUETOOTH_SEARCH:
					if (!alParams.isEmpty()) {
						bluetoothSearch(alParams);
					}
					break;
				case BLUETOOTH_WRITE:
					if (!alParams.isEmpty()) {
						bluetoothWrite(alParams);
					}
					break;
				case CREATE_QR_CODE:
					if (!alParams.isEmpty()) {
						createQRCode(alParams);
					}
					break;
				case DATETIME_PICKER:
					if (!alParams.isEmpty()) {
						dateTimePicker(alParams);
					}
					break;
				case EXTERNAL_LINK:
					if (!alParams.isEmpty()) {
						startExternalLink(alParams.get(0));
					}
					break;
				case FACEBOOK_CONNECT:
					facebookConnect();
					break;
				case FILE_CHOOSER:
					if (!alParams.isEmpty()) {
						fileChooser(alParams);
					}
					break;
				case FTL_PLAY_SOUND:
					if (!alParams.isEmpty()) {
						playFTLSound(alParams);
					}
					break;
				case FTL_START:
					if (!alParams.isEmpty()) {
						startFTL(alParams);
					}
					break;
				case GET_BEACONHISTORY:
					if (!alParams.isEmpty()) {
						getBeaconHistory(alParams);
					}
					break;
				case GET_BEACONS:
					if (!alParams.isEmpty()) {
						getBeacons(alParams);
					}
					break;
				case GET_GLOBAL_INFORMATION:
					if (!alParams.isEmpty()) {
						getGlobalInformation(alParams);
					}
					break;
				case GET_SLITTE_DATA:
					if (!alParams.isEmpty()) {
						getSlitteData(alParams);
					}
					break;
				// Hiding needs no function name, so this case runs even when parameters are empty.
				case HIDE_BACKBUTTON:
					ShowOrHideBackButton(false, null);
					break;
				case NAVIGATEBACK:
					navigateBack();
					break;
				case SCAN_QR_CODE:
					if (!alParams.isEmpty()) {
						scanQRCode(alParams);
					}
					break;
				case NFC_CALLBACK_PERSONID:
					if (!alParams.isEmpty()) {
						setNFCCallbackPersonID(alParams);
					}
					break;
				case NFC_CALLBACK_RFID:
					if (!alParams.isEmpty()) {
						setNFCCallbackRfid(alParams);
					}
					break;
				case IS_UACMEMBER:
					if (!alParams.isEmpty()) {
						isUACMember(alParams);
					}
					break;
				case PLAYBACK_CONTROL_PLAYPAUSE:
					if (!alParams.isEmpty()) {
						setPlayPause(alParams);
					}
					break;
				case PLAYBACK_CONTROL_SET_STREAMURL:
					if (!alParams.isEmpty()) {
						setStreamURL(alParams);
					}
					break;
				case PLAYBACK_CONTROL_SHOW_PLAY_ICON:
					if (!alParams.isEmpty()) {
						setPlayPauseIcon(alParams);
					}
					break;
				case REQUEST_GEO_LOCATION:
					if (!alParams.isEmpty()) {
						requestLiveGeolocation(alParams.get(0));
					}
					break;
				case REQUEST_PERMISSIONS:
					if (!alParams.isEmpty()) {
						requestPermissions(alParams);
					}
					break;
				case SAVE_EVENT:
					if (!alParams.isEmpty()) {
						saveEvent(alParams);
					}
					break;
				case SELECT_ALBUM:
					if (!alParams.isEmpty()) {
						selectAlbum(alParams.get(0));
					}
					break;
				case SELECT_TAB:
					if (!alParams.isEmpty()) {
						selectTab(alParams.get(0), null);
					}
					break;
				// This variant needs both a tab and its URL parameters; with only one parameter
				// the command is ignored.
				case SELECT_TAB_WITH_PARAMS:
					if (alParams.size() > 1) {
						selectTab(alParams.get(0), alParams.get(1));
					}
					break;
				case SET_APP_SETTINGS:
					if (!alParams.isEmpty()) {
						setSettings(alParams);
					}
					break;
				case SHOW_BACKBUTTON:
					if (!alParams.isEmpty()) {
						ShowOrHideBackButton(true, alParams.get(0));
					}
					break;
				case SHOW_DIALOG:
					if (!alParams.isEmpty()) {
						showDialog(alParams);
					}
					break;
				case SHOW_PICTURE:
					if (!alParams.isEmpty()) {
						selectPicture(alParams.get(0));
					}
					break;
				case SHOW_URL:
					if (!alParams.isEmpty()) {
						showURL(alParams);
					}
					break;
				case SHOW_VIDEO:
					if (!alParams.isEmpty()) {
						showVideo(alParams.get(0));
					}
					break;
				case SHOW_WAITCURSOR:
					if (!alParams.isEmpty()) {
						// Spaces are removed before parsing; Boolean.parseBoolean accepts "true"
						// in any letter case and treats every other text, including "'true'" with
						// quotes, as false.
						showWaitcursor(Boolean.parseBoolean(alParams.get(0).replace(" ", "")));
					}
					break;
				case SHOW_CAPTIONBUTTON:
					// Showing a caption button needs both a label and a function name.
					if (alParams.size() > 1) {
						ShowOrHideCaptionButton(true, alParams.get(0), alParams.get(1));
					}
					break;
				case HIDE_CAPTIONBUTTON:
					ShowOrHideCaptionButton(false, null, null);
					break;
				case VIBRATE:
					// Runs even with no parameters, in which case vibrate uses its default
					// duration.
					vibrate(alParams);
					break;
				case ENABLE_PTR:
					if (!alParams.isEmpty()) {
						// Parsed without stripping quotes or spaces, so only a bare "true" (any
						// case) enables pull-to-refresh.
						enablePTR(Boolean.parseBoolean(alParams.get(0)));
					}
					break;
				case REQUEST_PERMISSIONS_SILENT:
					if (!alParams.isEmpty()) {
						requestPermissionSilent(alParams);
					}
					break;
				case TOBIT_FACEBOOK_LOGIN:
					tobitFacebookLogin();
					break;
				case TOBIT_WEBTOKEN_LOGIN:
					if (!alParams.isEmpty()) {
						tobitWebTokenLogin(alParams);
					}
					break;
				// Both select dialog commands share one helper; the flag switches it to the
				// Facebook-friends list.
				case SHOW_FB_FRIENDS_SELECT_DIALOG:
					if (!alParams.isEmpty()) {
						showSelectDialog(alParams, true);
					}
					break;
				case SHOW_SELECT_DIALOG:
					if (!alParams.isEmpty()) {
						showSelectDialog(alParams, false);
					}
					break;
				case TOBIT_LOGIN:
					// Called even with empty parameters; the helper checks the list itself before
					// reading the first item.
					tobitLogin(alParams);
					break;
				case TOBIT_ACCESSTOKEN_RENEW:
					tobitRenewToken();
					break;
				case LOGOUT:
					logout();
					break;
				case REFRESH_ACCOUNTDATA:
					refreshAccountData();
					break;
				case OPEN_USER_PAGE:
					openUserPage(alParams);
					break;
				// Constants with no string-form handler fall here and are ignored without any
				// report.
				default:
					break;
				}
				}
			}
		}
	}
	
	/**
	 * Handles a JSON call in two passes: a first parse reads only the action, then a second parse
	 * of the same text into RootChaynsCall of the matching call class yields the object whose call
	 * method does the work. A failed parse, an action without a class, or a thrown exception goes
	 * to the error listener when one is set.
	 */
	private void newChaynsCalls(String _strJsonObject) {
		// Lazy creation covers a first call that arrives before any setErrorListener; a listener
		// set later rebuilds the instance itself.
		if (m_gson == null) {
			if (m_errorListener != null) {
				// With a listener, RootChaynsCall is parsed through CallAnnotationDeserializer,
				// whose ChaynsCallException failures are reported below with their own error
				// codes.
				m_gson = new GsonBuilder().registerTypeAdapter(RootChaynsCall.class, new CallAnnotationDeserializer<RootChaynsCall>()).create();
			} else {
				m_gson = new Gson();
			}
		}

		ActionBaseCall baseChaynsCall = null;

		try {

			// The first pass maps the text onto ActionBaseCall just to learn which action is
			// meant; the payload fields are read in the second pass.
			baseChaynsCall = m_gson.fromJson(_strJsonObject, ActionBaseCall.class);

			BaseChaynsCall call = null;

			if (baseChaynsCall != null) {

				// Logs the action of every parsed call, including ones that end up unknown or
				// failing.
				Log.i(TAG, "chaynsCall: " + baseChaynsCall.getAction());

				// Each case builds a TypeToken because Gson cannot see the generic argument of
				// RootChaynsCall through erasure; the anonymous subclass keeps the concrete call
				// class so getValue returns that type. A new action needs its own case here, or it
				// is reported as an unknown call.
				switch(baseChaynsCall.getAction()){
					case OPEN_USER_PAGE:
						Type openUserPageType = new TypeToken<RootChaynsCall<OpenUserPageCall>>(){}.getType();
						RootChaynsCall<OpenUserPageCall> openUserPageChaynsCall
								= m_gson.fromJson(_strJsonObject, openUserPageType);
						call = openUserPageChaynsCall.getValue();
						break;
					case REFRESH_ACCOUNTDATA:
						Type refreshAccountDataType = new TypeToken<RootChaynsCall<RefreshAccountDataCall>>(){}.getType();
						RootChaynsCall<RefreshAccountDataCall> refreshAccountDataChaynsCall
								= m_gson.fromJson(_strJsonObject, refreshAccountDataType);
						call = refreshAccountDataChaynsCall.getValue();
						break;
					case LOGOUT:
						Type logoutCallType = new TypeToken<RootChaynsCall<LogoutCall>>(){}.getType();
						RootChaynsCall<LogoutCall> logoutChaynsCall = m_gson.fromJson(_strJsonObject, logoutCallType);
						call = logoutChaynsCall.getValue();
						break;
					case TOBIT_ACCESSTOKEN_RENEW:
						Type tobitAccessTokenRenewCallType = new TypeToken<RootChaynsCall<TobitAccessTokenRenewCall>>(){}.getType();
						RootChaynsCall<TobitAccessTokenRenewCall> tobitAccessTokenRenewChaynsCall = m_gson.fromJson(_strJsonObject, tobitAccessTokenRenewCallType);
						call = tobitAccessTokenRenewChaynsCall.getValue();
						break;
					case TOBIT_LOGIN:
						Type tobitLoginCallType = new TypeToken<RootChaynsCall<TobitLoginCall>>(){}.getType();
						RootChaynsCall<TobitLoginCall> tobitLoginChaynsCall = m_gson.fromJson(_strJsonObject, tobitLoginCallType);
						call = tobitLoginChaynsCall.getValue();
						break;
					case TOBIT_FACEBOOK_LOGIN:
						Type tobitFacebookLoginCallType = new TypeToken<RootChaynsCall<TobitFacebookLoginCall>>(){}.getType();
						RootChaynsCall<TobitFacebookLoginCall> tobitFBLoginChaynsCall = m_gson.fromJson(_strJsonObject, tobitFacebookLoginCallType);
						call = tobitFBLoginChaynsCall.getValue();
						break;
					case TOBIT_WEBTOKEN_LOGIN:
						Type tobitWebtokenLoginCallType = new TypeToken<RootChaynsCall<TobitWebtokenLoginCall>>(){}.getType();
						RootChaynsCall<TobitWebtokenLoginCall> tobitWebtokenLoginChaynsCall = m_gson.fromJson(_strJsonObject, tobitWebtokenLoginCallType);
						call = tobitWebtokenLoginChaynsCall.getValue();
						break;
					case ENABLE_PTR:
						Type enablePTRCallType = new TypeToken<RootChaynsCall<EnablePullToRefreshCall>>(){}.getType();
						RootChaynsCall<EnablePullToRefreshCall> enablePTRChaynsCall = m_gson.fromJson(_strJsonObject, enablePTRCallType);
						call = enablePTRChaynsCall.getValue();
						break;
					case SHOW_FB_FRIENDS_SELECT_DIALOG:
						Type showFBFriendsDialogCallType = new TypeToken<RootChaynsCall<ShowFBFriendsSelectDialogCall>>(){}.getType();
						RootChaynsCall<ShowFBFriendsSelectDialogCall> showFBFriendsDialogCall = m_gson.fromJson(_strJsonObject, showFBFriendsDialogCallType);
						call = showFBFriendsDialogCall.getValue();
						break;
					case SHOW_SELECT_DIALOG:
						Type showSelectDialogCallType = new TypeToken<RootChaynsCall<ShowSelectDialogCall>>(){}.getType();
						RootChaynsCall<ShowSelectDialogCall> showSelectDialogCall = m_gson.fromJson(_strJsonObject, showSelectDialogCallType);
						call = showSelectDialogCall.getValue();
						break;
					case FTL_START:
						Type ftlStartCallType = new TypeToken<RootChaynsCall<FTLStartCall>>(){}.getType();
						RootChaynsCall<FTLStartCall> ftlStartCall = m_gson.fromJson(_strJsonObject, ftlStartCallType);
						call = ftlStartCall.getValue();
						break;
					case FTL_PLAY_SOUND:
						Type ftlPlaySoundCallType = new TypeToken<RootChaynsCall<FTLPlaySoundCall>>(){}.getType();
						RootChaynsCall<FTLPlaySoundCall> ftlPlaySoundCall = m_gson.fromJson(_strJsonObject, ftlPlaySoundCallType);
						call = ftlPlaySoundCall.getValue();
						break;
					case BEACON_MONITORING_STATUS:
						Type beaconMonitoringStatusCallType = new TypeToken<RootChaynsCall<BeaconMonitoringStatusCall>>(){}.getType();
						RootChaynsCall<BeaconMonitoringStatusCall> beaconMonitoringStatusCall = m_gson.fromJson(_strJsonObject, beaconMonitoringStatusCallType);
						call = beaconMonitoringStatusCall.getValue();
						break;
					case BLUETOOTH_ENABLE:
						Type bluetoothEnableCallType = new TypeToken<RootChaynsCall<EnableBluetoothCall>>(){}.getType();
						RootChaynsCall<EnableBluetoothCall> bluetoothEnableCall = m_gson.fromJson(_strJsonObject, bluetoothEnableCallType);
						call = bluetoothEnableCall.getValue();
						break;
					case BLUETOOTH_ENABLED:
						Type bluetoothEnabledCallType = new TypeToken<RootChaynsCall<BluetoothEnabledCall>>(){}.getType();
						RootChaynsCall<BluetoothEnabledCall> bluetoothEnabledCall = m_gson.fromJson(_strJsonObject, bluetoothEnabledCallType);
						call = bluetoothEnabledCall.getValue();
						break;
					case BLUETOOTH_WRITE:
						Type bluetoothWriteCallType = new TypeToken<RootChaynsCall<BluetoothWriteCall>>(){}.getType();
						RootChaynsCall<BluetoothWriteCall> bluetoothWriteCall = m_gson.fromJson(_strJsonObject, bluetoothWriteCallType);
						call = bluetoothWriteCall.getValue();
						break;
					case BLUETOOTH_CONNECT:
						Type bluetoothConnectCallType = new TypeToken<RootChaynsCall<BluetoothConnectCall>>(){}.getType();
						RootChaynsCall<BluetoothConnectCall> bluetoothConnectCall = m_gson.fromJson(_strJsonObject, bluetoothConnectCallType);
						call = bluetoothConnectCall.getValue();
						break;
					case BLUETOOTH_SEARCH:
						Type bluetoothSearchCallType = new TypeToken<RootChaynsCall<BluetoothSearchCall>>(){}.getType();
						RootChaynsCall<BluetoothSearchCall> bluetoothSearchCall = m_gson.fromJson(_strJsonObject, bluetoothSearchCallType);
						call = bluetoothSearchCall.getValue();
						break;
					case GET_BEACONS:
						Type getBeaconsCallType = new TypeToken<RootChaynsCall<ListBeaconsCall>>(){}.getType();
						RootChaynsCall<ListBeaconsCall> getBeaconsCall = m_gson.fromJson(_strJsonObject, getBeaconsCallType);
						call = getBeaconsCall.getValue();
						break;
					case NFC_CALLBACK_RFID:
						Type nfcCallbackRfidCallType = new TypeToken<RootChaynsCall<SetRFIDNFCCallbackCall>>(){}.getType();
						RootChaynsCall<SetRFIDNFCCallbackCall> nfcCallbackRfidCall = m_gson.fromJson(_strJsonObject, nfcCallbackRfidCallType);
						call = nfcCallbackRfidCall.getValue();
						break;
					case NFC_CALLBACK_PERSONID:
						Type nfcCallbackPersonIDCallType = new TypeToken<RootChaynsCall<SetPersonDataCallbackCall>>(){}.getType();
						RootChaynsCall<SetPersonDataCallbackCall> nfcCallbackPersonIDCall = m_gson.fromJson(_strJsonObject, nfcCallbackPersonIDCallType);
						call = nfcCallbackPersonIDCall.getValue();
						break;
					case GET_BEACONHISTORY:
						Type getBeaconHistoryCallType = new TypeToken<RootChaynsCall<GetBeaconHistoryCall>>(){}.getType();
						RootChaynsCall<GetBeaconHistoryCall> getBeaconHistoryCall = m_gson.fromJson(_strJsonObject, getBeaconHistoryCallType);
						call = getBeaconHistoryCall.getValue();
						break;
					case SCAN_QR_CODE:
						Type scanQrCodeCallType = new TypeToken<RootChaynsCall<QRScanCall>>(){}.getType();
						RootChaynsCall<QRScanCall> scanQrCodeCall = m_gson.fromJson(_strJsonObject, scanQrCodeCallType);
						call = scanQrCodeCall.getValue();
						break;
					case CREATE_QR_CODE:
						Type createQrCodeCallType = new TypeToken<RootChaynsCall<QRGenerateCall>>(){}.getType();
						RootChaynsCall<QRGenerateCall> createQrCodeCall = m_gson.fromJson(_strJsonObject, createQrCodeCallType);
						call = createQrCodeCall.getValue();
						break;
					case GET_SLITTE_DATA:
						Type getSlitteDataCallType = new TypeToken<RootChaynsCall<GetSlitteDataCall>>(){}.getType();
						RootChaynsCall<GetSlitteDataCall> getSlitteDataCall = m_gson.fromJson(_strJsonObject, getSlitteDataCallType);
						call = getSlitteDataCall.getValue();
						break;
					case SHOW_URL:
						Type showURLCallType = new TypeToken<RootChaynsCall<ShowInternalURL>>(){}.getType();
						RootChaynsCall<ShowInternalURL> showURLCall = m_gson.fromJson(_strJsonObject, showURLCallType);
						call = showURLCall.getValue();
						break;
					case DATETIME_PICKER:
						Type dateTimePickerCallType = new TypeToken<RootChaynsCall<DateTimePickerCall>>(){}.getType();
						RootChaynsCall<DateTimePickerCall> dateTimePickerCall = m_gson.fromJson(_strJsonObject, dateTimePickerCallType);
						call = dateTimePickerCall.getValue();
						break;
					case SAVE_EVENT:
						Type saveEventCallType = new TypeToken<RootChaynsCall<SaveEventCall>>(){}.getType();
						RootChaynsCall<SaveEventCall> saveEventCall = m_gson.fromJson(_strJsonObject, saveEventCallType);
						call = saveEventCall.getValue();
						break;
					case SET_APP_SETTINGS:
						Type setAppSettingsCallType = new TypeToken<RootChaynsCall<SetAppSettingsCall>>(){}.getType();
						RootChaynsCall<SetAppSettingsCall> setAppSettingsCall = m_gson.fromJson(_strJsonObject, setAppSettingsCallType);
						call = setAppSettingsCall.getValue();
						break;
					case PLAYBACK_CONTROL_PLAYPAUSE:
						Type playbackControlCallType = new TypeToken<RootChaynsCall<PlaybackControlCall>>(){}.getType();
						RootChaynsCall<PlaybackControlCall> playbackControlCall = m_gson.fromJson(_strJsonObject, playbackControlCallType);
						call = playbackControlCall.getValue();
						break;
					case PLAYBACK_CONTROL_SET_STREAMURL:
						Type playbackURLCallType = new TypeToken<RootChaynsCall<PlaybackURLCall>>(){}.getType();
						RootChaynsCall<PlaybackURLCall> playbackURLCall = m_gson.fromJson(_strJsonObject, playbackURLCallType);
						call = playbackURLCall.getValue();
						break;
					case FILE_CHOOSER:
						Type uploadImageCallType = new TypeToken<RootChaynsCall<UploadImageCall>>(){}.getType();
						RootChaynsCall<UploadImageCall> uploadImageCall = m_gson.fromJson(_strJsonObject, uploadImageCallType);
						call = uploadImageCall.getValue();
						break;
					case NAVIGATEBACK:
						Type navigateBackCallType = new TypeToken<RootChaynsCall<NavigateBackCall>>(){}.getType();
						RootChaynsCall<NavigateBackCall> navigateBackCall = m_gson.fromJson(_strJsonObject, navigateBackCallType);
						call = navigateBackCall.getValue();
						break;
					case VIBRATE:
						Type vibrateCallType = new TypeToken<RootChaynsCall<VibrateCall>>(){}.getType();
						RootChaynsCall<VibrateCall> vibrateCall = m_gson.fromJson(_strJsonObject, vibrateCallType);
						call = vibrateCall.getValue();
						break;
					case GET_GLOBAL_INFORMATION:
						Type getGlobalInformationCallType = new TypeToken<RootChaynsCall<GlobalDataCall>>(){}.getType();
						RootChaynsCall<GlobalDataCall> getGlobalInformationCall = m_gson.fromJson(_strJsonObject, getGlobalInformationCallType);
						call = getGlobalInformationCall.getValue();
						break;
					case SHOW_DIALOG:
						Type showDialogCallType = new TypeToken<RootChaynsCall<ShowDialogCall>>(){}.getType();
						RootChaynsCall<ShowDialogCall> showDialogCall = m_gson.fromJson(_strJsonObject, showDialogCallType);
						call = showDialogCall.getValue();
						break;
					case SHOW_VIDEO:
						Type showVideoCallType = new TypeToken<RootChaynsCall<ShowVideoCall>>(){}.getType();
						RootChaynsCall<ShowVideoCall> showVideoCall = m_gson.fromJson(_strJsonObject, showVideoCallType);
						call = showVideoCall.getValue();
						break;
					case REQUEST_GEO_LOCATION:
						Type requestGeoLocationCallType = new TypeToken<RootChaynsCall<RequestGeoLocationCall>>(){}.getType();
						RootChaynsCall<RequestGeoLocationCall> requestGeoLocationCall = m_gson.fromJson(_strJsonObject, requestGeoLocationCallType);
						call = requestGeoLocationCall.getValue();
						break;
					case SHOW_BACKBUTTON:
						Type backButtonCallType = new TypeToken<RootChaynsCall<BackButtonCall>>(){}.getType();
						RootChaynsCall<BackButtonCall> backButtonCall = m_gson.fromJson(_strJsonObject, backButtonCallType);
						call = backButtonCall.getValue();
						break;
					case SHOW_CAPTIONBUTTON:
						Type captionButtonCallType = new TypeToken<RootChaynsCall<CaptionButtonCall>>(){}.getType();
						RootChaynsCall<CaptionButtonCall> captionButtonCall = m_gson.fromJson(_strJsonObject, captionButtonCallType);
						call = captionButtonCall.getValue();
						break;
					case EXTERNAL_LINK:
						Type externalLinkCallType = new TypeToken<RootChaynsCall<ExternalLinkCall>>(){}.getType();
						RootChaynsCall<ExternalLinkCall> externalLinkCall = m_gson.fromJson(_strJsonObject, externalLinkCallType);
						call = externalLinkCall.getValue();
						break;
					case SHOW_PICTURE:
						Type showPictureCallType = new TypeToken<RootChaynsCall<ShowPictureCall>>(){}.getType();
						RootChaynsCall<ShowPictureCall> showPictureCall = m_gson.fromJson(_strJsonObject, showPictureCallType);
						call = showPictureCall.getValue();
						break;
					case SELECT_ALBUM:
						Type selectAlbumCallType = new TypeToken<RootChaynsCall<SelectAlbumCall>>(){}.getType();
						RootChaynsCall<SelectAlbumCall> selectAlbumCall = m_gson.fromJson(_strJsonObject, selectAlbumCallType);
						call = selectAlbumCall.getValue();
						break;
					case SELECT_TAB:
						Type selectTappCallType = new TypeToken<RootChaynsCall<SelectTappCall>>(){}.getType();
						RootChaynsCall<SelectTappCall> selectTappCall = m_gson.fromJson(_strJsonObject, selectTappCallType);
						call = selectTappCall.getValue();
						break;
					case SHOW_WAITCURSOR:
						Type showWaitcursorCallType = new TypeToken<RootChaynsCall<ShowWaitcursorCall>>(){}.getType();
						RootChaynsCall<ShowWaitcursorCall> showWaitcursorCall = m_gson.fromJson(_strJsonObject, showWaitcursorCallType);
						call = showWaitcursorCall.getValue();
						break;
					case ON_TAPP_VISIBILITY_CHANGED:
						Type onTappVisibilityChangedCallType = new TypeToken<RootChaynsCall<OnTappVisibilityChanged>>(){}.getType();
						RootChaynsCall<OnTappVisibilityChanged> onTappVisibilityChangedCall = m_gson.fromJson(_strJsonObject, onTappVisibilityChangedCallType);
						call = onTappVisibilityChangedCall.getValue();
						break;
					case CREATE_TAPP_SHORTCUT:
						Type createShortCutCallType = new TypeToken<RootChaynsCall<CreateShortCutCall>>(){}.getType();
						RootChaynsCall<CreateShortCutCall> createShortCutCall = m_gson.fromJson(_strJsonObject, createShortCutCallType);
						call = createShortCutCall.getValue();
						break;
					case OPEN_PBA_QR_CODE:
						Type openPBAQRCodeCallType = new TypeToken<RootChaynsCall<OpenPBAQRCodeCall>>(){}.getType();
						RootChaynsCall<OpenPBAQRCodeCall> openPBAQRCodeCall = m_gson.fromJson(_strJsonObject, openPBAQRCodeCallType);
						call = openPBAQRCodeCall.getValue();

						// An open-PBA-QR-code call may carry no value, so a default instance is
						// created to keep the action from being reported as unknown.
						if (call == null) {
							call = new OpenPBAQRCodeCall();
						}
						break;
					case CLOSE_INTERNAL_URL:
						Type closeInternalURLCallType = new TypeToken<RootChaynsCall<CloseInternalURLCall>>(){}.getType();
						RootChaynsCall<CloseInternalURLCall> closeInternalURLCall = m_gson.fromJson(_strJsonObject, closeInternalURLCallType);
						call = closeInternalURLCall.getValue();
						break;
					case REQUEST_PERMISSIONS:
						// This action has a constant but no JSON handler; leaving call null sends
						// it down the unknown-call path below.
						call = null;
						break;
					case ACCESSTOKEN_STATUS_CHANGED:
						Type accessTokenChangedCallType = new TypeToken<RootChaynsCall<AccessTokenChangeCall>>(){}.getType();
						RootChaynsCall<AccessTokenChangeCall> accessTokenChangeCall = m_gson.fromJson(_strJsonObject, accessTokenChangedCallType);
						call = accessTokenChangeCall.getValue();
						break;
					case IS_UACMEMBER:
						// Same as the permissions case: the constant exists, but only the string
						// form handles it.
						call = null;
						break;
					case ADD_ERROR_LISTENER:
						Type addErrorListenerCallType = new TypeToken<RootChaynsCall<AddErrorListenerCall>>(){}.getType();
						RootChaynsCall<AddErrorListenerCall> addErrorListenerCall = m_gson.fromJson(_strJsonObject, addErrorListenerCallType);
						call = addErrorListenerCall.getValue();
						break;
					case CREATE_OR_UPDATE_SUBTAPP:
						Type createOrUpdateSubtappCallType = new TypeToken<RootChaynsCall<CreateOrUpdateSubTapp>>(){}.getType();
						RootChaynsCall<CreateOrUpdateSubTapp> createOrUpdateSubtappCall = m_gson.fromJson(_strJsonObject, createOrUpdateSubtappCallType);
						call = createOrUpdateSubtappCall.getValue();
						break;
					case CLOSE_OR_REMOVE_SUBTAPP:
						Type closeOrRemoveSubtappCallType = new TypeToken<RootChaynsCall<CloseOrRemoveSubTapp>>(){}.getType();
						RootChaynsCall<CloseOrRemoveSubTapp> closeOrRemoveSubtappCall = m_gson.fromJson(_strJsonObject, closeOrRemoveSubtappCallType);
						call = closeOrRemoveSubtappCall.getValue();
						break;
					case UPDATE_FLOATING_ACTION_BUTTON:
						Type updateFloatingActionButtonCallType = new TypeToken<RootChaynsCall<UpdateFloatingActionButtonCall>>(){}.getType();
						RootChaynsCall<UpdateFloatingActionButtonCall> updateFloatingActionButtonCall = m_gson.fromJson(_strJsonObject, updateFloatingActionButtonCallType);
						call = updateFloatingActionButtonCall.getValue();
						break;
					case SET_OBJECT_APP_CACHE:
						Type setObjectAppCacheCallType = new TypeToken<RootChaynsCall<SetObjectAppCacheCall>>(){}.getType();
						RootChaynsCall<SetObjectAppCacheCall> setObjectAppCacheCall = m_gson.fromJson(_strJsonObject, setObjectAppCacheCallType);
						call = setObjectAppCacheCall.getValue();
						break;
					case GET_OBJECT_APP_CACHE:
						Type getObjectAppCacheCallType = new TypeToken<RootChaynsCall<GetObjectAppCacheCall>>(){}.getType();
						RootChaynsCall<GetObjectAppCacheCall> getObjectAppCacheCall = m_gson.fromJson(_strJsonObject, getObjectAppCacheCallType);
						call = getObjectAppCacheCall.getValue();
						break;
					case REGISTER_ERROR_LISTENER:
						Type registerErrorListenerCallType = new TypeToken<RootChaynsCall<RegisterErrorListenerCall>>(){}.getType();
						RootChaynsCall<RegisterErrorListenerCall> registerErrorListenerCall = m_gson.fromJson(_strJsonObject, registerErrorListenerCallType);
						call = registerErrorListenerCall.getValue();
						break;
					case REGISTER_NETWORK_LISTENER:
						Type registerNetworkListenerCallType = new TypeToken<RootChaynsCall<RegisterNetworkListenerCall>>(){}.getType();
						RootChaynsCall<RegisterNetworkListenerCall> registerNetworkListenerCall = m_gson.fromJson(_strJsonObject, registerNetworkListenerCallType);
						call = registerNetworkListenerCall.getValue();
						break;
					case GET_SHARING_APPS:
						Type getSharingAppsCallType = new TypeToken<RootChaynsCall<GetSharingApps>>(){}.getType();
						RootChaynsCall<GetSharingApps> getSharingAppsCall = m_gson.fromJson(_strJsonObject, getSharingAppsCallType);
						call = getSharingAppsCall.getValue();
						break;
					case SHARE_CONTENT:
						Type shareContentCallType = new TypeToken<RootChaynsCall<ShareContentCall>>(){}.getType();
						RootChaynsCall<ShareContentCall> shareContentCall = m_gson.fromJson(_strJsonObject, shareContentCallType);
						call = shareContentCall.getValue();
						break;
					case SPEECH_TO_TEXT:
						Type speechToTextCallType = new TypeToken<RootChaynsCall<SpeechToTextCall>>(){}.getType();
						RootChaynsCall<SpeechToTextCall> speechToTextCall = m_gson.fromJson(_strJsonObject, speechToTextCallType);
						call = speechToTextCall.getValue();
						break;
					case TEXT_TO_SPEECH:
						Type textToSpeechCallType = new TypeToken<RootChaynsCall<TextToSpeechCall>>(){}.getType();
						RootChaynsCall<TextToSpeechCall> textToSpeechCall = m_gson.fromJson(_strJsonObject, textToSpeechCallType);
						call = textToSpeechCall.getValue();
						break;
					case TOGGLE_TITLE_IMAGE:
						Type toggleTitleImageCallType = new TypeToken<RootChaynsCall<ToggleTitleImageCall>>(){}.getType();
						RootChaynsCall<ToggleTitleImageCall> toggleTitleImageCall = m_gson.fromJson(_strJsonObject, toggleTitleImageCallType);
						call = toggleTitleImageCall.getValue();
						break;
					case NFC_SCAN_CARD_RECOGNITION:
						Type nfcScanCardRecognitionCallType = new TypeToken<RootChaynsCall<NFCScanCardRecognitionCall>>(){}.getType();
						RootChaynsCall<NFCScanCardRecognitionCall> nfcScanCardRecognitionCall = m_gson.fromJson(_strJsonObject, nfcScanCardRecognitionCallType);
						call = nfcScanCardRecognitionCall.getValue();
						break;
					case UPDATE_CHAYNS_ID:
						Type updateChaynsIDCallType = new TypeToken<RootChaynsCall<UpdateChaynsIDCall>>(){}.getType();
						RootChaynsCall<UpdateChaynsIDCall> updateChaynsIDCall = m_gson.fromJson(_strJsonObject, updateChaynsIDCallType);
						call = updateChaynsIDCall.getValue();
						break;
					case DISPLAY_ON:
						Type displayOnCallType = new TypeToken<RootChaynsCall<DisplayOnCall>>(){}.getType();
						RootChaynsCall<DisplayOnCall> displayOnCall = m_gson.fromJson(_strJsonObject, displayOnCallType);
						call = displayOnCall.getValue();
						break;
					case SET_KIOSK_TAPP:
						Type setKioskTappCallType = new TypeToken<RootChaynsCall<SetKioskTappCall>>(){}.getType();
						RootChaynsCall<SetKioskTappCall> setKioskTappCall = m_gson.fromJson(_strJsonObject, setKioskTappCallType);
						call = setKioskTappCall.getValue();
						break;
					case SET_SCREEN_ORIENTATION:
						Type setScreenOrientationCallType = new TypeToken<RootChaynsCall<SetScreenOrientationCall>>(){}.getType();
						RootChaynsCall<SetScreenOrientationCall> setScreenOrientationCall = m_gson.fromJson(_strJsonObject, setScreenOrientationCallType);
						call = setScreenOrientationCall.getValue();
						break;
					case SET_WEBVIEW_OPTIONS:
						Type setWebViewOptionsCallType = new TypeToken<RootChaynsCall<SetWebViewOptionsCall>>(){}.getType();
						RootChaynsCall<SetWebViewOptionsCall> setWebViewOptionsCall = m_gson.fromJson(_strJsonObject, setWebViewOptionsCallType);
						call = setWebViewOptionsCall.getValue();
						break;
					case GET_WEBVIEW_OPTIONS:
						Type getWebViewOptionsCallType = new TypeToken<RootChaynsCall<GetWebViewOptionsCall>>(){}.getType();
						RootChaynsCall<GetWebViewOptionsCall> getWebViewOptionsCall = m_gson.fromJson(_strJsonObject, getWebViewOptionsCallType);
						call = getWebViewOptionsCall.getValue();
						break;
					case PLAY_SOUND:
						Type playSoundCallType = new TypeToken<RootChaynsCall<PlaySoundCall>>(){}.getType();
						RootChaynsCall<PlaySoundCall> playSoundCall = m_gson.fromJson(_strJsonObject, playSoundCallType);
						call = playSoundCall.getValue();
						break;
					case SHOW_INPUT_DIALOG:
						Type showInputDialogCallType = new TypeToken<RootChaynsCall<ShowInputDialogCall>>(){}.getType();
						RootChaynsCall<ShowInputDialogCall> showInputDialogCall = m_gson.fromJson(_strJsonObject, showInputDialogCallType);
						call = showInputDialogCall.getValue();
				}

			}

			// The call object receives this handler and works with the activity, web view and Gson
			// instance through the public getters.
			if (call != null) {
				call.call(this);
			} else {
				// Reached both when the first parse produced nothing (action reported as -1) and
				// when the action has no class or its value was missing (action reported as its
				// ordinal).
				if (m_errorListener != null) {
					m_errorListener.callback(new RegisterErrorListenerCallResponse(
							_strJsonObject,
							baseChaynsCall != null ? baseChaynsCall.getAction().ordinal() : -1,
							RegisterErrorListenerCall.ErrorCodes.UNKOWN_CALL,
							String.format(RegisterErrorListenerCall.MESSAGE_UNKOWN_CALL, baseChaynsCall != null ? baseChaynsCall.getAction().ordinal() : -1)));
				}
			}


		} catch (Exception ex) {
			// Every exception is printed, even when a listener then reports it.
			ex.printStackTrace();
			if (m_errorListener != null) {
				// Exceptions from the validating deserializer carry their own error code and
				// message, which are passed on unchanged.
				if (ex instanceof ChaynsCallException) {
					ChaynsCallException cex = (ChaynsCallException) ex;
					m_errorListener.callback(new RegisterErrorListenerCallResponse(
							_strJsonObject,
							baseChaynsCall != null ? baseChaynsCall.getAction().ordinal() : -1,
							cex.getErrorCode(),
							cex.getMessage()));
				} else {
					// Any other exception, such as malformed JSON or a failure inside call, is
					// reported with the generic unknown-error code and the exception's message.
					m_errorListener.callback(new RegisterErrorListenerCallResponse(
							_strJsonObject,
							baseChaynsCall != null ? baseChaynsCall.getAction().ordinal() : -1,
							RegisterErrorListenerCall.ErrorCodes.UNKNOWN_ERROR,
							ex.getMessage()));
				}
			}
		}
	}

	/**
	 * Installs or clears the error listener and rebuilds the Gson instance at once, so the choice
	 * of validating or plain parsing follows the listener from the next JSON call onward, even
	 * when an instance was already built lazily.
	 */
	public void setErrorListener(IValueCallback<RegisterErrorListenerCallResponse> _listener) {
		m_errorListener = _listener;
		if (m_errorListener != null) {
			m_gson = new GsonBuilder().registerTypeAdapter(RootChaynsCall.class, new CallAnnotationDeserializer<RootChaynsCall>()).create();
		} else {
			m_gson = new Gson();
		}
	}

	/**
	 * Ignores its parameters; it needs only a hosting activity before posting a tap-selection
	 * event of the TAPPID type with a fixed id and no extra data.
	 */
	private void openUserPage(ArrayList<String> alParams) {
		if (m_Activity != null) {
			EventBus.getInstance().post(new OnSelectTapEvent(-2, null, OnSelectTapEvent.TapEventType.TAPPID, false));
		}
	}

	private void refreshAccountData() {
		AccountManager.getInstance().loadAccountData();
	}

	private void logout() {
		LoginManager.getInstance().logout(false);
	}

	/**
	 * The extra parameter is stored on the web view before the renewal starts, so whatever the web
	 * view does after the renewal can see it.
	 */
	private void tobitRenewToken() {
		if (m_html5WebView != null) {
			m_html5WebView.setTobitLoginExtraParams("RenewToken=true");
		}
		LoginManager.getInstance().renewWebToken();
	}

	/**
	 * Logs at error level on every login request. An optional first parameter, with quotes and
	 * spaces removed, is stored on the web view as login extra parameters before the login starts;
	 * without a hosting activity nothing happens at all.
	 */
	private void tobitLogin(ArrayList<String> alParams) {
		Logger.e("TobitLogin Tobit Login");
		if (m_Activity != null) {
			if (m_html5WebView != null && alParams != null && alParams.size() > 0) {
				String param = alParams.get(0);
				if (param != null && param.length() > 0) {
					m_html5WebView.setTobitLoginExtraParams(trimString(param, true));
				}
			}
			LoginManager.getInstance().login(m_Activity, false);
		}
	}

	/**
	 * Only runs when the handler is hosted by the login activity; it passes the activity's
	 * Facebook callback manager and the permissions the web view reports.
	 */
	private void tobitFacebookLogin() {
		Logger.e("TobitLogin Silent Facebook");
		if (m_Activity instanceof TobitLoginActivity) {
			LoginManager.getInstance().silentFacebookConnect(getActivity(), getFacebookCallbackManager(), getWebView().getFBPermissions());
		}
	}

	/**
	 * Performs a direct sign-in from a login structure the page sends, then closes the login
	 * activity. It acts only when hosted by that activity, and the activity is closed whether or
	 * not the structure held usable credentials.
	 */
	private void tobitWebTokenLogin(ArrayList<String> alParams) {
		Logger.e("TobitLogin WebToken");
		if (alParams.size() > 0) {
			if (m_Activity instanceof TobitLoginActivity) {
				// Quotes and spaces are removed before URL decoding, so a structure whose values
				// contain spaces loses them.
				String strLoginStruct = trimString(alParams.get(0), true);
				if (strLoginStruct != null) {
					try {
						strLoginStruct = URLDecoder.decode(strLoginStruct, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// After decoding, a value that still begins with a quote is unwrapped by
					// dropping its first and last characters; a failure in doing so is printed and
					// the value is kept.
					if (strLoginStruct.charAt(0) == '\'' || strLoginStruct.charAt(0) == '"') {
						try {
							strLoginStruct = strLoginStruct.substring(1, strLoginStruct.length() - 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				JSONObject jsonLoginStruct = null;
				try {
					// A structure that is not valid JSON leaves the object null, so no credentials
					// are read and only the activity is closed.
					jsonLoginStruct = new JSONObject(strLoginStruct);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String webToken = null;
				String userName = null;
				String password = null;

				if (jsonLoginStruct != null) {
					if (jsonLoginStruct.has("TobitAccessToken")) {
						try {
							webToken = jsonLoginStruct.getString("TobitAccessToken");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonLoginStruct.has("Alias")) {
						try {
							userName = jsonLoginStruct.getString("Alias");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					if (jsonLoginStruct.has("Password")) {
						try {
							password = jsonLoginStruct.getString("Password");
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}

				// All three fields must be present; any existing Facebook session is logged out
				// first so the new session starts as the only login.
				if (webToken != null && userName != null && password != null) {
					if (LoginManager.getInstance().isFBLoggedIn()) {
						LoginManager.getInstance().logout(true);
					}
					LoginManager.getInstance().openTobitSession(webToken, userName, password);
				}

				((TobitLoginActivity)m_Activity).closeActivity();
			}
		}
	}

	/**
	 * Builds a select dialog from three parameters: a callback name, a dialog description object
	 * and an item array, both possibly URL-encoded and quote-wrapped. When a selection is made,
	 * the chosen items are sent back to the callback as a JSON array; the Facebook-friends variant
	 * sends friend objects instead.
	 */
	private void showSelectDialog(ArrayList<String> alParams, boolean _fbFriendsSelect) {
		if (alParams.size() > 2) {
			String callback = trimString(alParams.get(0), true);
			// A missing, empty or literal "null" callback stops the command; its parentheses are
			// removed so "onPick()" becomes "onPick".
			if (callback != null && !TextUtils.isEmpty(callback) && !callback.equalsIgnoreCase("null")) {
				callback = callback.replace("(", "").replace(")", "");
				// The description keeps its quotes at this point, because URL decoding comes first
				// and the wrapper is removed afterwards. Example: "'{…}'" decodes to the same
				// quoted text and is then unwrapped to "{…}".
				String strDialogStruct = alParams.get(1);
				if (strDialogStruct != null) {
					try {
						strDialogStruct = URLDecoder.decode(strDialogStruct, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					if (strDialogStruct.charAt(0) == '\'' || strDialogStruct.charAt(0) == '"') {
						try {
							strDialogStruct = strDialogStruct.substring(1, strDialogStruct.length() - 1);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

				JSONObject jsonDialogStruct = null;
				try {
					// An unparsable description leaves the object null, and the check below then
					// shows no dialog.
					jsonDialogStruct = new JSONObject(strDialogStruct);
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// The item array is decoded and unwrapped by the same rule as the description.
				String strDialogItems = alParams.get(2);
				if (strDialogItems != null) {
					try {
						strDialogItems = URLDecoder.decode(strDialogItems, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}

					if (strDialogItems.charAt(0) == '\'' || strDialogItems.charAt(0) == '"') {
						try {
							strDialogItems = strDialogItems.substring(1, strDialogItems.length() - 1);
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

				JSONArray jsonItems = null;
				try {
					jsonItems = new JSONArray(strDialogItems);
				} catch (JSONException e1) {
					e1.printStackTrace();

				}
				// A normal dialog needs at least one item in the array; the friends variant may be
				// shown with an empty or unparsable array.
				if (jsonDialogStruct != null && ((jsonItems != null && jsonItems.length() > 0) || _fbFriendsSelect)) {
					String title = null;
					String message = null;
					String positiveButton = null;
					String negativeButton = null;
					boolean quickfinder = false;
					boolean multiselection = false;
					boolean displayme = false;
					ArrayList<ChaynsSelectDialogListItem> items = new ArrayList<ChaynsSelectDialogListItem>();
					ArrayList<String> fbItems = new ArrayList<String>();
					if (jsonDialogStruct.has("Headline")) {
						try {
							title = jsonDialogStruct.getString("Headline");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					if (jsonDialogStruct.has("Text")) {
						try {
							message = jsonDialogStruct.getString("Text");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					// Each button entry that has both Text and Value is examined: a positive Value
					// makes its text the positive button, and zero or less makes it the negative
					// one. When several buttons map to the same side, the last one wins; a Value
					// that is not a number stays -1 and so counts as negative.
					if (jsonDialogStruct.has("Buttons")) {
						JSONArray buttons = null;
						try {
							buttons = jsonDialogStruct.getJSONArray("Buttons");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
						if (buttons != null) {
							for (int i = 0; i < buttons.length(); i++) {
								JSONObject button = null;
								try {
									button = buttons.getJSONObject(i);
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
								if (button != null) {
									if (button.has("Text") && button.has("Value")) {
										String text = null;
										try {
											text = button.getString("Text");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										int value = -1;
										try {
											value = button.getInt("Value");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}

										if (value > 0) {
											positiveButton = text;
										} else if (value <= 0) {
											negativeButton = text;
										}
									}
								}
							}
						}
					}
					// Selection, Quickfind and DisplayMe are integer flags where any value above
					// zero turns the option on; a missing or non-numeric flag keeps the default
					// false.
					if (jsonDialogStruct.has("Selection")) {
						try {
							if (jsonDialogStruct.getInt("Selection") > 0) {
								multiselection = true;
							} else {
								multiselection = false;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					if (jsonDialogStruct.has("Quickfind")) {
						try {
							if (jsonDialogStruct.getInt("Quickfind") > 0) {
								quickfinder = true;
							} else {
								quickfinder = false;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					if (jsonDialogStruct.has("DisplayMe")) {
						try {
							if (jsonDialogStruct.getInt("DisplayMe") > 0) {
								displayme = true;
							} else {
								displayme = false;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}

					// The friends list is always searchable, whatever the Quickfind flag says.
					if (_fbFriendsSelect) {
						quickfinder = true;
					}

					if (jsonItems != null) {
					for (int i = 0; i < jsonItems.length(); i++) {
						// In friends mode each array entry is taken as a plain string; otherwise
						// each entry must be an object.
						if (_fbFriendsSelect) {
							try {
								fbItems.add(jsonItems.getString(i));
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
						} else {
							JSONObject item = null;
							try {
								item = jsonItems.getJSONObject(i);
							} catch (JSONException e1) {
								e1.printStackTrace();
							}
							if (item != null) {
								String text = null;
								Object o = null;
								boolean preselect = false;
								String imageURL = null;
								if (item.has("Text")) {
									try {
										text = item.getString("Text");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								if (item.has("Value")) {
									try {
										o = item.get("Value");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								if (item.has("Preselect")) {
									try {
										preselect = item.getBoolean("Preselect");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								if (item.has("Image")) {
									try {
										imageURL = item.getString("Image");
									} catch (JSONException e1) {
										e1.printStackTrace();
									}
								}
								// Items without a Value are dropped; kept items hold their whole
								// source object, so the callback can send back exactly what the
								// page supplied.
								if (o != null) {
									ChaynsSelectDialogListItem dialogItem = new ChaynsSelectDialogListItem(imageURL, null, o, text, preselect);
									dialogItem.setJSONObject(item);
									items.add(dialogItem);
								}
							}
						}
						}
					}

					final String finalCallback = callback;

					if (_fbFriendsSelect) {
						// The friends dialog gets the activity's Facebook callback manager; the
						// two zero arguments are passed the same way to both dialog variants.
						ChaynsDialogManager.showFBFriendsDialog(m_Activity, getFacebookCallbackManager(), title, message, positiveButton, null, negativeButton, null, multiselection, fbItems, displayme, 0, 0,
								new IValueCallback<ArrayList<ChaynsSelectDialogListItem>>() {
									@Override
									public void callback(ArrayList<ChaynsSelectDialogListItem> Value) {
										// A null result, for example when no selection is
										// returned, still produces a reply with an empty array.
										JSONArray array = new JSONArray();
										if (Value != null) {
											for (int i = 0; i < Value.size(); i++) {
												array.put(Value.get(i).getFBJSONObject());
											}
										}
										injectJavascript("javascript:" + finalCallback + "(" + array.toString() + ")");
									}
								});
					} else {
						// If every item was dropped for lacking a Value, no dialog is shown and
						// the callback is never called.
						if (items.size() > 0) {
							ChaynsDialogManager.showSelectDialog(m_Activity, title, message, positiveButton, null, negativeButton, null, multiselection, quickfinder, items, 0, 0,
									new IValueCallback<ArrayList<ChaynsSelectDialogListItem>>() {
										@Override
										public void callback(ArrayList<ChaynsSelectDialogListItem> Value) {
											JSONArray retval = new JSONArray();
											if (Value != null && Value.size() > 0) {
												for (int i = 0; i < Value.size(); i++) {
													retval.put(Value.get(i).getJSONObject());
												}
											}
											injectJavascript("javascript:" + finalCallback + "(" + retval.toString() + ")");
										}
									});
						}
					}
				}
			}
		}
	}

	/**
	 * Plays one of three fixed sounds by index, only while an FTL callback is registered on the
	 * web view, which is set by startFTL. A non-numeric index returns at once; indexes other than
	 * 0, 1 and 2 are ignored.
	 */
	private void playFTLSound(ArrayList<String> alParams) {
		if (alParams.size() > 0) {
			int soundIndex;

			try {
				soundIndex = Integer.parseInt(alParams.get(0));
			} catch (Exception ex) {
				ex.printStackTrace();
				return;
			}

			// Requiring the FTL callback means a sound can only be played between the start of an
			// FTL session and its stop.
			if (m_Activity != null &&  m_html5WebView != null && m_html5WebView.hasCallback(ChaynsWebViewCallback.FTL)) {

				switch (soundIndex) {
					case 0:
						FTLManager.getINSTANCE().PlayCheeringSound(m_Activity);
						break;
					case 1:
						FTLManager.getINSTANCE().PlayGoalSound(m_Activity);
						break;
					case 2:
						FTLManager.getINSTANCE().PlayKickoffSound(m_Activity);
						break;
				}
			}
		}
	}

		/**
		 * Starts or stops an FTL session. Any function name other than "null" registers a callback
		 * that reports events and status to the page and then initializes the FTL manager once
		 * microphone permission is granted; "null" removes the callback and stops the game.
		 */
		private void startFTL(ArrayList<String> alParams) {
			if (alParams.size() > 0) {
				// Parentheses, semicolons and both quote kinds are removed, so "'onFtl();'"
				// becomes "onFtl".
				String strFunctionName = alParams.get(0).replace("(", "").replace(")", "").replace(";", "").replace("'", "").replace("\"", "");

				if (m_html5WebView != null && m_Activity != null) {

					if (strFunctionName != null && !strFunctionName.equalsIgnoreCase("null")) {

						m_html5WebView.setCallback(ChaynsWebViewCallback.FTL, new IValueCallback<OnFTLCallback>() {
							@Override
							public void callback(OnFTLCallback Value) {
								// The reply object holds an "event" entry and/or a "status" entry,
								// each with a numeric code and the callback's text as description;
								// an entry is left out when its source is null, so the page may
								// receive "{}".
								JSONObject retval = new JSONObject();
								if (Value.getEvent() != null) {
									JSONObject event = new JSONObject();
									try {
										event.put("code", Value.getEvent().getValue());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									try {
										event.put("description", Value.getText());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									try {
										retval.put("event", event);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								if (Value.getStatus() != null) {
									JSONObject status = new JSONObject();
									try {
										status.put("code", Value.getStatus().getValue());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									try {
										status.put("description", Value.getText());
									} catch (JSONException e) {
										e.printStackTrace();
									}

									try {
										retval.put("status", status);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								injectJavascript("javascript:" + strFunctionName + "(" + retval.toString() + ")");
							}
						});

						// The callback is registered before the permission check, so if permission
						// is denied the callback stays registered but the manager is never
						// initialized.
						PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.MICROPHONE, new IValueCallback<Boolean>() {
							@Override
							public void callback(Boolean Value) {
								if (Value) {
									FTLManager.getINSTANCE().Initialize(m_Activity);
								}
							}
						});

					} else {
						m_html5WebView.removeCallback(ChaynsWebViewCallback.FTL);
						FTLManager.getINSTANCE().StopGame();
					}
				}
			}
		}

    public void ShowOrHideBackButton(boolean _bShow, String _strFunction) {
	    Logger.enter();
	    if (m_html5WebView != null) {
		    String strUrl = "slitte://";
		    if (_bShow) {
			    strUrl = strUrl + "showBackButton," + _strFunction.substring(1, _strFunction.length() - 1);
		    } else
			    strUrl = strUrl + "hideBackButton";

		    m_html5WebView.initURLTabBackEvent(strUrl);
	    }
    }

	public void ShowOrHideCaptionButton(boolean _bShow, String _strName, String _strFunction) {
		Logger.enter();
		if (m_html5WebView != null) {
			String strUrl = "slitte://";
			if (_bShow) {
				strUrl = strUrl + "ShowCaptionButton=" + _strName.substring(1, _strName.length() - 1) + "," + _strFunction.substring(1, _strFunction.length() - 1);
			} else
				strUrl = strUrl + "HideCaptionButton";

			m_html5WebView.initURLTabCaptionButton(strUrl);
		}
	}

	public void selectPicture(String _strPictureUrl) {
		Logger.enter();
		if (!TextUtils.isEmpty(_strPictureUrl)) {
			String s = _strPictureUrl.replace("'", "").replace(" ", "");
			if (!s.startsWith("http://") && !s.startsWith("https://")) {
				s = "http://" + s;
			}
			SliderNine sliderNine = SliderNine.Builder.build();
			sliderNine.add(new Image(Uri.parse(s).toString()));
			sliderNine.start(m_Activity);
		}
	}

	/**
	 * Cleans the address with the same rules as selectPicture and hands it to the full-screen
	 * video activity as an intent extra.
	 */
	public void showVideo(String _strVideoUrl) {
		Logger.enter();
		if (!TextUtils.isEmpty(_strVideoUrl)) {
			String s = _strVideoUrl.replace("'", "").replace(" ", "");
			if (!s.startsWith("http://") && !s.startsWith("https://")) {
				s = "http://" + s;
			}
			Intent intent = new Intent(m_Activity, FullScreenVideoActivity.class);
			intent.putExtra(FullScreenVideoActivity.INTENT_EXTRA_URL, Uri.parse(s).toString());
			m_Activity.startActivity(intent);
		}
	}

	/**
	 * The two activity types name their pull-to-refresh method differently, so each is called
	 * through its own cast; any other activity type ignores the request.
	 */
	public void enablePTR(boolean _bEnabled) {
		Logger.enter();
		if (m_html5WebView != null && m_Activity != null) {
			if (m_Activity instanceof SlitteActivity) {
				((SlitteActivity) m_Activity).pullToRefresh(_bEnabled);
			} else
			if (m_Activity instanceof BaseFragmentWebActivity) {
				((BaseFragmentWebActivity) m_Activity).pulltoRefresh(_bEnabled);
			}

		}
	}

	/**
	 * Shows or hides the activity's progress bar; only the two web-hosting activity types support
	 * it, and others ignore the request.
	 */
	public void showWaitcursor(boolean _bShow) {
		Logger.enter();
		if (m_Activity != null && m_Activity instanceof SlitteActivity) {
			if (_bShow) {
				((SlitteActivity) m_Activity).showProgressBar();
			} else {
				((SlitteActivity) m_Activity).hideProgressBar();
			}
		} else if (m_Activity instanceof BaseFragmentWebActivity) {
			if (_bShow) {
				((BaseFragmentWebActivity) m_Activity).showProgressBar();
			} else {
				((BaseFragmentWebActivity) m_Activity).hideProgressBar();
			}
		}
	}

	/**
	 * Posts a tab-selection event on the UI thread. The URL parameters lose their first and last
	 * characters, which are expected to be quotes, and the tab name loses every single quote;
	 * example "'news'" and "'id=3'" post tab "news" with "id=3".
	 */
	public void selectTab(String _strTab, String _strUrlParams) {
		Logger.enter();
		if (!TextUtils.isEmpty(_strTab)) {
			if (!TextUtils.isEmpty(_strUrlParams)) {
				_strUrlParams = _strUrlParams.substring(1, _strUrlParams.length() - 1);
			}
			final String f_strTab = _strTab.replace("'", "");
			final String f_strUrlParams = _strUrlParams;
			if (getActivity() != null) {
				// Posting from the UI thread matters because chaynsCall runs on the JavaScript
				// bridge thread and the event's receivers may touch views.
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						EventBus.getInstance().post(new OnSelectTapEvent(f_strTab, f_strUrlParams));
					}
				});
			}
		}
	}

	/**
	 * Only single quotes are removed from the album name before the event is posted; spaces are
	 * kept.
	 */
	public void selectAlbum(String _strAlbum) {
		Logger.enter();
		if (!TextUtils.isEmpty(_strAlbum)) {
			String s = _strAlbum.replace("'", "");
			EventBus.getInstance().post(new OnSelectAlbumEvent(s));
		}
	}

	public void startExternalLink(String strParams) {
		Logger.enter();
		if (!TextUtils.isEmpty(strParams)) {
			String strURL = strParams.replaceAll("'", "");
			if (!strURL.startsWith("http://") && !strURL.startsWith("https://")) {
				strURL = "http://" + strURL;
			}
			Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse(strURL));
			m_Activity.startActivity(intent);
		}
	}

	/**
	 * Starts or stops live location updates for the page. A real function name registers a
	 * callback that sends longitude, latitude and speed to it, and updates begin once location
	 * permission is granted; a literal "null" stops the updates and removes the callback.
	 */
	private void requestLiveGeolocation(String _strFunction) {
		if (m_html5WebView != null) {
			final String geoFunction = trimString(_strFunction);
			if (geoFunction != null && !geoFunction.equalsIgnoreCase("null")) {
				m_html5WebView.setCallback(ChaynsWebViewCallback.GEO_LOCATION, new IValueCallback<Float>() {
					@Override
					public void callback(Float _speed) {
						// Coordinates come from preferences written elsewhere, with "-1.0" when
						// none has been stored yet; only the speed arrives with the callback.
						String strLong = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LONG", "-1.0");
						String strLat = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LAT", "-1.0");
						// The name is cut before its "(" if it has one. Example: "onGeo()" becomes
						// "onGeo" and then "onGeo(\"lon\",\"lat\",\"speed\")"; a name without
						// parentheses such as "onGeo" is used whole.
						String t_strFunction = geoFunction.substring(0, geoFunction.length() - 1);
						String strFunctionName = t_strFunction.contains("(") ? t_strFunction.substring(0, t_strFunction.indexOf("(")) : geoFunction;
						strFunctionName += "(\"" + strLong + "\",\"" + strLat + "\",\"" + _speed + "\")";

						injectJavascript("javascript:" + strFunctionName);
					}
				});

				PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
					@Override
					public void callback(Boolean Value) {
						if (Value) {
							m_html5WebView.startLiveGeoLocation(true);
						}
					}
				});
			} else {
				m_html5WebView.stopLiveGeoLocation();
				m_html5WebView.removeCallback(ChaynsWebViewCallback.GEO_LOCATION);
			}
		}
	}

	/**
	 * Sends the page's back request through the activity's normal back handling, so it acts
	 * exactly like the system back key.
	 */
	private void navigateBack() {
		m_Activity.onBackPressed();
	}

	/**
	 * Shows a dialog with caption, body and up to two button labels taken from parameters 1 to 4,
	 * and reports the dialog's Integer result to the function named by parameter 0. At least one
	 * parameter after the function is required; labels that are missing stay null.
	 */
	public void showDialog(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() >= 2) {
			String captionText = null;
			String bodyText = null;
			String button1Text = null;
			String button2Text = null;

			boolean found;

			for (int i = 1; i < _arrayParams.size(); i++) {
				String value = _arrayParams.get(i);
				value = value.trim();

				// A value that both starts and ends with a quote loses its first and last
				// characters, in either quote style.
				if (
						(value.startsWith("'") || value.startsWith("\"")) &&
								(value.endsWith("'") || value.endsWith("\""))
						) {
					value = value.substring(1, value.length() - 1);
				}

				// Removes spaces at the start of every line of the value, not just the first.
				value = value.replaceAll("(?m)^ +", "");

				found = false;
				for (int j = 0; j < value.length(); j++) {
					if (!value.substring(j, j + 1).contentEquals(" ")) {
						found = false;
						break;
					}
					found = true;
				}
				if (found) {
					value = null;
				}


				// The loop index decides which field each value fills; values past the fourth are
				// read but unused.
				switch (i) {
					case 1:
						captionText = value;
						break;
					case 2:
						bodyText = value;
						break;
					case 3:
						button1Text = value;
						break;
					case 4:
						button2Text = value;
						break;
				}
			}

			String jsFunction = _arrayParams.get(0);
			// The function name loses parentheses, semicolons and quotes, so "'done();'" becomes
			// "done".
			final String strFunctionName = jsFunction.replace("(", "").replace(")", "").replace(";", "").replace("'", "").replace("\"", "");

			ChaynsDialogManager.showDialog(m_Activity, captionText, bodyText, button1Text, null, button2Text, null, 0, 0, new IValueCallback<Integer>() {
				@Override
				public void callback(Integer Value) {
					injectJavascript("javascript:" + strFunctionName + "(" + Value + ")");
				}
			});
		}
	}

	/**
	 * Replies 'true' or 'false' as a quoted string to the named function, depending on whether the
	 * user is in the group given by the second parameter. The group is checked both as a number
	 * and as text; with no second parameter, the caught index error leaves the check value null
	 * and the reply is 'false'.
	 */
	private void isUACMember(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			String strFunctionName = _arrayParams.get(0).replace("(", "").replace(")", "").replace(";", "").replace("'", "").replace("\"", "");
			String checkValue = null;

			try {
				checkValue = _arrayParams.get(1);
			} catch (Exception e) {
				e.printStackTrace();

			}

			if (checkValue != null) {

				checkValue = checkValue.replace("'", "").replace("\"","");

				// Stays -1 when the value is not numeric, so only the text check can match.
				int groupID = -1;

				try {
					groupID = Integer.parseInt(checkValue);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (SlitteApp.isInUACGroup(groupID) || SlitteApp.isInUACGroup(checkValue)) {
					injectJavascript("javascript:" + strFunctionName + "('true')");
					return;
				}
			}
			injectJavascript("javascript:" + strFunctionName + "('false')");
		}
	}

	/**
	 * Replies with the global-information object built for the web view's tab, or for no tab when
	 * the view is not tagged with one. A tagged view is also marked as a chayns website as a side
	 * effect of this request.
	 */
	private void getGlobalInformation(ArrayList<String> _arrayParams) {
        if (_arrayParams.size() > 0) {
            String strFunctionName = _arrayParams.get(0).replace("(", "").replace(")", "").replace(";", "").replace("'", "").replace("\"", "");
            Tab tab = null;

			if (m_html5WebView != null && m_html5WebView.getTag() != null && m_html5WebView.getTag() instanceof Tab) {
                m_html5WebView.setIsChaynsWebsite(true);
                tab = (Tab) m_html5WebView.getTag();
            }

            String result = GlobalInformation.getGlobalInformation(tab).toString();
            injectJavascript("javascript:" + strFunctionName + "(" + result + ")");
        }
    }

	/**
	 * Vibrates once for the given number of milliseconds, 200 by default. Spaces and quotes are
	 * removed first, so "'500'" gives 500; an unparsable value keeps the default. Pattern {0,
	 * duration} means no delay before vibrating, and -1 means no repeat.
	 */
	private void vibrate(ArrayList<String> _arrayParams) {
		int duration = 200;
		if (!_arrayParams.isEmpty()) {
			String s = _arrayParams.get(0).replace(" ", "").replace("'", "").replace("\"", "");
			try {
				duration = Integer.valueOf(s);
			} catch (Exception e) {
			}
		}
		// Any failure while getting or using the vibrator is caught and ignored.
		try {
			Vibrator v = (Vibrator) SlitteApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = {0, duration};
			v.vibrate(pattern, -1);
		} catch(Exception e) {
		}
	}

	/**
	 * Lets the user pick a gallery image or take a photo once camera permission is granted, and
	 * sends the resulting value to the named function through the upload-image callback. Without
	 * permission the function gets an empty string at once.
	 */
	private void fileChooser(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			final String strFunctionName = _arrayParams.get(0).replace("(", "").replace(")", "").replace(";", "").replace("'", "").replace("\"", "");

			PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.CAMERA, new IValueCallback<Boolean>() {
				@Override
				public void callback(Boolean Value) {
					if (Value) {
						// Registered before the chooser is launched so the result handler can find
						// it when the chosen image comes back.
						m_html5WebView.setCallback(ChaynsWebViewCallback.UPLOAD_IMAGE, new IValueCallback<String>() {
							@Override
							public void callback(String Value) {
								injectJavascript("javascript:" + strFunctionName + "('" + Value + "')");
							}
						});

						// The gallery pick is the main intent, and the camera capture is added as
						// an extra initial intent, so both choices show in one chooser.
						Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						pickIntent.setType("image/*");

						Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes its photo to this fixed cache.jpg path, which the
						// result handling can then read.
						File newdir = new File(FileManager.getImagePath(
								SlitteApp.getAppContext(),
								FileManager.eImageTypes.CameraPicture,
								"cache.jpg"));
						try {
							File.createTempFile("cache.jpg", null, new File(FileManager.getAppPath(SlitteApp.getAppContext()) + "/images/cameratemp"));
						} catch (IOException e) {
							e.printStackTrace();
						}
						Uri ouputFile = Uri.fromFile(newdir);
						takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, ouputFile);

						String pickTitle = SlitteApp.getAppContext().getResources().getString(R.string.chaynscall_file_chooser);
						Intent chooserIntent = Intent.createChooser(pickIntent, pickTitle);
						chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{takePhotoIntent});

						// Marks the web view as waiting for a picture before the chooser starts;
						// the result arrives at the activity under the request code passed here.
						m_html5WebView.setIsChoosePicture(true);
						m_Activity.startActivityForResult(chooserIntent, 8247);
					} else {
						injectJavascript("javascript:" + strFunctionName + "('')");
					}
				}
			});


		}
	}

	/**
	 * Stores the playback stream address, with spaces and quotes removed, for the play command to
	 * use; the value "0" clears the stored address. Exactly one parameter is required.
	 */
	private void setStreamURL(ArrayList<String> _arrayParams) {
		if (_arrayParams != null && _arrayParams.size() == 1) {
			String streamURL = _arrayParams.get(0).replace(" ", "").replace("'", "").replace("\"", "");
			if (streamURL != null) {
				if (streamURL.equalsIgnoreCase("0")) {
					Preferences.setPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null);
				} else {
					Preferences.setPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", streamURL);
				}
			}
		}
	}

	/**
	 * Value 0 hides and value 1 shows the play/pause button through an event; other numbers are
	 * ignored and a non-numeric value returns. Exactly one parameter is required.
	 */
	private void setPlayPauseIcon(ArrayList<String> _arrayParams) {
		if (_arrayParams != null && _arrayParams.size() == 1) {
			String tmpvalue = _arrayParams.get(0).replace(" ", "").replace("'", "").replace("\"", "");
			if (tmpvalue != null) {
				int value;
				try {
					value = Integer.valueOf(tmpvalue);
				} catch (Exception e) {
					return;
				}
				if (value == 0) {
					//HIDE PLAY ICON
					EventBus.getInstance().post(new OnShowPlayPauseButton(false));
				} else if (value == 1) {
					//SHOW PLAY ICON

					EventBus.getInstance().post(new OnShowPlayPauseButton(true));
				}
			}
		}
	}

	/**
	 * Value 0 stops the audio stream service when a stream is playing; value 1 starts it when
	 * nothing is playing and an address is stored in preferences or in the app settings. Other
	 * numbers are ignored.
	 */
	private void setPlayPause(ArrayList<String> _arrayParams) {
		if (_arrayParams != null && _arrayParams.size() == 1) {

			String tmpvalue = _arrayParams.get(0).replace(" ", "").replace("'", "").replace("\"", "");
			if (tmpvalue != null) {
				int value;
				try {
					value = Integer.valueOf(tmpvalue);
				} catch (Exception e) {
					return;
				}

				if (value == 0) {
					//PAUSE
					if (SlitteApp.isPlayStream()) {
						Intent intent = new Intent(m_Activity, AudioStreamService.class);
						intent.setAction(AudioStreamService.ACTION_STOP_STREAM);
						intent.putExtra(AudioStreamService.INTENT_EXTRA_STREAM_URL, "stop");
						m_Activity.startService(intent);
					}
				} else if (value == 1) {
					//PLAY
					if (!SlitteApp.isPlayStream() && (Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null) != null || (SlitteApp.getSettings() != null && SlitteApp.getSettings().getStreamURL() != null))) {
						String streamurl = null;
						// The settings stream address, when present, is the one sent to the
						// service.
						if (SlitteApp.getSettings() != null && SlitteApp.getSettings().getStreamURL() != null) {
							streamurl = SlitteApp.getSettings().getStreamURL();
						}

						Intent intent = new Intent(m_Activity, AudioStreamService.class);
						intent.setAction(AudioStreamService.ACTION_START_STREAM);
						intent.putExtra(AudioStreamService.INTENT_EXTRA_STREAM_URL, streamurl);
						m_Activity.startService(intent);
					}
				}
			}
		}
	}

	/**
	 * Each parameter is a "key=value" pair once spaces and quotes are removed; only
	 * PREF_AUDIO_PLAY_IN_BACKGROUND is understood, and it is stored as true for 1 and false for 0.
	 * Example "'PREF_AUDIO_PLAY_IN_BACKGROUND=1'" stores true.
	 */
	private void setSettings(ArrayList<String> _arrayParams) {
		if (_arrayParams != null && _arrayParams.size() > 0) {
			for (String string : _arrayParams) {
				if (string != null) {
					String[] keys = string.replace(" ", "").replace("'", "").replace("\"", "").split("=");
					// Pairs that do not split into exactly two parts, for example text without "="
					// or with a second "=", are skipped.
					if (keys != null && keys.length == 2) {
						String key = keys[0];
						String tmpvalue = keys[1];

						if (key.equalsIgnoreCase("PREF_AUDIO_PLAY_IN_BACKGROUND")) {
							if (tmpvalue != null) {
								int value;
								try {
									value = Integer.valueOf(tmpvalue);
								} catch (Exception e) {
									// A non-numeric value ends the whole method, so pairs after it
									// are not processed.
									return;
								}
								if (value == 0 || value == 1) {
									Preferences.setPreference(SlitteApp.getAppContext(), "PREF_AUDIO_PLAY_IN_BACKGROUND", value == 1);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Adds a calendar event from exactly five parameters: name, location, description, start and
	 * end. The text fields keep their spaces and lose only quotes; start and end are integers with
	 * spaces removed.
	 */
	private void saveEvent(ArrayList<String> _arrayParams) {
		Logger.enter();
		if (_arrayParams.size() == 5) {
			final String name = trimString(_arrayParams.get(0), false);
			final String location = trimString(_arrayParams.get(1), false);
			final String description = trimString(_arrayParams.get(2), false);
			int start = -1;
			try {
				start = Integer.valueOf(trimString(_arrayParams.get(3)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			int end = -1;
			try {
				end = Integer.valueOf(trimString(_arrayParams.get(4)));
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (name != null && location != null && description != null) {
				// Start must not be after end and must be positive; an unparsable start or end
				// stays -1 and so blocks the event. Example: start 100 and end 50 adds nothing.
				if (start <= end) {
					if (start > 0) {
						Event event = new Event();
						event.setName(name);
						event.setLocation(location);
						event.setDescription(description);
						event.setStartTimeInt(start);
						event.setEndTimeInt(end);

						StaticMethods.addEventToCalendar(event, m_Activity, true);
					}
				}
			}
		}
	}

	/**
	 * Shows a date, time or combined picker and reports the choice to the callback. Parameters are
	 * callback, mode, initial timestamp, and optional minimum and maximum, all in seconds; each
	 * becomes milliseconds by multiplying by 1000, and unparsable ones stay -1. Example: "'60'"
	 * gives 60000.
	 */
	private void dateTimePicker(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() >= 3) {
			String callback = trimString(_arrayParams.get(0), true);
			if (callback != null) {

				final String mode = trimString(_arrayParams.get(1), true);
				String timestamp = trimString(_arrayParams.get(2), true);

				int iMode = -1;
				try {
					iMode = Integer.valueOf(mode);
				} catch (Exception e) {
					e.printStackTrace();
				}

				long lTimestamp = -1;
				try {
					lTimestamp = Long.valueOf(timestamp) * 1000;
				} catch (Exception e) {
					e.printStackTrace();
				}

				long tminDate = -1;
				if (_arrayParams.size() >= 4) {
					try {
						tminDate = Long.valueOf(trimString(_arrayParams.get(3), true)) * 1000;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				long tmaxDate = -1;
				if (_arrayParams.size() >= 5) {
					try {
						tmaxDate = Long.valueOf(trimString(_arrayParams.get(4), true)) * 1000;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				final long minDate = tminDate;
				final long maxDate = tmaxDate;

				final String callback2 = callback;

				// Mode 1 shows the date picker, 2 the time picker, and 3 the date picker followed
				// by the time picker; any other mode, including an unparsable one, shows nothing.
				switch (iMode) {
					case 1: //Date
						new SlitteDatePicker(m_Activity, lTimestamp, new IValueCallback<Long>() {
							@Override
							public void callback(final Long Value) {
								// Replies are moved onto the UI thread before injectJavascript
								// posts them again.
								m_Activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										injectJavascript("javascript:" + callback2 + "(" + String.valueOf(Value) + ")");
									}
								});
							}
						}, minDate, maxDate);
						break;
					case 2: //Time
						new SlitteTimePicker(m_Activity, lTimestamp, new IValueCallback<Long>() {
							@Override
							public void callback(final Long Value) {
								m_Activity.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										injectJavascript("javascript:" + callback2 + "(" + String.valueOf(Value) + ")");
									}
								});
							}
						}, true, minDate, maxDate);
						break;
					case 3://DateTime
						new SlitteDatePicker(m_Activity, lTimestamp, new IValueCallback<Long>() {
							@Override
							public void callback(final Long DValue) {
								// In the combined mode the date result is multiplied by 1000 to
								// seed the time picker, so that result is in seconds. A negative
								// result is passed straight to the callback and no time picker is
								// shown.
								if (DValue >= 0) {
									new SlitteTimePicker(m_Activity, DValue * 1000, new IValueCallback<Long>() {
										@Override
										public void callback(final Long Value) {
											m_Activity.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													injectJavascript("javascript:" + callback2 + "(" + String.valueOf(Value) + ")");
												}
											});
										}
									}, false, minDate, maxDate);
								} else {
									m_Activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											injectJavascript("javascript:" + callback2 + "(" + String.valueOf(DValue) + ")");
										}
									});
								}
							}
						}, minDate, maxDate);
						break;
				}
			}
		}
	}

	/**
	 * Opens the address in the internal web activity. The address loses quotes and spaces; the
	 * optional title loses only quotes and defaults to the location-name resource. The current
	 * tab's icon is passed when the web view is tagged with a tab.
	 */
	private void showURL(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			String url = trimString(_arrayParams.get(0));
			String title = null;

			if (_arrayParams.size() > 1) {
				title = trimString(_arrayParams.get(1), false);
			}

			Intent intent = new Intent(m_Activity, WebActivity.class);
			intent.putExtra(WebActivity.INTENT_EXTRA_URL_EXTERN, url);
			if (title == null)
				title = SlitteApp.getAppContext().getString(R.string.location_name); // Slitte location
			intent.putExtra(WebActivity.INTENT_EXTRA_TITLE, title);
			intent.putExtra(WebActivity.INTENT_EXTRA_ICON, getTab() != null ? getTab().getIcon() : null);

			m_Activity.startActivity(intent);
		}
	}

	/**
	 * Asks the data service to refresh one kind of data by type code: 0 for all, 1 and 2 for
	 * ticker, 5 for album and 7 for tabs. Any other code, or an unparsable one, starts nothing.
	 */
	private void getSlitteData(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			String strType = _arrayParams.get(0);

			int type = -1;
			try {
				type = Integer.valueOf(trimString(strType, true));
			} catch (Exception e) {
				e.printStackTrace();
			}

			Intent getDataIntent = null;

			switch (type) {
				case 0: //All
					getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.All);
					break;
				case 1: //Link
					getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Ticker);
					break;
				case 2: //News
					getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Ticker);
					break;
				case 5: //Album
					getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Album);
					break;
				case 7: //Tabs
					getDataIntent = SlitteDataService.DataIntentFactory.createDataRequestIntent(Globals.eDataTypes.Tabs);
					break;
			}

			if (getDataIntent != null) {
				SlitteApp.getAppContext().startService(getDataIntent);
			}
		}

	}

	/**
	 * Creates a QR code from the first parameter, with quotes and spaces removed. With a callback
	 * as second parameter, the code is rendered as a 512 by 512 Base64 image and sent back in
	 * quotes; without one, the barcode activity shows the code instead.
	 */
	private void createQRCode(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			String strQRCodeData = _arrayParams.get(0);
			strQRCodeData = trimString(strQRCodeData);

			if (strQRCodeData != null && strQRCodeData.length() > 0 && !TextUtils.isEmpty(strQRCodeData)) {
				if (_arrayParams.size() > 1) {
					String strCallback = trimString(_arrayParams.get(1), true);
					// A callback without a web view produces no reply and no screen, because the
					// else branch only applies when there is no second parameter.
					if (strCallback != null && m_html5WebView != null) {
						strCallback = strCallback.replace("(", "").replace(")", "");

						String qrCodeData = BarcodeUtils.createQRCodeBase64(strQRCodeData, 512, 512);
						injectJavascript("javascript:"+ strCallback+"('" + qrCodeData + "')");
						}
				} else if (m_Activity != null) {
					Intent barcodeIntent = new Intent(SlitteApp.getAppContext(), BarcodeActivity.class);
					barcodeIntent.putExtra(BarcodeActivity.INTENT_QR_CODE_DATA, strQRCodeData);
					m_Activity.startActivity(barcodeIntent);
				}
			}
		}
	}

	/**
	 * Opens the camera scanner once camera permission is granted; the decoded text comes back
	 * through the QR-code callback. The callback is registered before the permission check so it
	 * is in place when the camera activity returns.
	 */
	private void scanQRCode(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			String qrCodeFunction = trimString(_arrayParams.get(0), true);

			if (m_html5WebView != null && m_Activity != null) {
				if (qrCodeFunction != null && !TextUtils.isEmpty(qrCodeFunction)) {
					final String fqrCodeFunction = qrCodeFunction.replace("(", "").replace(")", "");

					m_html5WebView.setCallback(ChaynsWebViewCallback.QR_CODE, new IValueCallback<String>() {
						@Override
						public void callback(String _data) {
							// JSONObject.quote escapes the scanned text into a valid JavaScript
							// string literal, so quotes or backslashes in the code cannot break
							// the injected call.
							injectJavascript("javascript:" + fqrCodeFunction + "(" + JSONObject.quote(_data) + ");");
						}
					});

					PermissionManager.checkPermission(getActivity(), PermissionManager.PERMISSIONS.CAMERA, new IValueCallback<Boolean>() {
						@Override
						public void callback(Boolean Value) {
							if (Value) {
								Intent camera = new Intent(SlitteApp.getAppContext(), CameraActivity.class);
								m_Activity.startActivityForResult(camera, CameraActivity.REQUEST_IMAGE_CAPTURE);
							}
						}
					});
				}
			}
		}
	}

	/**
	 * Sends the stored beacon history as a JSON array to the callback. The optional second
	 * parameter is passed to the history store as an id; when it is absent or not numeric, -1 is
	 * passed. A null result from the store sends no reply.
	 */
	private void getBeaconHistory(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			String callback = trimString(_arrayParams.get(0), true);
			if (m_html5WebView != null && callback != null && !TextUtils.isEmpty(callback)) {
				callback = callback.replace("(", "").replace(")", "");
				int dbid = -1;

				if (_arrayParams.size() > 1) {
					try {
						dbid = Integer.valueOf(trimString(_arrayParams.get(1), true));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				ArrayList<BeaconModel> beacons = DBBeaconHistoryManager.getInstance().getBeacons(dbid);

				if (beacons != null) {
					JSONArray retval = new JSONArray();

					for (int i = 0; i < beacons.size(); i++) {
						retval.put(beacons.get(i).toJSONForHistory());
					}

					injectJavascript("javascript:" + callback + "(" + retval + ")");
				}
			}
		}
	}

	/**
	 * Sends every stored beacon as a JSON array to the callback; a null list from the store sends
	 * no reply.
	 */
	private void getBeacons(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			String callback = trimString(_arrayParams.get(0), true);
			if (m_html5WebView != null && callback != null && !TextUtils.isEmpty(callback)) {
				callback = callback.replace("(", "").replace(")", "");

				ArrayList<BeaconModel> beacons = DBBeaconManager.getInstance().getBeacons();

				if (beacons != null) {
					JSONArray retval = new JSONArray();

					for (int i = 0; i < beacons.size(); i++) {
						retval.put(beacons.get(i).toJSON());
					}

					injectJavascript("javascript:" + callback + "(" + retval + ")");
				}
			}
		}
	}

	/**
	 * Directs NFC reads to the page as person ids. A usable callback name enables NFC through an
	 * event, registers the callback and removes any RFID callback, so only one NFC mode is active.
	 * "null" or an empty name removes this callback and disables NFC. Devices without NFC ignore
	 * the call.
	 */
	private void setNFCCallbackPersonID(ArrayList<String> _arrayParams) {
		Logger.enter();
		if (_arrayParams.size() > 0) {
			if (StaticMethods.isNFCCompatible(SlitteApp.getAppContext())) {
				String callback = trimString(_arrayParams.get(0), true);
				if (m_html5WebView != null && callback != null && !TextUtils.isEmpty(callback) && !callback.equalsIgnoreCase("null")) {
					final String fcallback = callback.replace("(", "").replace(")", "");
					EventBus.getInstance().post(new OnNFCEvent(true));
					m_html5WebView.setCallback(ChaynsWebViewCallback.NFC_PERSONID, new IValueCallback<String>() {
						@Override
						public void callback(String Value) {
							injectJavascript("javascript:" + fcallback + "('" + Value + "')");
						}
					});
					m_html5WebView.removeCallback(ChaynsWebViewCallback.NFC_RFID);
				} else if (m_html5WebView != null) {
					m_html5WebView.removeCallback(ChaynsWebViewCallback.NFC_PERSONID);
					EventBus.getInstance().post(new OnNFCEvent(false));
				}
			}
		}
	}

	/**
	 * The RFID twin of the person-id setup: registering this callback removes the person-id one,
	 * and "null" or an empty name removes it and disables NFC.
	 */
	private void setNFCCallbackRfid(ArrayList<String> _arrayParams) {
		Logger.enter();
		if (_arrayParams.size() > 0) {
			if (StaticMethods.isNFCCompatible(SlitteApp.getAppContext())) {
				String callback = trimString(_arrayParams.get(0), true);
				if (m_html5WebView != null && callback != null && !TextUtils.isEmpty(callback) && !callback.equalsIgnoreCase("null")) {
					final String fcallback = callback.replace("(", "").replace(")", "");
					EventBus.getInstance().post(new OnNFCEvent(true));
					m_html5WebView.setCallback(ChaynsWebViewCallback.NFC_RFID, new IValueCallback<String>() {
						@Override
						public void callback(String Value) {
							injectJavascript("javascript:" + fcallback + "('" + Value + "')");
						}
					});
					m_html5WebView.removeCallback(ChaynsWebViewCallback.NFC_PERSONID);
				} else if (m_html5WebView != null) {
					m_html5WebView.removeCallback(ChaynsWebViewCallback.NFC_RFID);
					EventBus.getInstance().post(new OnNFCEvent(false));
				}
			}
		}
	}

	/**
	 * Splits the parameters into permission names and URL parameters: any parameter containing
	 * ExecCommand is split at "&", and its pieces are joined into a query string beginning with
	 * "?". Example: "'p1'" and "'ExecCommand=x&y=1'" give permissions [p1] and
	 * "?ExecCommand=x&y=1". Both parts are required, or nothing happens.
	 */
	private void requestPermissions(ArrayList<String> _arrayParams) {
		Logger.enter();
		ArrayList<String> arrayPermissions = new ArrayList<String>();
		String arrayURLParams = "";
		for(String s : _arrayParams) {
			String param = s.replace("'", "").replace(" ", "");
			if(param.contains("ExecCommand")) {
				String[] arrayExecCommand = param.split("&");

				for(String string : arrayExecCommand) {
					// The first piece gets "?" and later pieces, including pieces of further
					// ExecCommand parameters, get "&".
					if(arrayURLParams == ""){
						arrayURLParams += "?" + string;
					} else {
						arrayURLParams += "&" + string;
					}
				}

				continue;
			}

			if (!param.equals("")) {
				arrayPermissions.add(param);
			}
		}

		if (arrayPermissions.size() == 0 || arrayURLParams == "") {
			return;
		}

		if (m_html5WebView != null) {
			// The query string is stored on the web view before the request starts so it is
			// available once the permission flow returns.
			m_html5WebView.setRequestPermissionURLParams(arrayURLParams);
		}

		LoginManager.getInstance().requestPermissions(getActivity(), getFacebookCallbackManager(), arrayPermissions);
	}

	/**
	 * Requests permissions without URL parameters: the last parameter is the callback, cleaned of
	 * quotes, spaces and parentheses, and every earlier non-empty parameter is a permission name.
	 * Example: "'a'", "'b'", "'cb()'" request a and b and later call "cb(true)" or "cb(false)".
	 */
	private void requestPermissionSilent(ArrayList<String> _arrayParams) {
		Logger.enter();
		ArrayList<String> arrayPermissions = new ArrayList<String>();
		String callback = null;
		for (int i = 0; i < _arrayParams.size(); i++) {
			String param = _arrayParams.get(i);

			if (i == _arrayParams.size() - 1) {
				callback = trimString(param, true);
				if (callback != null && !TextUtils.isEmpty(callback) && !callback.equalsIgnoreCase("null")) {
					callback = callback.replace("(", "").replace(")", "");
				}
			} else {
				param = param.replace("'", "").replace(" ", "");

				if (!param.equals("")) {
					arrayPermissions.add(param);
				}
			}
		}

		// Needs at least one permission and a callback; with a single parameter, that parameter is
		// taken as the callback and nothing is requested.
		if (arrayPermissions.size() == 0 || callback == null || callback == "") {
			return;
		}

		if (m_html5WebView != null) {
			final String fCallback = callback;
			m_html5WebView.setCallback(ChaynsWebViewCallback.REQUEST_PERMISSION, new IValueCallback<Boolean>() {
				@Override
				public void callback(Boolean _retval) {
					injectJavascript("javascript:" + fCallback + "(" + _retval + ")");
				}
			});
		}

		LoginManager.getInstance().requestPermissions(getActivity(), getFacebookCallbackManager(), arrayPermissions);
	}

	/**
	 * The web view is flagged before login starts, so the login result can be linked to a connect
	 * request from this page.
	 */
	private void facebookConnect() {
		if (m_html5WebView != null) {
			m_html5WebView.setHasInitiateFacebookConnect(true);
		}
		LoginManager.getInstance().login(m_Activity, true);
	}

	/**
	 * Sets or clears the function that receives Bluetooth search results; a missing, empty or
	 * "null" name clears it, and so does a call with no parameters.
	 */
	private void bluetoothSearch(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0 && m_html5WebView != null) {
			String callback = trimString(_arrayParams.get(0), true);
			if (callback != null && !TextUtils.isEmpty(callback) && !callback.equalsIgnoreCase("null")) {
				callback = callback.replace("(", "").replace(")", "");
			} else {
				callback = null;
			}

			m_html5WebView.setBluetoothCallbackFunction(callback);
		} else if (m_html5WebView != null) {
			m_html5WebView.setBluetoothCallbackFunction(null);
		}
	}

	/**
	 * Connects to a device given a MAC address and UUID, with quotes, spaces and parentheses
	 * removed, plus an optional heartbeat with quotes and spaces removed. A literal "null" address
	 * or UUID is still passed on as text.
	 */
	private void bluetoothConnect(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 1) {
			if (m_html5WebView != null) {
				String macAddress = trimString(_arrayParams.get(0), true);
				if (macAddress != null && !TextUtils.isEmpty(macAddress) && !macAddress.equalsIgnoreCase("null")) {
					macAddress = macAddress.replace("(", "").replace(")", "");
				}

				String uuid = trimString(_arrayParams.get(1), true);
				if (uuid != null && !TextUtils.isEmpty(uuid) && !uuid.equalsIgnoreCase("null")) {
					uuid = uuid.replace("(", "").replace(")", "");
				}

				String heartbeat = null;

				if (_arrayParams.size() > 2) {
					heartbeat = trimString(_arrayParams.get(2));
				}

				if (macAddress != null && uuid != null) {
					BluetoothManager.getInstance().connect(macAddress, uuid, heartbeat);
				}
			}
		}
	}

	/**
	 * Sends the first parameter to the connected device with only single quotes removed, so its
	 * spaces and double quotes are part of the written data.
	 */
	private void bluetoothWrite(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			if (m_html5WebView != null) {
				String params = _arrayParams.get(0);
				if (params != null) {
					params = params.replace("'", "");
					BluetoothManager.getInstance().write(params);
				}
			}
		}
	}

	/**
	 * When Bluetooth is off, registers a callback that replies 1 or 0 and then asks the system to
	 * enable it. When it is already on, replies 1 at once; with no callback, nothing is sent.
	 */
	private void enableBluetooth(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			if (m_html5WebView != null && m_Activity != null) {
				String callback = trimString(_arrayParams.get(0), true);
				if (callback != null && !TextUtils.isEmpty(callback) && !callback.equalsIgnoreCase("null")) {
					callback = callback.replace("(", "").replace(")", "");
				}

				if (!BluetoothManager.getInstance().isBluetoothEnabled()) {
					final String fCallback = callback;
					m_html5WebView.setCallback(ChaynsWebViewCallback.BLUETOOTH_ENABLED, new IValueCallback<Boolean>() {
						@Override
						public void callback(Boolean Value) {
							injectJavascript("javascript:" + fCallback + "(" + (Value ? 1 : 0) + ")");
						}
					});

					BluetoothManager.getInstance().enableBluetooth(m_Activity);
				} else if (callback != null) {
					injectJavascript("javascript:" + callback + "(1)");
				}
			}
		}
	}

	/**
	 * Replies 1 if Bluetooth is on and 0 otherwise, without changing its state.
	 */
	private void bluetoothEnabled(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			if (m_html5WebView != null) {
				String callback = trimString(_arrayParams.get(0), true);
				if (callback != null && !TextUtils.isEmpty(callback) && !callback.equalsIgnoreCase("null")) {
					callback = callback.replace("(", "").replace(")", "");
				}

				boolean result = BluetoothManager.getInstance().isBluetoothEnabled();

				injectJavascript("javascript:" + callback + "(" + (result ? 1 : 0) + ")");
			}
		}
	}

	/**
	 * Reports beacon monitoring as a {Status, StatusDescription} object. Conditions are checked in
	 * order and the first failure wins: OS below API 18 gives 2, the Bluetooth preference off
	 * gives 3, Bluetooth off gives 5, no stored beacons gives 1, and otherwise 0.
	 */
	private void getBeaconMonitoringStatus(ArrayList<String> _arrayParams) {
		if (_arrayParams.size() > 0) {
			String callback = trimString(_arrayParams.get(0), true);
			if (callback != null && !TextUtils.isEmpty(callback) && !callback.equalsIgnoreCase("null")) {
				callback = callback.replace("(", "").replace(")", "");
			}

			int statusCode = 0;
			String statusMessage = "Monitoring running";

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
				statusCode = 2;
				statusMessage = "System doesn't support beacons";
			} else {
				if (!Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
					statusCode = 3;
					statusMessage = "Authorization denied";
				} else {
					if (!SlitteApp.isBluetoothOn()) {
						statusCode = 5;
						statusMessage = "Monitoring not started";
					} else {
						if (!DBBeaconManager.getInstance().hasBeacons()) {
							statusCode = 1;
							statusMessage = "No beacons configured for location";
						}
					}
				}
			}

			JSONObject retval = new JSONObject();
			try {
				retval.put("Status", statusCode);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			try {
				retval.put("StatusDescription", statusMessage);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			injectJavascript("javascript:" + callback + "(" + retval + ")");
		}
	}

	public Activity getActivity() {
		return m_Activity;
	}

	/**
	 * Returns the Facebook callback manager of the three activity types that hold one, checked in
	 * this order; any other host yields null, which the login and dialog calls then receive.
	 */
	public CallbackManager getFacebookCallbackManager() {
		if (m_Activity instanceof SlittePreferenceActivity) {
			return ((SlittePreferenceActivity)m_Activity).getCallbackManager();
		} else if (m_Activity instanceof BaseActivity) {
			return ((BaseActivity)m_Activity).getCallbackManager();
		} else if (m_Activity instanceof BaseFragmentActivity) {
			return ((BaseFragmentActivity)m_Activity).getCallbackManager();
		}
		return null;
	}

	public ChaynsWebView getWebView() {
		return m_html5WebView;
	}

	/**
	 * Serializes with the handler's Gson instance so call objects produce replies with the same
	 * configuration used for parsing; it relies on that instance already being built.
	 */
	public String getJSONString(Object _object) {
		return m_gson.toJson(_object);
	}

	/**
	 * Returns the tab the web view is tagged with, or null when the view is missing or tagged with
	 * something else.
	 */
	public Tab getTab() {
		Tab retval = null;
		if (m_html5WebView != null && m_html5WebView.getTag() instanceof Tab) {
			retval = (Tab)m_html5WebView.getTag();
		}
		return retval;
	}

	/**
	 * Removes every single and double quote, and every space when the flag is set; null is
	 * returned unchanged. Example: "'my fn()'" gives "myfn()" with the flag and "my fn()" without
	 * it.
	 */
	private String trimString(String _toTrim, boolean _withSpaces) {
		String retval = _toTrim;
		if (retval != null) {
			retval = retval.replace("'", "").replace("\"","");
			if (_withSpaces) {
				retval = retval.replace(" ", "");
			}
		}
		return retval;
	}

	/**
	 * The one-argument form always removes spaces as well.
	 */
	private String trimString(String _toTrim) {
		return trimString(_toTrim, true);
	}

	/**
	 * Every reply to the page goes through here. The load is posted to the web view's message
	 * queue so it runs on the UI thread even when the reply starts on the JavaScript bridge thread
	 * or a background callback; the looper check only lets it run there. Without a web view the
	 * reply is dropped.
	 */
	private void injectJavascript(final String _value) {
		if (m_html5WebView != null) {
			m_html5WebView.post(new Runnable() {
				@Override
				public void run() {
					if (Looper.myLooper() == Looper.getMainLooper()) {
						m_html5WebView.loadUrl(_value);
					}
				}
			});
		}
	}
}
