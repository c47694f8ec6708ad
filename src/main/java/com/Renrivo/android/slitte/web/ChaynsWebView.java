/*
 * Extends the platform WebView into a tab host that connects page scripts with native features.
 * Loads go through loadUrl(String, ICallback), which reads "##"-separated markers from the URL,
 * appends stored per-tab parameters, and chooses between GET with headers and POST with the web
 * token. Native results reach the page in two ways: IValueCallback objects kept in one SparseArray
 * keyed by ChaynsWebViewCallback ordinal, or JavaScript function names run through "javascript:"
 * URLs. Bus events for login, network, Bluetooth, NFC, push and picture choice arrive through
 * @Subscribe methods, so onResume registers the view and onPause unregisters it. The Tab stored as
 * the view's tag supplies the URL, the tapp id and the per-tab flags.
 */
package com.Renrivo.android.slitte.web;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.support.design.widget.FloatingActionButton;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.Renrivo.android.FTL.FTLManager;
import com.Renrivo.android.FTL.events.OnFTLCallback;
import com.Renrivo.android.bluetooth.events.OnBluetoothDeviceFoundEvent;
import com.Renrivo.android.bluetooth.events.OnBluetoothDeviceReadDataEvent;
import com.Renrivo.android.bluetooth.events.OnBluetoothErrorEvent;
import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.GPSManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.SlitteURLHelper;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.icons.IconManager;
import com.Renrivo.android.icons.iconify.IconDrawable;
import com.Renrivo.android.icons.iconify.Iconify;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.events.OnBluetoothEnabledCallback;
import com.Renrivo.android.slitte.events.OnChoosePictureEvent;
import com.Renrivo.android.slitte.events.OnLoadFromCacheCompleteEvent;
import com.Renrivo.android.slitte.events.OnLoggedInEvent;
import com.Renrivo.android.slitte.events.OnLoggedOutEvent;
import com.Renrivo.android.slitte.events.OnNFCCardRecognitionEvent;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.events.OnNetworkChangeEvent;
import com.Renrivo.android.slitte.events.OnProCardEvent;
import com.Renrivo.android.slitte.events.OnPushArrivedEvent;
import com.Renrivo.android.slitte.events.OnRequestPermissionsChangedEvent;
import com.Renrivo.android.slitte.events.OnSaveWebButtonMethodEvent;
import com.Renrivo.android.slitte.events.OnWebViewDebuggingChanged;
import com.Renrivo.android.slitte.manager.ActionBarManager;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;
import com.Renrivo.android.slitte.manager.BluetoothManager;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.chaynsCall.CaptionButtonCall;
import com.Renrivo.android.slitte.web.chaynsCall.UploadImageCall;
import com.Renrivo.android.slitte.web.chaynsCall.response.AddErrorListenerCallResponse;
import com.google.android.gms.location.LocationListener;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The context passed to any constructor must be an Activity, because init casts getContext() to
 * Activity and a plain Context would throw a ClassCastException there.
 */
public class ChaynsWebView extends WebView
{
	/**
	 * Used to post bus-driven work onto the UI thread with runOnUiThread, and as the host whose
	 * window the fullscreen video view and progress feature change.
	 */
	private Activity mActivity;

	// Statics
	public static final String JS_PARAMS_ON_LOAD = "onLoad";
	public static final String JS_PARAMS_ON_FOCUS = "onFocus";
	// Variables

	private int backgroundColor;
	//Dient zum speichern des Login in fb Vorgangs bei der rückkehr von fb und heißt FacebookConnect
	private boolean m_bHasInitiateFacebookConnect;
	private ArrayList<String> m_fbPermissions;
	private boolean m_fullHeight;
	public static final int FILECHOOSER_RESULTCODE = 4;
	public static final int INTENT_ACTION_BLUETOOTH_ENABLE = 16;

	/**
	 * Keeps the String of the JSMethode to invoke back event or hide BackButton if it's null or empty
	 */
	private String m_strBackJSMethodeName = "";
	private FloatingActionButton m_fabButton;
	/**
	 * Snapshot of the FB access token, first taken in init; reloadBecauseOfFBAccessTokenChanged
	 * compares the current token against it and updates it when they differ.
	 */
	private String m_strFBOldAccessTooken = "";
	/**
	 * Snapshot of the web token, taken in init and refreshed only when
	 * reloadBecauseOfFBAccessTokenChanged detects a change, so each change is reported once.
	 */
	private String m_strWebToken;
	/**
	 * Set to true by reload just before it reloads the tab URL; other code reads it through
	 * isClearHistory.
	 */
	private boolean m_clearHistory;
	/**
	 * Recomputed on every non-JavaScript load, so a later URL without the "##documentready##"
	 * marker clears it again.
	 */
	private boolean m_documentReadySend;
	/**
	 * One-shot flag: reload reads it to bypass the "##norefresh##" check and then resets it to
	 * false.
	 */
	private boolean m_bForceReload;
    private boolean m_IamKioskMode;

	private boolean m_isGPSScanning;
	/**
	 * When true, reloadBecauseOfFBAccessTokenChanged checks for web token changes even if no
	 * ACCESS_TOKEN_CHANGE callback is registered.
	 */
	private boolean m_isChaynsWebsite;
	private boolean m_isRestoredState;
	/**
	 * Name of a page JavaScript function that receives Bluetooth results whenever no matching
	 * IValueCallback is registered; null means no script fallback.
	 */
	private String m_strBluetoothCallback;

	private UploadImageCall.Options m_fileChooserOptions;
	/**
	 * While true, facebookReload does nothing; onChoosePictureEvent sets it back to false once a
	 * picture result arrives.
	 */
	private boolean m_isChoosePicture;
	/**
	 * Version code of the system WebView package; it stays 0 if that package lookup fails in init.
	 */
	private int m_version;

	/**
	 * Holds at most one callback per ChaynsWebViewCallback kind, keyed by its ordinal, so a second
	 * setCallback for the same kind replaces the first.
	 */
	private SparseArray<IValueCallback> m_callbacks = new SparseArray<>();
	public static final int WEBVIEW_VERSION_FLICKERING_BUG_RESOLVED = 256410650;
	/**
	 * Created lazily by addErrorListener; maps a substring filter to the listener that receives
	 * console errors containing that substring.
	 */
	private HashMap<String, IValueCallback<AddErrorListenerCallResponse>> m_errorListeners;

	private int m_nfcRecognitionInterval;
	private boolean m_nfcRecognitionVibrate;
	/**
	 * Page script saved for a silent NFC disconnect; onNFCCardRecognitionEvent hands it to
	 * SlitteApp as a tapp callback and clears it.
	 */
	private String m_nfcSilentDisconnectCallback;
	/**
	 * Called by the progress listener built in init each time page progress reaches 100, so a
	 * pull-to-refresh indicator can stop.
	 */
	private ICallback m_pullToRefreshCallback;
	private boolean m_permanentGPSScanning;
	private OnScrollWebViewCallback m_onScrollCallback;

	/**
	 * Listener that receives the new horizontal and vertical scroll offsets from onScrollChanged.
	 */
	public interface OnScrollWebViewCallback
	{
		void onScroll(int _left, int _top);
	}

	/**
	 * The XML-style constructors call init() with no placeholder and no progress bar, so the
	 * progress listener skips the bar and no FAB is available.
	 */
	public ChaynsWebView(Context context)
	{
		super(context);
		init();
	}

	public ChaynsWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ChaynsWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	// seit lollipop verfügbar
	public ChaynsWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public ChaynsWebView(Context context, AttributeSet attrs, int defStyleAttr, boolean privateBrowsing)
	{
		super(context, attrs, defStyleAttr, privateBrowsing);
		init();
	}

	/**
	 * Stores the FAB and the pull-to-refresh callback before init runs; the progress listener
	 * created in init reads m_pullToRefreshCallback each time it fires, not once at creation.
	 */
	public ChaynsWebView(Context context, final View rlTappPlaceholderContainer, final ProgressBar _progressBar, FloatingActionButton _fabButton, ICallback _pulltoRefresh)
	{
		super(context);
		m_pullToRefreshCallback = _pulltoRefresh;
		m_fabButton = _fabButton;
		init(rlTappPlaceholderContainer, _progressBar);
	}

	private void init()
	{
		init(null, null);
	}

	private void init(View rlTappPlaceholderContainer, final ProgressBar _progressBar)
	{
		// Both token snapshots are taken here, at creation time, so any login change after that is
		// detected later as a difference.
		mActivity = (Activity) getContext();
		m_strFBOldAccessTooken = LoginManager.getInstance().getFBAccessToken();
		m_strWebToken = LoginManager.getInstance().getWebToken();
		// Registering here lets bus events arrive before the first onResume.
		EventBus.getInstance().register(this);

		setBackgroundColor(ColorManager.getINSTANCE().getTappBackground());

		// Replaces ChaynsWebChromeClient's own onProgressChanged. For progress 0 to 99 the bar is
		// shown and set, for example 42 shows the bar at 42; at 100 the bar is hidden and the
		// pull-to-refresh callback runs.
		final ChaynsWebView.ChaynsWebChromeClient chaynsWebChromeClient = this.new ChaynsWebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				if (progress < 100)
				{
					if (_progressBar != null)
					{
						_progressBar.setVisibility(VISIBLE);
						_progressBar.setProgress(progress);
					}
				}
				else
				{
					if (_progressBar != null)
					{
						_progressBar.setVisibility(GONE);
					}
					if (m_pullToRefreshCallback != null)
					{
						m_pullToRefreshCallback.callback();
					}
				}
			}
		};

		setWebChromeClient(chaynsWebChromeClient);

		// The software layer is used only on devices with exactly API level 21 whose model name
		// contains "nexus" in any case.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP && Build.MODEL.toLowerCase().contains("nexus"))
			super.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

		WebSettings s = super.getSettings();

		String currentUserAgent = s.getUserAgentString();

		//ermitteln der Versionsnummer von WebView
		PackageManager packageManager = getContext().getPackageManager();
		// Any failure, such as the package not being installed, leaves m_version at 0 and only
		// prints the stack trace.
		try
		{
			PackageInfo pi = packageManager.getPackageInfo("com.google.android.webview", 0);
			m_version = pi.versionCode;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

        // Appends a product token to the default user agent in the form "/appVersion (App;
        // locationID; id1-id2)". For example, version 57, location 1214 and ids "12" and "34" add
        // "/57 (App; 1214; 12-34)" after the token name.
        String SiteID = SlitteApp.getAppContext().getString(R.string.site_id1) + "-" + SlitteApp.getAppContext().getString(R.string.site_id2);
        int locationID = SlitteApp.getAppContext().getResources().getInteger(R.integer.locationid);
        String appVersion = String.valueOf(StaticMethods.getVersionCode(SlitteApp.getAppContext()));
        currentUserAgent = currentUserAgent + " chayns/" + appVersion + " (App; " + locationID + "; " + SiteID + ")";
		s.setUserAgentString(currentUserAgent);

		// Pinch zoom stays enabled, while the on-screen zoom buttons are hidden from Honeycomb on,
		// where that setting exists.
		s.setBuiltInZoomControls(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			s.setDisplayZoomControls(false);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		s.setLoadWithOverviewMode(true);
		s.setSavePassword(true);
		s.setSaveFormData(true);
		// Must stay enabled, because every native-to-page call in this class runs as a
		// "javascript:" URL.
		s.setJavaScriptEnabled(true);
		s.setPluginState(WebSettings.PluginState.ON);
		s.setGeolocationEnabled(true);
		s.setGeolocationDatabasePath(getContext().getFilesDir().getPath() + "/data/" + getContext().getPackageName() + "/databases/");
		s.setDomStorageEnabled(true);

		// Cache Einstellungen
		s.setAppCacheMaxSize(1024 * 1024 * 8);
		String strAppCachePath = SlitteApp.getAppContext().getCacheDir().getAbsolutePath();
		s.setAppCachePath(strAppCachePath);
		s.setDatabasePath(getContext().getFilesDir().getPath() + "/data/" + getContext().getPackageName() + "/databases/");
		s.setDatabaseEnabled(true);
		s.setAllowFileAccess(true);
		s.setAppCacheEnabled(true);

		// Passing false clears only the in-memory resource cache and keeps the files on disk.
		super.clearCache(false);
		super.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		// The client gets the activity, this view and the placeholder container, which may be null
		// when an XML-style constructor was used.
		super.setWebViewClient(new ChaynsWebViewClient((Activity) getContext(), this, rlTappPlaceholderContainer));
	}

	/**
	 * Keeps the color in a field so getBackgroundColor can return it later; reset() uses this to
	 * restore the tapp background.
	 */
	@Override
	public void setBackgroundColor(int _color)
	{
		backgroundColor = _color;
		super.setBackgroundColor(backgroundColor);
	}

	public int getBackgroundColor()
	{
		return backgroundColor;
	}

	/**
	 * Registers the view on both buses again, starts the FTL manager only if an FTL callback is
	 * registered, and reapplies the header padding.
	 */
	public void onResume()
	{
		super.onResume();
		EventBus.getInstance().register(this);
		EventBus.getNotificationInstance().register(this);

		if (hasCallback(ChaynsWebViewCallback.FTL))
			FTLManager.getINSTANCE().Initialize(mActivity);
		injectHeader();
	}

	/**
	 * Runs only for a Tab tag whose isInjectHeader is true while the view is not full height. With
	 * an action bar height of 56 the page gets "padding-top:56px !important" appended to its body
	 * style; cssText is appended to, so each call adds the rule again.
	 */
	public void injectHeader()
	{
		Tab tab = null;
		if (getTag() != null && (getTag() instanceof Tab))
			tab = (Tab) getTag();
		if (tab != null && tab.isInjectHeader() && !isFullHeight())
			loadUrl("javascript:(function() { document.body.style.cssText += 'padding-top:" + ActionBarManager.getActionBarHeightForWebView() + "px !important';})()");
	}

	/**
	 * Stops the FTL game only when an FTL callback is registered, then unregisters from both
	 * buses.
	 */
	public void onPause()
	{
		super.onPause();
		if (hasCallback(ChaynsWebViewCallback.FTL))
			FTLManager.getINSTANCE().StopGame();

		// Exceptions from unregistering are caught, so onPause always completes.
		try
		{
			EventBus.getInstance().unregister(this);
			EventBus.getNotificationInstance().unregister(this);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	@Override
	public void setWebViewClient(WebViewClient client)
	{
		super.setWebViewClient(client);
	}

	/**
	 * Sends every single-argument load through the two-argument version with a no-op callback, so
	 * marker parsing and per-tab parameters apply to it too.
	 */
	@Override
	public void loadUrl(String url)
	{
		loadUrl(url, new ICallback()
		{
			@Override
			public void callback()
			{
			}
		});
	}

	/**
	 * A "javascript:" URL runs directly and its callback fires at once. Any other URL has its "##"
	 * markers read, per-tab parameters appended, and is then loaded by GET or POST. A null URL
	 * does nothing and never calls the callback.
	 */
	public void loadUrl(String _strUrl, final ICallback _callback)
	{
		Logger.enter();
		if (_strUrl != null && _strUrl.toLowerCase().startsWith("javascript:"))
		{
			super.loadUrl(_strUrl);
			if (_callback != null)
				_callback.callback();
		}
		else
		{

			// Any URL containing ".pdf", in any case, is prefixed with the embedded viewer
			// address, so the viewer loads the document instead of the view loading the file.
			if (_strUrl != null && _strUrl.toLowerCase().contains(".pdf"))
			{
				_strUrl = "http://docs.google.com/gview?embedded=true&url=" + _strUrl;
			}

			if (_strUrl != null)
			{
				Tab tab = null;

				if (getTag() != null && (getTag() instanceof Tab))
				{
					tab = (Tab) getTag();
				}

				// Ab hier werden die mit ## getrennten Parameter der URL ausgewertet
				final String[] straArgs = _strUrl.split("##");
				if (straArgs != null)
				{
					for (int i = 0; i < straArgs.length; i++)
					{
						// The whole segment, including its "captionbutton=" prefix, goes to
						// initURLTabCaptionButton.
						if (straArgs[i].toLowerCase().contains("captionbutton="))
						{
							final String strParams = straArgs[i];
							initURLTabCaptionButton(strParams);
						}
						else if (straArgs[i].toLowerCase().contains("onactivate="))
						{
							final String[] straArgs2 = straArgs[i].split("=");
							if (straArgs2.length >= 2)
							{
								String method = straArgs2[1];

								// Ohne Klammern
								if (method != null && method.contains("("))
									method = method.substring(0, method.indexOf("("));
								final String fCallback = method;
								setCallback(ChaynsWebViewCallback.ON_TAPP_VISIBILITY_CHANGED, new IValueCallback<String>() {
									@Override
									public void callback(String Value)
									{
										loadUrl("javascript:" + fCallback + "(\"" + Value + "\")");
									}
								});
							}
						}
					}
				}

				//Ab hier werden alle Domainspezifischen Parameter im Tappurl überprüft
				m_documentReadySend = _strUrl.toLowerCase().contains("##documentready##");
				m_fullHeight = _strUrl.toLowerCase().contains("fullheight=1");

				// The NFC event is posted only when the device supports NFC.
				if (_strUrl.toLowerCase().contains("##usenfc##") && StaticMethods.isNFCCompatible(SlitteApp.getAppContext()))
				{
					mActivity.runOnUiThread(new Runnable()
					{
						@Override
						public void run()
						{
							EventBus.getInstance().post(new OnNFCEvent(true));
						}
					});
				}

				// The header map stays empty unless the authorization header below applies, so a
				// plain GET sends no extra headers.
				Map<String, String> header = new HashMap<>();
				if (tab != null)
				{
					String extraParams = SlitteApp.getTappURLParam(tab.getTappID());

					if (extraParams != null)
					{

						if (_strUrl.contains("?"))
							_strUrl += "&" + extraParams;
						else
							_strUrl += "?" + extraParams;
					}
				}
				// The bearer header needs all three: the tab's flag, an HTTPS tab URL and a
				// non-null web token.
				if (tab != null && tab.isSendAuthenticationHeader() && tab.isURLHTTPS() && LoginManager.getInstance().getWebToken() != null)
				{
					header.put("Authorization", "Bearer " + LoginManager.getInstance().getWebToken());
				}
				// With the same conditions as the header, a POST tab sends the web token as a
				// single form field in the body instead of loading by GET.
				boolean loadPost = tab != null && tab.isLoadPostURL() && tab.isURLHTTPS() && LoginManager.getInstance().getWebToken() != null;

				byte[] postData = null;
				if (loadPost)
				{
					postData = ("TobitAccessToken=" + LoginManager.getInstance().getWebToken()).getBytes();
				}

				// For the FB connect markers, a user who is not logged in first triggers the login
				// and then loads the URL without replaceURLParams; a logged-in user gets the
				// replaced URL. Only the branch without these markers invokes _callback.
				if (_strUrl.toLowerCase().contains("##facebookconnect##") || _strUrl.toLowerCase().contains("##facebook-tobitcardlink##"))
				{
					if (!LoginManager.getInstance().isFBLoggedIn())
					{
						LoginManager.getInstance().login(mActivity, true);
						if (loadPost)
							super.postUrl(_strUrl, postData);
						else
							super.loadUrl(_strUrl, header);
					}
					else
					{
						if (loadPost)
							super.postUrl(SlitteURLHelper.replaceURLParams(_strUrl), postData);
						else
							super.loadUrl(SlitteURLHelper.replaceURLParams(_strUrl), header);
					}
				}
				else
				{
					if (loadPost)
						super.postUrl(SlitteURLHelper.replaceURLParams(_strUrl), postData);
					else
						super.loadUrl(SlitteURLHelper.replaceURLParams(_strUrl), header);
					if (_callback != null)
						_callback.callback();
				}
			}
		}
	}

	/**
	 * Reloads the web view named by the event from its URL, but only while a network connection
	 * exists; otherwise the cached content stays.
	 */
	public void onLoadFromCacheComplete(OnLoadFromCacheCompleteEvent _event)
	{
		if (_event.getWebView() != null && StaticMethods.hasNetworkConnection(getContext()))
		{
			_event.getWebView().loadUrl(_event.getURL());
		}
	}

	/**
	 * A non-null call posts a button holder that carries the new call object and request handler;
	 * a null call posts an event that hides the caption button for this tab.
	 */
	public void initNewURLTabCaptionButton(CaptionButtonCall _captionButtonCall, NewChaynsRequestHandler _requestHandler)
	{
		if (_captionButtonCall != null)
		{
			ActionBarWebButtonManager.WebButtonDataHolder dataHolder = ActionBarWebButtonManager.getInstance().new WebButtonDataHolder();
			dataHolder.strButtonText = _captionButtonCall.getName();
			dataHolder.webView = this;
			dataHolder.newCall = _captionButtonCall;
			dataHolder.requestHandler = _requestHandler;
			// Schickt einen Event, mit den Daten des Buttons
			EventBus.getInstance().post(new OnSaveWebButtonMethodEvent(dataHolder, (Tab) getTag(), true));
		}
		else
		{ // Hier wird der Button versteckt
			EventBus.getInstance().post(new OnSaveWebButtonMethodEvent(null, (Tab) getTag(), false));
		}
	}

	/**
	 * Chooses the icon in this order: text first, then the named icon, then the info icon. A null
	 * text color becomes -1, which is opaque white. Color.parseColor throws on an invalid color
	 * string. A null callback leaves any earlier click listener in place.
	 */
	public void showFabButton(String _text, String _icon, final String _color, String colorText, final ICallback _callback)
	{
		if (m_fabButton != null)
		{
			final Bitmap icon;
			if (_text != null)
				icon = textAsBitmap(_text, getResources().getDimensionPixelSize(R.dimen.design_fab_content_size), colorText != null ? Color.parseColor(colorText) : -1);
			else if (_icon != null)
				icon = iconAsBitmap(_icon, colorText != null ? Color.parseColor(colorText) : -1);
			else
				icon = iconAsBitmap(Iconify.IconValue.fa_info.name(), colorText != null ? Color.parseColor(colorText) : -1);

			if (icon != null)
			{
				// Posting to the FAB's own queue moves the view changes onto the UI thread;
				// translationY(0) slides the button back from where hideFabButton moved it.
				m_fabButton.post(new Runnable()
				{
					@Override
					public void run()
					{
						m_fabButton.setVisibility(View.VISIBLE);
						m_fabButton.setImageBitmap(icon);
						if (_color != null)
							m_fabButton.setBackgroundTintList(ColorStateList.valueOf(Color.parseColor(_color)));
						m_fabButton.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
						if (_callback != null)
						{
							m_fabButton.setOnClickListener(new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									_callback.callback();
								}
							});
						}
					}
				});
			}
		}
	}

	/**
	 * Slides the FAB down by its height plus the FAB margin; the button stays VISIBLE, just out of
	 * view.
	 */
	public void hideFabButton()
	{
		if (m_fabButton != null && mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					m_fabButton.animate().translationY(m_fabButton.getHeight() + getResources().getDimensionPixelSize(R.dimen.fab_margin)).setInterpolator(new AccelerateInterpolator(2)).start();
				}
			});
		}
	}

	/**
	 * Sizes the bitmap to fit the text exactly. With ascent -20, descent 5 and a measured width of
	 * 47.3, the baseline is 20, the width is 47 and the height is (int) 25.5 = 25. Empty text
	 * gives width 0, which Bitmap.createBitmap rejects, so callers pass non-empty text.
	 */
	private Bitmap textAsBitmap(String text, float textSize, int textColor)
	{
		Paint paint = new Paint();
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTextAlign(Paint.Align.LEFT);
		float baseline = -paint.ascent(); // ascent() is negative
		int width = (int) (paint.measureText(text) + 0.5f); // round
		int height = (int) (paint.descent() + baseline + 0.5f);
		Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(image);
		canvas.drawText(text, 0, baseline, paint);
		return image;
	}

	/**
	 * Draws a font icon into a square bitmap the size of the FAB content. If an exception is
	 * thrown after the bitmap is created, the bitmap comes back blank; if creating it fails, the
	 * method returns null.
	 */
	private Bitmap iconAsBitmap(final String _iconName, final int _color)
	{
		Bitmap retval = null;

		try
		{
			final Resources res = getResources();
			retval = Bitmap.createBitmap(res.getDimensionPixelSize(R.dimen.design_fab_content_size), res.getDimensionPixelSize(R.dimen.design_fab_content_size), Bitmap.Config.ARGB_8888);
			final Iconify.IconValue iconValue = IconManager.getINSTANCE().getFontAwesomeIconName(_iconName);
			IconDrawable id = new IconDrawable(SlitteApp.getAppContext(), iconValue)
			{
				@Override
				public void draw(Canvas canvas)
				{
					TextPaint paint = new TextPaint();
					paint.setTypeface(Iconify.getTypeface(SlitteApp.getAppContext(), iconValue != null ? iconValue.formattedName() : null));

					paint.setStyle(Paint.Style.FILL_AND_STROKE);
					paint.setTextAlign(Paint.Align.CENTER);
					paint.setUnderlineText(false);
					paint.setColor(_color);
					paint.setAntiAlias(true);
					paint.setTextSize(getBounds().height());

					Rect textBounds = new Rect();
					String textValue = String.valueOf(iconValue.character());

					paint.getTextBounds(textValue, 0, 1, textBounds);
					// Centers the glyph vertically. With drawable height 40, glyph bounds height
					// 30 and bounds bottom 2, the baseline is (40 - 30) / 2 + (30 - 2) = 33.
					float textBottom = ((getBounds().height() - textBounds.height()) / 2f) + (textBounds.height() - textBounds.bottom);

					canvas.drawText(textValue, getBounds().width() / 2f, textBottom, paint);
				}
			}.sizeRes(R.dimen.design_fab_content_size);

			Drawable d = id.getCurrent();
			Canvas c1 = new Canvas(retval);
			d.draw(c1);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}

		return retval;
	}

	public void initURLTabCaptionButton(String _strParams)
	{
		Logger.enter();
		if (_strParams != null)
		{
			final String[] straParams = _strParams.split("=");
			if (straParams != null && straParams.length == 1)
			{
				// Hier wird der Button angezeigt oder versteckt
				if (_strParams.toLowerCase().contains("slitte://showcaptionbutton"))
				{
					// Schickt einen Event, damit der Button angezeigt wird
					EventBus.getInstance().post(new OnSaveWebButtonMethodEvent(null, (Tab) getTag(), true));
				}
				else if (_strParams.toLowerCase().contains("slitte://hidecaptionbutton"))
				{
					EventBus.getInstance().post(new OnSaveWebButtonMethodEvent(null, (Tab) getTag(), false));
				}
			}
			else if (straParams != null && straParams.length >= 2)
			{
				// Wert sollte zum Beispiel sein: "Titel", "JSMethodenName"
				final String[] straParams2 = straParams[1].split(",");
				if (straParams2 != null && straParams2.length >= 2)
				{
					// Name für den Button
					String strButtonText = straParams2[0].replace("\"", "").trim();
					// Name für die JS Methode die ausgeführt werden soll, wenn der Button angecklickt wird
					String strJSFunction = straParams2[1].trim();

					try
					{
						// If decoding fails, the raw text with quotes removed is used as the
						// button text.
						strButtonText = URLDecoder.decode(strButtonText, "UTF-8");
					}
					catch (UnsupportedEncodingException e)
					{
						e.printStackTrace();
						Logger.e(e.getMessage());
					}

					ActionBarWebButtonManager.WebButtonDataHolder dataHolder = ActionBarWebButtonManager.getInstance().new WebButtonDataHolder();
					dataHolder.strButtonText = strButtonText;
					dataHolder.strMethodeName = strJSFunction;
					dataHolder.webView = this;
					// Schickt einen Event, mit den Daten des Buttons
					EventBus.getInstance().post(new OnSaveWebButtonMethodEvent(dataHolder, (Tab) getTag(), true));
				}
			}
		}
	}

	/**
	 * Reports true when a back script is set or a BACK_BUTTON callback exists, even with empty
	 * history, so the host keeps sending back presses here.
	 */
	@Override
	public boolean canGoBack()
	{
		return !TextUtils.isEmpty(m_strBackJSMethodeName) || hasCallback(ChaynsWebViewCallback.BACK_BUTTON) || super.canGoBack();
	}

	/**
	 * Order of precedence: the back script from initURLTabBackEvent, then the BACK_BUTTON callback
	 * with a null value, then normal history. Otherwise nothing happens.
	 */
	@Override
	public void goBack()
	{
		Logger.enter();
		if (!TextUtils.isEmpty(m_strBackJSMethodeName))
		{
			super.loadUrl("javascript:" + m_strBackJSMethodeName);
		}
		else if (hasCallback(ChaynsWebViewCallback.BACK_BUTTON))
		{
			getCallback(ChaynsWebViewCallback.BACK_BUTTON).callback(null);
		}
		else if (super.canGoBack())
		{
			super.goBack();
		}
	}

	/**
	 * Storing a null callback makes hasCallback return false, because SparseArray.get returns the
	 * stored null.
	 */
	public void setCallback(ChaynsWebViewCallback _which, IValueCallback _callback)
	{
		m_callbacks.put(_which.ordinal(), _callback);
	}

	public boolean hasCallback(ChaynsWebViewCallback _which)
	{
		return m_callbacks.get(_which.ordinal()) != null;
	}

	public void removeCallback(ChaynsWebViewCallback _which)
	{
		m_callbacks.remove(_which.ordinal());
	}

	/**
	 * Stops live location first when a GEO_LOCATION callback is registered; reset() clears the
	 * same map without doing this.
	 */
	public void removeCallbacks()
	{
		if (m_callbacks.get(ChaynsWebViewCallback.GEO_LOCATION.ordinal()) != null)
		{
			stopLiveGeoLocation();
		}
		m_callbacks.clear();
	}

	/**
	 * Returns the view to a neutral state for the next tapp: it clears all callbacks, releases
	 * keep-screen-on and switches NFC off. A saved screen orientation is restored only when it is
	 * not -2, and the stored value is then set to -2 so it is not applied twice.
	 */
	public void reset()
	{
		m_callbacks.clear();
		setKeepScreenOn(false);
		EventBus.getInstance().post(new OnNFCEvent(false));
		if (mActivity != null && SlitteApp.getCurrentScreenOrientation() != -2)
		{
			mActivity.setRequestedOrientation(SlitteApp.getCurrentScreenOrientation());
			SlitteApp.setCurrentScreenOrientation(-2);
		}
		setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
		setBackgroundColor(ColorManager.getINSTANCE().getTappBackground());
	}

	private IValueCallback getCallback(ChaynsWebViewCallback _which)
	{
		return m_callbacks.get(_which.ordinal());
	}

	public void initURLTabBackEvent(String _strParams)
	{
		Logger.enter();
		if (_strParams != null)
		{
			final String[] straParams = _strParams.split(",");

			// Hier wird der Button versteckt
			if (straParams != null && straParams.length == 1)
			{
				if (_strParams.toLowerCase().contains("slitte://hidebackbutton"))
				{
					m_strBackJSMethodeName = "";
				}
			}
			else if (straParams != null && straParams.length >= 2)
			{
				if (_strParams.toLowerCase().contains("slitte://showbackbutton"))
				{
					// Name für die JS Methode die ausgeführt werden soll, wenn der Button angecklickt wird
					String strJSFunction = straParams[1].trim();
					m_strBackJSMethodeName = strJSFunction;
				}
			}
		}
	}

	/*
	 * Übergibt die Parameter, mit "|" getrennt, an den ON_TAPP_VISIBILITY_CHANGED Callback
	 */
	public void invokeJSMethode(final String... _params)
	{
		Logger.enter();
		// Joins the parameters with "|" and no trailing separator: ("a", "b", "c") becomes
		// "a|b|c", and no parameters give "". Nothing is built unless an
		// ON_TAPP_VISIBILITY_CHANGED callback is registered.
		String strParams = "";

		if (hasCallback(ChaynsWebViewCallback.ON_TAPP_VISIBILITY_CHANGED))
		{
			for (int i = 0; i < _params.length; i++)
			{
				String data = _params[i];
				if (i == _params.length - 1)
				{
					strParams += data;
				}
				else
				{
					strParams += data + "|"; // Hier muss der Separator angehängt werden, der im Javascript steht
				}
			}

			getCallback(ChaynsWebViewCallback.ON_TAPP_VISIBILITY_CHANGED).callback(strParams);
		}
	}

	public void setClearHistory(boolean _clearHistory)
	{
		m_clearHistory = _clearHistory;
	}

	public boolean isClearHistory()
	{
		return m_clearHistory;
	}

	public void setHasInitiateFacebookConnect(boolean _value)
	{
		m_bHasInitiateFacebookConnect = _value;
	}

	public void setFBPermissions(ArrayList<String> _permissions)
	{
		m_fbPermissions = _permissions;
	}

	public ArrayList<String> getFBPermissions()
	{
		return m_fbPermissions;
	}

	public void setFullHeight(boolean _fullHeight)
	{
		m_fullHeight = _fullHeight;
	}

	public boolean isFullHeight()
	{
		return m_fullHeight;
	}

	/**
	 * The tag must be a non-null Tab; the value is stored for this tapp and appended by loadUrl on
	 * the next load.
	 */
	public void setRequestPermissionURLParams(String _value)
	{
		Tab tab = (Tab) getTag();
		SlitteApp.addTappURLParam(tab.getTappID(), _value);
	}

	public void enableBluetoothScan(boolean _enable)
	{
		if (_enable)
			BluetoothManager.getInstance().startScan();
		else
			BluetoothManager.getInstance().stopScan();
	}

	public void setBluetoothCallbackFunction(String _callback)
	{
		setBluetoothCallbackFunction(_callback, false);
	}

	/**
	 * When _onlyCallback is false, a null name stops the scan and a non-null name starts it; when
	 * true, only the function name changes.
	 */
	public void setBluetoothCallbackFunction(String _callback, boolean _onlyCallback)
	{
		m_strBluetoothCallback = _callback;
		if (!_onlyCallback)
		{
			if (m_strBluetoothCallback == null)
				BluetoothManager.getInstance().stopScan();
			else
				BluetoothManager.getInstance().startScan();
		}
	}

	public boolean isFTLRegistered()
	{
		return hasCallback(ChaynsWebViewCallback.FTL);
	}

	/**
	 * A filter that is already present replaces its earlier listener.
	 */
	public void addErrorListener(String _filter, IValueCallback<AddErrorListenerCallResponse> _callback)
	{
		if (m_errorListeners == null)
			m_errorListeners = new HashMap<>();
		m_errorListeners.put(_filter, _callback);
	}

	/**
	 * Handles fullscreen video, the window title, the progress feature, geolocation prompts and
	 * filtering of console errors for the host activity.
	 */
	public class ChaynsWebChromeClient extends WebChromeClient
	{
		/**
		 * A single match-parent params object used both for the video view inside the holder and
		 * for the holder inside the decor view.
		 */
		private final FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		private Bitmap mDefaultVideoPoster;
		private View mVideoProgressView;
		private CustomViewCallback mCallback;
		private View mTempCustomView;
		private FrameLayout mFullscreenContainer;

		/**
		 * Calls setFullscreen(false) before clearing mTempCustomView, because setFullscreen uses
		 * that view to reset the system UI flags.
		 */
		@Override
		public void onHideCustomView()
		{
			super.onHideCustomView();
			if (mTempCustomView != null)
			{
				setFullscreen(false);
				FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
				decor.removeView(mFullscreenContainer);
				mFullscreenContainer = null;
				mTempCustomView = null;
				mCallback.onCustomViewHidden();
			}
		}

		@Override
		public Bitmap getDefaultVideoPoster()
		{
			return mDefaultVideoPoster;
		}

		/**
		 * Inflated on first request and reused after that.
		 */
		@Override
		public View getVideoLoadingProgressView()
		{
			if (mVideoProgressView == null)
			{
				LayoutInflater inflater = LayoutInflater.from(getContext());
				mVideoProgressView = inflater.inflate(R.layout.video_loading_progress, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title)
		{
			mActivity.setTitle(title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress)
		{
			// Scales progress from 0 to 100 into the window progress range, so 50 becomes 5000.
			mActivity.getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
		}

		/**
		 * Grants geolocation to every origin; retain is false, so the grant is not remembered and
		 * the prompt returns for the next request.
		 */
		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback)
		{
			callback.invoke(origin, true, false);
		}

		/**
		 * Only ERROR-level messages are checked. Each listener whose filter is a substring of the
		 * message is called, so one message can reach several listeners; the column is always 0.
		 */
		@Override
		public boolean onConsoleMessage(ConsoleMessage consoleMessage)
		{
			// Filtere alle javascript Fehler
			if (m_errorListeners != null && consoleMessage.messageLevel() == ConsoleMessage.MessageLevel.ERROR)
			{
				for (Map.Entry<String, IValueCallback<AddErrorListenerCallResponse>> entry : m_errorListeners.entrySet())
				{
					String key = entry.getKey();

					if (consoleMessage.message() != null && consoleMessage.message().contains(key))
					{
						IValueCallback<AddErrorListenerCallResponse> callback = entry.getValue();
						callback.callback(new AddErrorListenerCallResponse(consoleMessage.lineNumber(), 0, consoleMessage.sourceId(), consoleMessage.message()));
					}
				}
			}
			return super.onConsoleMessage(consoleMessage);
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback)
		{
			super.onShowCustomView(view, callback);

			// While a custom view is already shown, the new one is dismissed at once instead of
			// being stacked.
			if (mTempCustomView != null)
			{
				callback.onCustomViewHidden();
				return;
			}

			FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
			mFullscreenContainer = new FullscreenHolder(mActivity);
			mFullscreenContainer.addView(view, COVER_SCREEN_PARAMS);
			decor.addView(mFullscreenContainer, COVER_SCREEN_PARAMS);
			mTempCustomView = view;
			setFullscreen(true);
			mCallback = callback;
		}

		/**
		 * Sets or clears only the FLAG_FULLSCREEN bit and leaves the other window flags unchanged.
		 */
		private void setFullscreen(boolean enabled)
		{
			Window win = mActivity.getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_FULLSCREEN;
			if (enabled)
			{
				winParams.flags |= bits;
			}
			else
			{
				winParams.flags &= ~bits;

				if (mTempCustomView != null)
				{
					mTempCustomView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
				}
			}

			win.setAttributes(winParams);
		}
	}

	/**
	 * Black backdrop for the fullscreen video; onTouchEvent returns true so touches do not reach
	 * the views behind it.
	 */
	private static class FullscreenHolder extends FrameLayout
	{
		public FullscreenHolder(Context ctx)
		{
			super(ctx);
			setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt)
		{
			return true;
		}
	}

	/**
	 * On reconnect, loads the tab URL if it was not loaded yet. The NETWORK_LISTENER callback gets
	 * the response on every change, whether connected or not.
	 */
	@SuppressLint ("InlinedApi")
	@Subscribe
	public void onNetworkChangeEvent(OnNetworkChangeEvent _event)
	{
		if (_event != null)
		{
			if (_event.getResponse() != null && _event.getResponse().isConnected())
			{
				Tab tab = (Tab) getTag();
				if (tab != null && !tab.isUrlLoaded())
				{
					loadUrl(tab.getUrl());
				}
			}

			if (hasCallback(ChaynsWebViewCallback.NETWORK_LISTENER))
			{
				getCallback(ChaynsWebViewCallback.NETWORK_LISTENER).callback(_event.getResponse());
			}
		}
	}

	/**
	 * Runs on the UI thread and needs a Tab tag. It reloads the tab with a cleared history only
	 * when parameters are stored for the tapp. REQUEST_PERMISSION is one-shot and removed after it
	 * is called.
	 */
	@Subscribe
	public void onRequestPermissionsChangedEvent(final OnRequestPermissionsChangedEvent _event)
	{
		Logger.enter();
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Tab tab = (Tab) getTag();
					String param = SlitteApp.getTappURLParam(tab.getTappID());
					if (param != null)
					{
						clearHistory();
						ChaynsWebView.this.loadUrl(tab.getUrl(), new ICallback()
						{
							@Override
							public void callback()
							{

							}
						});
					}

					if (hasCallback(ChaynsWebViewCallback.REQUEST_PERMISSION))
					{
						getCallback(ChaynsWebViewCallback.REQUEST_PERMISSION).callback(_event.isSuccess());
						removeCallback(ChaynsWebViewCallback.REQUEST_PERMISSION);
					}
				}
			});
		}
	}

	/**
	 * A logout changes the stored tokens, so the token check decides whether to reload or notify
	 * the page.
	 */
	@Subscribe
	public void onLoggedOutEvent(OnLoggedOutEvent _event)
	{
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				public void run()
				{
					Tab tab = (Tab) getTag();
					reloadBecauseOfFBAccessTokenChanged(tab);
				}
			});
		}
	}

	/**
	 * LOGIN is one-shot and receives the result on failure too. On success the tab reloads with
	 * its stored parameters or goes through the token check. The FB connect reply passes one
	 * quoted string: id "42" and name Ann give facebookLogin("\"42\",\"Ann\",\"0\"").
	 */
	@Subscribe
	public void onLoggedInEvent(OnLoggedInEvent _event)
	{
		if (getCallback(ChaynsWebViewCallback.LOGIN) != null)
		{
			getCallback(ChaynsWebViewCallback.LOGIN).callback(_event.isSuccess());
			removeCallback(ChaynsWebViewCallback.LOGIN);
		}

		if (_event.isSuccess())
		{
			if (mActivity != null)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						Tab tab = (Tab) getTag();
						String param = SlitteApp.getTappURLParam(tab.getTappID());
						if (param != null)
						{
							ChaynsWebView.this.loadUrl(tab.getUrl(), new ICallback()
							{
								@Override
								public void callback()
								{

								}
							});
						}
						else
						{
							reloadBecauseOfFBAccessTokenChanged(tab);
						}
					}
				});
			}

			if (m_bHasInitiateFacebookConnect && mActivity != null)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					public void run()
					{
						String strFacebookId = LoginManager.getInstance().getFBID();
						String strFacebookName = LoginManager.getInstance().getName().replace("\"", "\\\"").trim();

						String strParams = "\"" + (strFacebookId != null ? strFacebookId : "") + "\"";
						strParams += ",\"" + strFacebookName + "\"";
						strParams += ",\"0\"";

						loadUrl("javascript:facebookLogin(" + JSONObject.quote(strParams) + ")");
						m_bHasInitiateFacebookConnect = false;
					}
				});
			}
		}
	}

	/**
	 * A BLUETOOTH callback takes precedence; otherwise the device JSON is passed to the stored
	 * script function. The callback stays registered for further devices.
	 */
	@Subscribe
	public void onBluetoothDeviceFoundEvent(final OnBluetoothDeviceFoundEvent _event)
	{
		if (mActivity != null && (m_strBluetoothCallback != null || hasCallback(ChaynsWebViewCallback.BLUETOOTH)))
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (hasCallback(ChaynsWebViewCallback.BLUETOOTH))
						getCallback(ChaynsWebViewCallback.BLUETOOTH).callback(_event.getDevice());
					else
						loadUrl("javascript:" + m_strBluetoothCallback + "(" + _event.getDevice().toJSON() + ")");
				}
			});
		}
	}

	/**
	 * BLUETOOTH_CONNECT takes precedence and stays registered for more data; otherwise the data is
	 * passed to the script function as a quoted string.
	 */
	@Subscribe
	public void onBluetoothDeviceReadDataEvent(final OnBluetoothDeviceReadDataEvent _event)
	{
		if (mActivity != null && (m_strBluetoothCallback != null || hasCallback(ChaynsWebViewCallback.BLUETOOTH_CONNECT)))
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Logger.e("Bluetooth Data: " + _event.getData());
					if (hasCallback(ChaynsWebViewCallback.BLUETOOTH_CONNECT))
						getCallback(ChaynsWebViewCallback.BLUETOOTH_CONNECT).callback(_event.getData());
					else
						loadUrl("javascript:" + m_strBluetoothCallback + "(" + JSONObject.quote(_event.getData()) + ")");
				}
			});
		}
	}

	/**
	 * Exactly one receiver gets the error, in the order BLUETOOTH_CONNECT, BLUETOOTH,
	 * BLUETOOTH_WRITE, then the script. Each is removed afterwards; for the script the name is
	 * cleared, so later Bluetooth results are no longer sent to the page as script.
	 */
	@Subscribe
	public void onBluetoothErrorEvent(final OnBluetoothErrorEvent _event)
	{
		if (mActivity != null && (m_strBluetoothCallback != null || hasCallback(ChaynsWebViewCallback.BLUETOOTH_CONNECT) || hasCallback(ChaynsWebViewCallback.BLUETOOTH) || hasCallback(ChaynsWebViewCallback.BLUETOOTH_WRITE)))
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (hasCallback(ChaynsWebViewCallback.BLUETOOTH_CONNECT))
					{
						getCallback(ChaynsWebViewCallback.BLUETOOTH_CONNECT).callback(_event.getError());
						removeCallback(ChaynsWebViewCallback.BLUETOOTH_CONNECT);
					}
					else if (hasCallback(ChaynsWebViewCallback.BLUETOOTH))
					{
						getCallback(ChaynsWebViewCallback.BLUETOOTH).callback(_event.getError());
						removeCallback(ChaynsWebViewCallback.BLUETOOTH);
					}
					else if (hasCallback(ChaynsWebViewCallback.BLUETOOTH_WRITE))
					{
						getCallback(ChaynsWebViewCallback.BLUETOOTH_WRITE).callback(_event.getError());
						removeCallback(ChaynsWebViewCallback.BLUETOOTH_WRITE);
					}
					else
					{
						loadUrl("javascript:" + m_strBluetoothCallback + "(" + JSONObject.quote(_event.getError()) + ")");
						m_strBluetoothCallback = null;
					}
				}
			});
		}
	}

	/**
	 * The Bluetooth state is read on the posting thread. hasCallback is checked again inside the
	 * runnable because the one-shot callback may have been removed before the runnable runs.
	 */
	@Subscribe
	public void onBluetoothEnabledCallback(OnBluetoothEnabledCallback _event)
	{
		if (mActivity != null && hasCallback(ChaynsWebViewCallback.BLUETOOTH_ENABLED))
		{
			final boolean enabled = BluetoothManager.getInstance().isBluetoothEnabled();
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (hasCallback(ChaynsWebViewCallback.BLUETOOTH_ENABLED))
					{
						getCallback(ChaynsWebViewCallback.BLUETOOTH_ENABLED).callback(enabled);
						removeCallback(ChaynsWebViewCallback.BLUETOOTH_ENABLED);
					}
				}
			});
		}
	}

	/**
	 * Forwards the event on the posting thread without switching to the UI thread.
	 */
	@Subscribe
	public void onFTLCallback(OnFTLCallback _event)
	{
		if (mActivity != null && hasCallback(ChaynsWebViewCallback.FTL))
		{
			getCallback(ChaynsWebViewCallback.FTL).callback(_event);
		}
	}

	/**
	 * Needs a Tab tag with a non-empty URL, and does nothing while a picture chooser is open.
	 */
	public void facebookReload()
	{
		Logger.enter();
		Tab tabTag = (Tab) getTag();

		if (tabTag == null)
		{
			Log.e("reload: ", "Args waren null!");
		}
		else if (TextUtils.isEmpty(tabTag.getUrl()))
		{
			Log.i("reload: ", "Kein URLTab");
		}
		else
		{
			if (!m_isChoosePicture)
			{
				reloadBecauseOfFBAccessTokenChanged(tabTag);
			}
		}
	}

	public void setForceReloadOnNextLoad(boolean _bForceReload)
	{
		Logger.enter();
		m_bForceReload = _bForceReload;
	}

	/**
	 * Runs queued tapp callbacks as script when the page is loaded; otherwise it lets the token
	 * check act first. An already loaded tab whose URL lacks "##refresh##", or has
	 * "##norefresh##", is not reloaded unless forced.
	 */
	@Override
	public void reload()
	{
		Logger.enter();
		Tab tabTag = null;
		if (getTag() != null)
		{
			tabTag = (Tab) getTag();
		}

		if (tabTag == null)
		{
			Log.e("reload: ", "Args waren null!");
		}
		else if (TextUtils.isEmpty(tabTag.getUrl()))
		{
			Log.i("reload: ", "Kein URLTab");
		}
		else
		{
			if (tabTag.isUrlLoaded() && SlitteApp.getTappCallbacks(tabTag.getTappID()) != null)
			{
				loadUrl("javascript:" + SlitteApp.getTappCallbacks(tabTag.getTappID()));
				SlitteApp.removeTappCallbacks(tabTag.getTappID());
			}
			else if (!reloadBecauseOfFBAccessTokenChanged(tabTag) && (getCallback(ChaynsWebViewCallback.ACCESS_TOKEN_CHANGE) == null || m_bForceReload))
			{

				boolean noRefresh;

				if (!m_bForceReload)
				{
					noRefresh = !tabTag.getUrl().toLowerCase().contains("##refresh##");

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && tabTag.isUrlLoaded() && (tabTag.getUrl().toLowerCase().contains("##norefresh##") || noRefresh))
					{
						Log.i("reload", "");
						return;
					}
				}

				// Clears the force flag, marks the history for clearing and loads the URL. The
				// callback removes the stored tapp parameters after they were appended, so they
				// are used for one load only.
				m_bForceReload = false;
				setClearHistory(true);

				final Tab finalTabTag = tabTag;
				loadUrl(tabTag.getUrl(), new ICallback()
				{
					@Override
					public void callback()
					{
						SlitteApp.removeTappURLParam(finalTabTag.getTappID());
					}
				});
			}
		}
	}

	public void setAdditionalParams(String _strParams)
	{
		Logger.enter();
		Tab tabTag = (Tab) getTag();

		if (tabTag == null)
		{
			Log.e("setAdditionalParams", "Args waren null!");
		}
		else
		{
			String strBaseUrl = tabTag.getUrl();

			if (TextUtils.isEmpty(strBaseUrl))
			{
				Log.i("setAdditionalParams", "Kein URLTab");
			}
			else
			{
				if (strBaseUrl.contains("?"))
				{
					if (_strParams.startsWith("?"))
					{
						_strParams = _strParams.replace("?", "&");
					}
				}
				else
				{
					if (!_strParams.startsWith("?"))
					{
						if (_strParams.startsWith("&"))
						{
							_strParams = _strParams.substring(1);
						}
						_strParams = "?" + _strParams;
					}
				}

				SlitteApp.addTappURLParam(tabTag.getTappID(), _strParams);
			}
		}
	}

	/**
	 * Lädt den Tab neu bzw. löst den ACCESS_TOKEN_CHANGE Callback aus, wenn sich das Facebook-Token oder das Webtoken geändert hat
	 *
	 * @param _tabTag
	 * @return true wenn neu geladen oder der Callback ausgelöst wurde, sonst false
	 */
	private boolean reloadBecauseOfFBAccessTokenChanged(Tab _tabTag)
	{
		// An FB token change always updates the snapshot but reloads only when the URL contains
		// "##fbtoken##". The web token check runs only if that did not reload; it compares
		// case-insensitively, so "abc" against "ABC" is no change, and a token that became null
		// counts as a change.
		boolean returnValue = false;
		if (LoginManager.getInstance().getFBAccessToken() != null && !LoginManager.getInstance().getFBAccessToken().equals(m_strFBOldAccessTooken))
		{
			m_strFBOldAccessTooken = LoginManager.getInstance().getFBAccessToken();

			if (_tabTag.getUrl().contains("##fbtoken##"))
			{
				loadUrl(_tabTag.getUrl(), new ICallback()
				{
					@Override
					public void callback()
					{
					}
				});
				returnValue = true;
			}
		}
		if (!returnValue && (m_isChaynsWebsite || getCallback(ChaynsWebViewCallback.ACCESS_TOKEN_CHANGE) != null))
		{
			if ((LoginManager.getInstance().getWebToken() != null && !LoginManager.getInstance().getWebToken().equalsIgnoreCase(m_strWebToken)) || (LoginManager.getInstance().getWebToken() == null && m_strWebToken != null))
			{
				m_strWebToken = LoginManager.getInstance().getWebToken();

				if (getCallback(ChaynsWebViewCallback.ACCESS_TOKEN_CHANGE) != null)
					getCallback(ChaynsWebViewCallback.ACCESS_TOKEN_CHANGE).callback(null);
				else
					loadUrl(_tabTag.getUrl(), new ICallback()
					{
						@Override
						public void callback()
						{
						}
					});

				returnValue = true;
			}
		}
		return returnValue;
	}

	public boolean isGPSPermanentScanning()
	{
		return m_permanentGPSScanning;
	}

	/**
	 * Clears both flags and stops location updates.
	 */
	public void stopLiveGeoLocation()
	{
		m_isGPSScanning = false;
		m_permanentGPSScanning = false;
		GPSManager.getINSTANCE().stopLiveLocationData();
	}

	/**
	 * Each fix stores longitude and latitude as strings in the preferences and passes only the
	 * speed to GEO_LOCATION. A non-permanent scan stops after its first fix. Updates start only
	 * while the API client is connected.
	 */
	@RequiresPermission (anyOf = {
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION })
	public void startLiveGeoLocation(boolean _permanent)
	{
		Logger.enter();
		m_isGPSScanning = true;
		m_permanentGPSScanning = _permanent;
		if (SlitteApp.isGoogleApiClientConnected())
		{
			// Es wird die Manager Klasse für die Positionsbestimmung aufgerufen
			GPSManager.getINSTANCE().startLiveLocationData(new LocationListener()
			{
				@Override
				public void onLocationChanged(Location location)
				{
					Preferences.setPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LONG", String.valueOf(location.getLongitude()));
					Preferences.setPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LAT", String.valueOf(location.getLatitude()));
					if (hasCallback(ChaynsWebViewCallback.GEO_LOCATION))
					{
						getCallback(ChaynsWebViewCallback.GEO_LOCATION).callback(location.getSpeed());
					}
					if (!m_permanentGPSScanning)
					{
						m_isGPSScanning = false;
						GPSManager.getINSTANCE().stopLiveLocationData();
					}
				}
			});
		}
	}

	public boolean isGPSScanning()
	{
		return m_isGPSScanning;
	}

	/**
	 * Gibt die Daten einer erkannten Karte an die NFC Callbacks weiter.
	 *
	 * @param _event
	 */
	@Subscribe
	public void onProCard(final OnProCardEvent _event)
	{
		Logger.enter();
		if (mActivity != null)
		{
			mActivity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// NFC_PERSONID gets the person id when the card has account data, and falls
					// back to the RFID otherwise. NFC_RFID always gets the RFID, or "" when it is
					// missing.
					if (hasCallback(ChaynsWebViewCallback.NFC_RFID) || hasCallback(ChaynsWebViewCallback.NFC_PERSONID))
					{
					/*
					 * Je nachdem, ob Accountdaten vorhanden sind, die PersonId oder nur das RFID zurückgeben.
					 */
						if (hasCallback(ChaynsWebViewCallback.NFC_PERSONID) && _event != null && _event.getAccount() != null)
							getCallback(ChaynsWebViewCallback.NFC_PERSONID).callback(_event.getAccount().getPersonId());
						else
						{
							String strJSData = _event != null && _event.getRFID() != null ? _event.getRFID() : "";
							if (hasCallback(ChaynsWebViewCallback.NFC_PERSONID))
							{
								getCallback(ChaynsWebViewCallback.NFC_PERSONID).callback(strJSData);
							}
						}
					}

					if (hasCallback(ChaynsWebViewCallback.NFC_RFID))
					{
						String strJSData = _event != null && _event.getRFID() != null ? _event.getRFID() : "";
						getCallback(ChaynsWebViewCallback.NFC_RFID).callback(strJSData);
					}
				}
			});
		}
	}

	/**
	 * setWebContentsDebuggingEnabled is static, so the stored preference applies to every WebView
	 * in the app process.
	 */
	@Subscribe
	public void onWebViewDebuggingChanged(OnWebViewDebuggingChanged _event)
	{
		setWebContentsDebuggingEnabled(Preferences.getPreference(SlitteApp.getAppContext(), "PREF_WEBVIEW_DEBUGGING", false));
	}

	/**
	 * UPLOAD_IMAGE is one-shot. Clearing m_isChoosePicture allows facebookReload to act again.
	 */
	@Subscribe
	public void onChoosePictureEvent(final OnChoosePictureEvent _event)
	{
		mActivity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (hasCallback(ChaynsWebViewCallback.UPLOAD_IMAGE))
				{
					getCallback(ChaynsWebViewCallback.UPLOAD_IMAGE).callback(_event.getURL());
					removeCallback(ChaynsWebViewCallback.UPLOAD_IMAGE);
				}

				m_isChoosePicture = false;
			}
		});
	}

	/**
	 * NFC_RECOGNITION receives every event. A disconnect while a silent-disconnect script is
	 * pending hands that script to SlitteApp, where reload runs it later; any other event clears
	 * the tapp's pending callbacks.
	 */
	@Subscribe
	public void onNFCCardRecognitionEvent(OnNFCCardRecognitionEvent event)
	{
		if (hasCallback(ChaynsWebViewCallback.NFC_RECOGNITION))
		{
			getCallback(ChaynsWebViewCallback.NFC_RECOGNITION).callback(event);
		}
		if (m_nfcSilentDisconnectCallback != null && event != null && !event.isConnected())
		{
			if (getTag() instanceof Tab)
			{
				Tab tab = (Tab) getTag();
				if (tab != null)
				{
					SlitteApp.addTappCallback(tab.getTappID(), m_nfcSilentDisconnectCallback);
					m_nfcSilentDisconnectCallback = null;
				}
			}
		}
		else
		{
			if (getTag() instanceof Tab)
			{
				Tab tab = (Tab) getTag();
				if (tab != null)
				{
					SlitteApp.removeTappCallbacks(tab.getTappID());
				}
			}
		}
	}

	/**
	 * The push message is inserted as a raw script expression, so it must be a valid script value
	 * such as a JSON object. Posting runs the script on the UI thread.
	 */
	@Subscribe
	public void onPushArrivedEvent(final OnPushArrivedEvent event)
	{
		if (event != null)
		{
			post(new Runnable()
			{
				@Override
				public void run()
				{
					String pushReg = "var chaynsEventPush = new CustomEvent('chaynsPush',{bubbles: true});";
					pushReg += "if (typeof chaynsEventPush != 'undefined'){chaynsEventPush.chaynsData = " + event.getPushMessage() + ";window.dispatchEvent(chaynsEventPush);}";
					loadUrl("javascript:" + pushReg);
				}
			});
		}
	}

	public void setImageOptions(UploadImageCall.Options _parseOptions)
	{
		m_fileChooserOptions = _parseOptions;
	}

	public UploadImageCall.Options getImageOptions()
	{
		return m_fileChooserOptions;
	}

	/**
	 * CLOSE_INTERNAL and SPEECH_TO_TEXT stay registered after they are called; QR_CODE below is
	 * removed after one result.
	 */
	public void closeInternalFired(String _object)
	{
		if (hasCallback(ChaynsWebViewCallback.CLOSE_INTERNAL))
			getCallback(ChaynsWebViewCallback.CLOSE_INTERNAL).callback(_object);
	}

	public void fireSpeechToTextCallback(ArrayList<String> text)
	{
		if (hasCallback(ChaynsWebViewCallback.SPEECH_TO_TEXT))
			getCallback(ChaynsWebViewCallback.SPEECH_TO_TEXT).callback(text);
	}

	/**
	 * Reflects the "##documentready##" marker of the most recent non-JavaScript load.
	 */
	public boolean isSendDocumentReady()
	{
		return m_documentReadySend;
	}

	public void setIsChoosePicture(boolean _value)
	{
		m_isChoosePicture = _value;
	}

	public void fireQRCodeResult(String _result)
	{
		if (hasCallback(ChaynsWebViewCallback.QR_CODE))
		{
			getCallback(ChaynsWebViewCallback.QR_CODE).callback(_result);
			removeCallback(ChaynsWebViewCallback.QR_CODE);
		}
	}

	public boolean isNFCEnabled()
	{
		return hasCallback(ChaynsWebViewCallback.NFC_PERSONID) || hasCallback(ChaynsWebViewCallback.NFC_RFID);
	}

	public boolean isNFCRecognitionOn()
	{
		return hasCallback(ChaynsWebViewCallback.NFC_RECOGNITION);
	}

	public boolean isNFCRfidCallbackOn()
	{
		return hasCallback(ChaynsWebViewCallback.NFC_RFID);
	}

	public boolean isNFCPersonIDCallbackOn()
	{
		return hasCallback(ChaynsWebViewCallback.NFC_PERSONID);
	}

	/**
	 * Stored here only and read back through the getter.
	 */
	public void setNFCRecognitionInterval(int _interval)
	{
		m_nfcRecognitionInterval = _interval;
	}

	public int getNFCRecognitionInterval()
	{
		return m_nfcRecognitionInterval;
	}

	public void setNFCRecognitionVibrate(boolean _vibrate)
	{
		m_nfcRecognitionVibrate = _vibrate;
	}

	public void setNFCSilentDisconnectCallback(String _callback)
	{
		m_nfcSilentDisconnectCallback = _callback;
	}

	public boolean getNFCRecognitionVibrate()
	{
		return m_nfcRecognitionVibrate;
	}

	/**
	 * Uses the same per-tapp parameter store as setRequestPermissionURLParams and needs a non-null
	 * Tab tag.
	 */
	public void setTobitLoginExtraParams(String _extraParams)
	{
		Tab tab = (Tab) getTag();
		SlitteApp.addTappURLParam(tab.getTappID(), _extraParams);
	}

	public void setIsChaynsWebsite(boolean _value)
	{
		m_isChaynsWebsite = _value;
	}

	public void setIsRestoredState(boolean _restoredState)
	{
		m_isRestoredState = _restoredState;
	}

	public boolean isRestoredState()
	{
		return m_isRestoredState;
	}

	/**
	 * Forwards the new horizontal and vertical offsets after the base class has handled the
	 * scroll.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (m_onScrollCallback != null)
		{
			m_onScrollCallback.onScroll(l, t);
		}
	}

	public void setOnScrollListener(OnScrollWebViewCallback _listener)
	{
		m_onScrollCallback = _listener;
	}

	/**
	 * Returns 0 when the WebView package lookup in init failed.
	 */
	public int getWebViewVersion()
	{
		return m_version;
	}

    /**
     * Stored here only and read back through iamKioskMode.
     */
    public void setIamKioskMode(boolean iamKioskMode) {
        m_IamKioskMode = iamKioskMode;
    }

    public boolean iamKioskMode() {
        return m_IamKioskMode;
    }
}
