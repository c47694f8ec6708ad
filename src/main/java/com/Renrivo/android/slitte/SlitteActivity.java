/*
 * Main screen: it builds the toolbar, the drawer menu of tapps and the play/pause button, and
 * hands page switching to the shared BaseNavigationManager. It reacts to EventBus events only
 * between onStart, which registers and replays the tab list and app (kiosk) mode, and onStop,
 * which unregisters and drops pending kiosk callbacks. NFC foreground dispatch depends on two
 * flags, m_nfcEnabled from events and m_resumed from the lifecycle, and is enabled only when both
 * hold. Results of the camera, image chooser, speech and internal-URL screens go back to the
 * current tapp's ChaynsWebView, which exists only when the current fragment is a NewURLFragment.
 */
package com.Renrivo.android.slitte;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.speech.RecognizerIntent;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.Renrivo.android.account.api.models.Account;
import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.ShortcutBuilder;
import com.Renrivo.android.icons.iconify.IconDrawable;
import com.Renrivo.android.icons.iconify.Iconify;
import com.Renrivo.android.slitte.adapters.TappListAdapter;
import com.Renrivo.android.slitte.data.FileManager;
import com.Renrivo.android.slitte.data.model.AppModeSettings;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.events.OnBluetoothEnabledCallback;
import com.Renrivo.android.slitte.events.OnChoosePictureEvent;
import com.Renrivo.android.slitte.events.OnNFCCardRecognitionEvent;
import com.Renrivo.android.slitte.events.OnNFCEvent;
import com.Renrivo.android.slitte.events.OnProCardEvent;
import com.Renrivo.android.slitte.events.OnSaveWebButtonMethodEvent;
import com.Renrivo.android.slitte.events.OnSelectTapEvent;
import com.Renrivo.android.slitte.events.OnShowPlayPauseButton;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.manager.AccountManager;
import com.Renrivo.android.slitte.manager.ActionBarManager;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;
import com.Renrivo.android.slitte.manager.DialogManager;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.network.events.OnTabsChangedEvent;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.web.chaynsCall.ShowInternalURL;
import com.Renrivo.android.slitte.web.chaynsCall.SpeechToTextCall;
import com.Renrivo.android.slitte.web.chaynsCall.UploadImageCall;
import com.Renrivo.android.slitte.widgets.AnimatedExpandableListView;
import com.Renrivo.android.utils.thread.TaskExecutor;
import com.google.gson.Gson;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * The main screen: the tapp menu, the action bar and the page of the selected tapp
 */
public class SlitteActivity extends BaseFragmentActivity implements TappListAdapter.IActivityInfo, BaseNavigationManager.OnPageChanged
{
	/**
	 * Ids of the options menu items: the current tapp's web button, and the settings entry that
	 * exists only outside kiosk mode.
	 */
	private static final int MENU_CAPTION_BUTTON = 1;
	private static final int MENU_SETTINGS = 2;
	/**
	 * Largest gap in ms between title taps that still continues a kiosk exit sequence; taps at 0,
	 * 800 and 1500 ms count 1, 2, 3, while a tap at 2600 ms starts again at 1.
	 */
	private static final long KIOSK_TAP_INTERVAL = 1000;

	private ActionBarManager m_actionBarManager;
	private TappListAdapter m_tappListAdapter;
	private DrawerLayout m_drawerLayout;
	private ProgressBar m_progressBar;
	private FloatingActionButton m_playPauseButton;
	/**
	 * Starts in User mode, so expandGroups leaves ADMIN groups collapsed until toggleMode switches
	 * to Admin.
	 */
	private Globals.eUserModes m_userMode = Globals.eUserModes.User;
	/**
	 * Last NFC wish from an OnNFCEvent or the kiosk settings; it is applied only once m_resumed is
	 * true.
	 */
	private boolean m_nfcEnabled;
	/**
	 * True between onResume and onPause; foreground dispatch may only be enabled while the
	 * activity is resumed.
	 */
	private boolean m_resumed;
	private Toolbar m_toolbar;
	/**
	 * The app mode settings while the mode is enabled and its tapp exists, otherwise null; every
	 * kiosk check in this class tests this field for null.
	 */
	private AppModeSettings m_kiosk;
	private int m_kioskTaps;
	private long m_lastKioskTap;
	/**
	 * Handler on the thread that creates the activity; it runs the reload loop and the dialog auto
	 * close, and onStop clears both.
	 */
	private final Handler m_kioskHandler = new Handler();
	/**
	 * Reload loop of kiosk mode: it forces a fresh load of the current page, then posts itself
	 * again, so getAutomaticReload of 30 reloads every 30000 ms until applyAppMode or onStop
	 * removes it.
	 */
	private final Runnable m_kioskReload = new Runnable()
	{
		@Override
		public void run()
		{
			ChaynsWebView webView = getCurrentWebView();
			if(webView != null)
			{
				webView.setForceReloadOnNextLoad(true);
				webView.reload();
			}
			// Reposts even when no web view is current, so the loop survives a switch to a non-web
			// page.
			m_kioskHandler.postDelayed(this, m_kiosk.getAutomaticReload() * 1000L);
		}
	};

	/**
	 * Views are built in order: the action bar manager needs the toolbar, the adapter must exist
	 * before expandGroups, and the navigation manager must be initialised before a shortcut or the
	 * first tapp is selected.
	 */
	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Logger.enter();
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.activity_slitte);
		final Toolbar toolbar = (Toolbar) findViewById(R.id.tbSlitteActivity);
		m_toolbar = toolbar;
		setSupportActionBar(toolbar);
		// Title taps feed the kiosk exit counter; outside kiosk mode onKioskTap returns at once.
		toolbar.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View _view)
			{
				onKioskTap();
			}
		});
		m_actionBarManager = new ActionBarManager(this, findViewById(R.id.rlActionBar), toolbar, findViewById(R.id.rlActionBar), (ImageView) findViewById(R.id.ivToolbarLogo));
		m_actionBarManager.setLogo(getSupportActionBar());
		// m_drawerLayout is assigned a few lines below, which works because the listener reads it
		// only on a click after onCreate.
		toolbar.setNavigationOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View _view)
			{
				m_drawerLayout.openDrawer(GravityCompat.START);
			}
		});

		m_drawerLayout = (DrawerLayout) findViewById(R.id.dlSlitteActivity);
		m_progressBar = (ProgressBar) findViewById(R.id.pbSlitteActivity);
		m_playPauseButton = (FloatingActionButton) findViewById(R.id.fabPlayPause);
		m_playPauseButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View _view)
			{
				Intent intent = new Intent(SlitteActivity.this, AudioStreamService.class);
				// One button for both: stops the stream while SlitteApp reports it playing,
				// otherwise starts it.
				intent.setAction(SlitteApp.isPlayStream() ? AudioStreamService.ACTION_STOP_STREAM : AudioStreamService.ACTION_START_STREAM);
				startService(intent);
			}
		});
		// Restores the stored visibility by calling the event handler directly, which also writes
		// the same value back to the preferences.
		onShowPlayPauseButton(new OnShowPlayPauseButton(Preferences.getPreference(this, "PREF_PLAYBACK_BUTTON_VISIBLE", false)));

		// Takes the tab groups TabManager holds now; onTabsChangedEvent refreshes them later.
		m_tappListAdapter = new TappListAdapter(this, TabManager.getINSTANCE().getTabGroups());
		AnimatedExpandableListView menu = (AnimatedExpandableListView) findViewById(R.id.elvLeftMenu);
		menu.setAdapter(m_tappListAdapter);
		menu.setOnGroupClickListener(m_tappListAdapter);
		menu.setOnChildClickListener(m_tappListAdapter);
		expandGroups();

		BaseNavigationManager.getINSTANCE().init(this, R.id.flTappContainer, this, TabManager.getINSTANCE().getTapps());
		// A shortcut in the starting intent takes precedence over the last or first tapp.
		if(!handleShortcut(getIntent()))
		{
			selectFirstTapp();
		}
	}

	/**
	 * Expands every group except ADMIN groups, which open only in Admin mode; the method only
	 * expands, so groups that are already open stay open.
	 */
	private void expandGroups()
	{
		AnimatedExpandableListView menu = (AnimatedExpandableListView) findViewById(R.id.elvLeftMenu);
		for(int i = 0; i < m_tappListAdapter.getGroupCount(); i++)
		{
			if(m_tappListAdapter.getGroup(i).getType() != TabGroup.TYPE.ADMIN || m_userMode == Globals.eUserModes.Admin)
			{
				menu.expandGroup(i);
			}
		}
	}

	/**
	 * shows the last tapp, else the first of the menu
	 */
	private void selectFirstTapp()
	{
		// Stored id defaults to 0; a missing tapp, or one whose view mode is EXCLUSIVE, falls back
		// to the adapter's first entry at position 0 counting only normal tapps.
		Tab tab = TabManager.getINSTANCE().getTapp(Preferences.getPreference(this, "PREF_LAST_SELECTED_TAPP", 0));
		if(tab == null || tab.getLayoutOptions().getViewMode() == LayoutOptions.ViewModes.EXCLUSIVE)
		{
			TappListAdapter.TappChooseResult first = m_tappListAdapter.getTappByPosition(0, true);
			tab = first != null ? first.getTapp() : null;
		}
		if(tab != null)
		{
			selectTapp(tab, null);
		}
	}

	/**
	 * @return true if the intent is a shortcut to a tapp, which is then shown
	 */
	private boolean handleShortcut(Intent _intent)
	{
		// Integer.MIN_VALUE stands in when the extra is absent; the intent counts as a shortcut
		// only if TabManager finds a tapp for the id.
		Tab tab = TabManager.getINSTANCE().getTapp(_intent.getIntExtra(ShortcutBuilder.INTENT_EXTRA_TAPP_ID, Integer.MIN_VALUE));
		if(tab == null)
		{
			return false;
		}
		selectTapp(tab, null);
		// With a URL, the tapp is selected underneath and the URL opens in its own WebActivity
		// titled with the tapp's text.
		String url = _intent.getStringExtra(ShortcutBuilder.INTENT_EXTRA_SHORTCUT_URL);
		if(url != null)
		{
			startActivity(new Intent(this, WebActivity.class).putExtra(WebActivity.INTENT_EXTRA_URL_EXTERN, url).putExtra(WebActivity.INTENT_EXTRA_TITLE, tab.getText()));
		}
		return true;
	}

	/**
	 * startExclusiveView gets the first try; when it returns true the tapp is shown elsewhere, and
	 * neither the navigation nor the menu highlight changes here.
	 */
	private void selectTapp(Tab _tab, String _params)
	{
		if(!BaseNavigationManager.getINSTANCE().startExclusiveView(this, _tab))
		{
			BaseNavigationManager.getINSTANCE().selectTapp(_tab, _params);
			m_tappListAdapter.selectTapp(_tab);
		}
	}

	@Subscribe
	public void onSelectTapEvent(OnSelectTapEvent _event)
	{
		Logger.enter();
		TappListAdapter.TappChooseResult result = null;
		// TAPPID, NAME, TEXT and POSITION each use one lookup; any other type tries name, shown
		// text, tapp id and then position over all tapps, and the first hit wins.
		switch(_event.getType())
		{
			case TAPPID:
				result = m_tappListAdapter.getTappByTappId(_event.getTappID());
				break;
			case NAME:
				result = m_tappListAdapter.getTappByName(_event.getName());
				break;
			case TEXT:
				result = m_tappListAdapter.getTappByShowName(_event.getText());
				break;
			case POSITION:
				result = m_tappListAdapter.getTappByPosition(_event.getPosition(), _event.isOnlyNormalTapp());
				break;
			default:
				result = m_tappListAdapter.getTappByName(_event.getName());
				if(result == null)
				{
					result = m_tappListAdapter.getTappByShowName(_event.getText());
				}
				if(result == null)
				{
					result = m_tappListAdapter.getTappByTappId(_event.getTappID());
				}
				if(result == null)
				{
					result = m_tappListAdapter.getTappByPosition(_event.getPosition(), false);
				}
				break;
		}
		if(result != null && result.getTapp() != null)
		{
			selectTapp(result.getTapp(), _event.getParams());
		}
		// The drawer closes when asked even if no tapp was found.
		if(_event.isMenuForceClose())
		{
			m_drawerLayout.closeDrawers();
		}
	}

	/**
	 * Also called from onStart with a null event, which is fine because the event is not read;
	 * when no fragment is current after the update, the first tapp is selected.
	 */
	@Subscribe
	public void onTabsChangedEvent(OnTabsChangedEvent _event)
	{
		Logger.enter();
		m_tappListAdapter.update(TabManager.getINSTANCE().getTabGroups(), null);
		BaseNavigationManager.getINSTANCE().update(TabManager.getINSTANCE().getTabGroups());
		expandGroups();
		if(BaseNavigationManager.getINSTANCE().getCurrentFragment() == null)
		{
			selectFirstTapp();
		}
	}

	@Subscribe
	public void onSaveWebButtonMethodEvent(OnSaveWebButtonMethodEvent _event)
	{
		Logger.enter();
		// A null holder removes the tapp's web button; invalidateOptionsMenu makes
		// onCreateOptionsMenu rebuild the menu with the change.
		BaseNavigationManager.getINSTANCE().onSaveWebButton(_event.getTab(), _event.isShow() ? _event.getDataHolder() : null);
		invalidateOptionsMenu();
	}

	@Subscribe
	public void onShowPlayPauseButton(OnShowPlayPauseButton _event)
	{
		Logger.enter();
		// Stored so that onCreate shows the button again after a restart.
		Preferences.setPreference(this, "PREF_PLAYBACK_BUTTON_VISIBLE", _event.isShow());
		m_playPauseButton.setVisibility(_event.isShow() ? View.VISIBLE : View.GONE);
	}

	@Subscribe
	public void onNFCEvent(OnNFCEvent _event)
	{
		Logger.enter();
		m_nfcEnabled = _event.isEnabled();
		updateNfcDispatch();
	}

	/**
	 * Returns early without an adapter or while paused; onResume calls it again, so a flag set
	 * while paused takes effect on resume.
	 */
	private void updateNfcDispatch()
	{
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		if(adapter == null || !m_resumed)
		{
			return;
		}
		if(m_nfcEnabled)
		{
			// SINGLE_TOP delivers the tag to this instance's onNewIntent; FLAG_MUTABLE lets the
			// system add the tag extra to the pending intent.
			PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE);
			adapter.enableForegroundDispatch(this, intent, null, null);
		}
		else
		{
			adapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onNewIntent(Intent _intent)
	{
		Logger.enter();
		super.onNewIntent(_intent);
		// Intents carrying an NFC tag go to onCard; all others are checked as tapp shortcuts.
		Tag tag = _intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		if(tag != null)
		{
			onCard(tag);
		}
		else
		{
			handleShortcut(_intent);
		}
	}

	/**
	 * a card was put on the device: the pages get its RFID (and the person of its account), and are told when it is taken away
	 */
	private void onCard(final Tag _tag)
	{
		// The tag id becomes upper case hex with two digits per byte, so bytes 0x04 and 0xA1 give
		// "04A1".
		StringBuilder hex = new StringBuilder();
		for(byte b : _tag.getId())
		{
			hex.append(String.format("%02X", b));
		}
		final String rfid = hex.toString();
		final ChaynsWebView webView = getCurrentWebView();
		if(webView != null && webView.isNFCRecognitionOn())
		{
			EventBus.getInstance().post(new OnNFCCardRecognitionEvent(rfid, true));
			if(webView.getNFCRecognitionVibrate())
			{
				((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(200);
			}
			// Polling interval is at least 50 ms, so a page asking for 20 ms is polled every 50
			// ms.
			watchCard(_tag, rfid, Math.max(webView.getNFCRecognitionInterval(), 50));
		}
		// Independent of the recognition branch above, so both can run for one card; the account
		// lookup runs off the UI thread before the event is posted.
		if(webView != null && webView.isNFCEnabled())
		{
			TaskExecutor.executeAsynchronous(new Runnable()
			{
				@Override
				public void run()
				{
					Account account = AccountManager.getInstance().loadAccountForRFID(rfid);
					EventBus.getInstance().post(new OnProCardEvent(rfid, account));
				}
			});
		}
	}

	/**
	 * Each tick connects to the card and closes it again; success schedules the next tick, and the
	 * first IOException or RuntimeException ends the polling and posts the card as gone once.
	 */
	private void watchCard(final Tag _tag, final String _rfid, final int _interval)
	{
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				NfcA card = NfcA.get(_tag);
				try
				{
					card.connect();
					card.close();
					handler.postDelayed(this, _interval);
				}
				catch(IOException | RuntimeException e)
				{
					EventBus.getInstance().post(new OnNFCCardRecognitionEvent(_rfid, false));
				}
			}
		}, _interval);
	}

	/**
	 * Null unless the current fragment is a NewURLFragment.
	 */
	private ChaynsWebView getCurrentWebView()
	{
		Fragment fragment = BaseNavigationManager.getINSTANCE().getCurrentFragment();
		return fragment instanceof NewURLFragment ? ((NewURLFragment) fragment).getWebView() : null;
	}

	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data)
	{
		Logger.enter();
		super.onActivityResult(_requestCode, _resultCode, _data);
		ChaynsWebView webView = getCurrentWebView();
		// Camera results go to the navigation manager; chooser results always post an event, with
		// null when cancelled; speech and internal-URL results need a current web view, and
		// Bluetooth posts whatever the result code.
		if(_requestCode == CameraActivity.REQUEST_IMAGE_CAPTURE)
		{
			BaseNavigationManager.getINSTANCE().onActivityResult(_data);
		}
		else if(_requestCode == UploadImageCall.INTENT_IMAGE_CHOOSER)
		{
			EventBus.getInstance().post(new OnChoosePictureEvent(_resultCode == RESULT_OK ? savePicture(_data, webView) : null));
		}
		else if(_requestCode == SpeechToTextCall.INTENT_ACTIVITY_RESULT_SPEECH2TEXT && webView != null)
		{
			webView.fireSpeechToTextCallback(_resultCode == RESULT_OK && _data != null ? _data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS) : null);
		}
		else if(_requestCode == ShowInternalURL.INTERNAL_URL_CLOSE_RESULT && webView != null && _data != null)
		{
			webView.closeInternalFired(_data.getStringExtra(WebActivity.BUNDLE_RESULT_OBJECT));
		}
		else if(_requestCode == ChaynsWebView.INTENT_ACTION_BLUETOOTH_ENABLE)
		{
			EventBus.getInstance().post(new OnBluetoothEnabledCallback());
		}
	}

	/**
	 * keeps the chosen or taken picture, scaled down to the page's maximum size
	 *
	 * @return URI of the kept picture, null if there is none
	 */
	private String savePicture(Intent _data, ChaynsWebView _webView)
	{
		// With a content URI in the result the chosen picture is read; without one, the camera's
		// file cache.jpg is read instead.
		String camera = FileManager.getImagePath(this, FileManager.eImageTypes.CameraPicture, "cache.jpg");
		Bitmap picture = null;
		try
		{
			if(_data != null && _data.getData() != null)
			{
				try(InputStream in = getContentResolver().openInputStream(_data.getData()))
				{
					picture = BitmapFactory.decodeStream(in);
				}
			}
			else
			{
				picture = BitmapFactory.decodeFile(camera);
			}
		}
		catch(IOException e)
		{
			return null;
		}
		if(picture == null)
		{
			return null;
		}
		UploadImageCall.Options options = _webView != null ? _webView.getImageOptions() : null;
		if(options != null && options.getMaxWidth() > 0 && options.getMaxHeight() > 0)
		{
			// Scales only down and keeps the aspect ratio: 4000x3000 with a 1000x1000 limit gives
			// min(0.25, 0.333) = 0.25, so 1000x750; a smaller picture keeps scale 1, and each side
			// stays at least 1 px.
			float scale = Math.min(1f, Math.min((float) options.getMaxWidth() / picture.getWidth(), (float) options.getMaxHeight() / picture.getHeight()));
			picture = Bitmap.createScaledBitmap(picture, Math.max(1, Math.round(picture.getWidth() * scale)), Math.max(1, Math.round(picture.getHeight() * scale)), true);
		}
		// Saved under upload.jpg, apart from cache.jpg; the result is the file URI as text, or
		// null if saving fails.
		String path = FileManager.getImagePath(this, FileManager.eImageTypes.CameraPicture, "upload.jpg");
		return FileManager.saveImage(picture, path) ? Uri.fromFile(new File(path)).toString() : null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu _menu)
	{
		Logger.enter();
		// The web button belongs to the current tapp id, so the menu changes with each page
		// switch.
		ActionBarWebButtonManager.WebButtonDataHolder button = ActionBarWebButtonManager.getInstance().getItem(BaseNavigationManager.getINSTANCE().getCurrentTappId());
		if(button != null)
		{
			_menu.add(Menu.NONE, MENU_CAPTION_BUTTON, Menu.NONE, button.strButtonText).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		// Kiosk mode hides the settings entry.
		if(m_kiosk == null)
		{
			_menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.STR_SETTINGS);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem _item)
	{
		Logger.enter();
		// Consumes the click even if the button has gone in the meantime.
		if(_item.getItemId() == MENU_CAPTION_BUTTON)
		{
			ActionBarWebButtonManager.WebButtonDataHolder button = ActionBarWebButtonManager.getInstance().getItem(BaseNavigationManager.getINSTANCE().getCurrentTappId());
			if(button != null)
			{
				button.loadJSMethod();
			}
			return true;
		}
		if(_item.getItemId() == MENU_SETTINGS)
		{
			startActivity(new Intent(this, SlittePreferenceActivity.class));
			return true;
		}
		return super.onOptionsItemSelected(_item);
	}

	@Override
	public void onPageChanged(Fragment _currentFragment, Fragment _lastFragment, int _tappId, int _lastTappId)
	{
		Logger.enter();
		// The previous page is told it lost focus only if it differs from the new one; the new
		// page gets onVisible and the focus parameters, then the action bar is shown and the menu
		// rebuilt for the new tapp's button.
		if(_lastFragment instanceof NewURLFragment && _lastFragment != _currentFragment && ((NewURLFragment) _lastFragment).getWebView() != null)
		{
			((NewURLFragment) _lastFragment).getWebView().invokeJSMethode();
		}
		if(_currentFragment instanceof NewURLFragment)
		{
			((NewURLFragment) _currentFragment).onVisible();
			if(((NewURLFragment) _currentFragment).getWebView() != null)
			{
				((NewURLFragment) _currentFragment).getWebView().invokeJSMethode(ChaynsWebView.JS_PARAMS_ON_FOCUS);
			}
		}
		m_actionBarManager.showActionBar();
		invalidateOptionsMenu();
	}

	public void pullToRefresh(boolean _enabled)
	{
		Logger.enter();
		BaseNavigationManager.getINSTANCE().pullToRefresh(_enabled);
	}

	public void showProgressBar()
	{
		Logger.enter();
		setProgressBarVisibility(View.VISIBLE);
	}

	public void hideProgressBar()
	{
		Logger.enter();
		setProgressBarVisibility(View.GONE);
	}

	/**
	 * Posted to the UI thread so callers on other threads can use it.
	 */
	private void setProgressBarVisibility(final int _visibility)
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				m_progressBar.setVisibility(_visibility);
			}
		});
	}

	public void toggleTitleImage(final boolean _show)
	{
		Logger.enter();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// The page is laid out again only when hideTitleImage returns true and the current
				// page is a web page.
				if(m_actionBarManager.hideTitleImage(!_show) && BaseNavigationManager.getINSTANCE().getCurrentFragment() instanceof NewURLFragment)
				{
					((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).recalculateView();
				}
			}
		});
	}

	public void onTappScroll(int _scrollY, int _currentScrollPosition)
	{
		Logger.enter();
		m_actionBarManager.onTappScroll(_scrollY, _currentScrollPosition);
	}

	public float getScrollY()
	{
		return m_actionBarManager.getScrollY();
	}

	@Override
	public boolean isAdmin()
	{
		return SlitteApp.isInUACGroup(1, true);
	}

	@Override
	public Globals.eUserModes getUserMode()
	{
		return m_userMode;
	}

	@Override
	public void toggleMode(Globals.eUserModes _newMode)
	{
		Logger.enter();
		// Only stores the mode; menu groups are expanded again on the next expandGroups call.
		m_userMode = _newMode;
	}

	@Override
	public void onBackPressed()
	{
		Logger.enter();
		// In kiosk mode back goes only to the navigation manager and never closes the activity;
		// otherwise an open drawer closes first, then navigation, then the default behaviour.
		if(m_kiosk != null)
		{
			BaseNavigationManager.getINSTANCE().onBackPressed();
		}
		else if(m_drawerLayout.isDrawerOpen(GravityCompat.START))
		{
			m_drawerLayout.closeDrawers();
		}
		else if(!BaseNavigationManager.getINSTANCE().onBackPressed())
		{
			super.onBackPressed();
		}
	}

	/**
	 * the screen takes the events while it is shown, with the tapps that changed while it was not
	 */
	@Override
	protected void onStart()
	{
		Logger.enter();
		super.onStart();
		EventBus.getInstance().register(this);
		// Replays tab changes missed while stopped, then applies the app mode, which may select
		// its tapp.
		onTabsChangedEvent(null);
		applyAppMode();
	}

	/**
	 * the page changed the app mode (kiosk) while the screen is shown
	 */
	@Subscribe
	public void onAppModeChanged(AppModeSettings _settings)
	{
		Logger.enter();
		applyAppMode();
	}

	/**
	 * in the app mode (kiosk) the screen shows only the mode's tapp, reloads it and hides the menu
	 */
	private void applyAppMode()
	{
		AppModeSettings settings = SlitteApp.getAppModeSettings();
		// Kiosk mode applies only when enabled and its tapp exists; otherwise m_kiosk becomes null
		// and the normal screen returns.
		Tab tab = settings.isEnabled() ? TabManager.getINSTANCE().getTapp(settings.getTappId()) : null;
		m_kiosk = tab != null ? settings : null;
		// Removes any pending reload before possibly scheduling a new one, so repeated calls never
		// run two loops.
		m_kioskHandler.removeCallbacks(m_kioskReload);
		m_drawerLayout.setDrawerLockMode(m_kiosk != null ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED : DrawerLayout.LOCK_MODE_UNLOCKED);
		// The menu icon is hidden in kiosk mode since the drawer is locked.
		m_toolbar.setNavigationIcon(m_kiosk != null ? null : new IconDrawable(this, Iconify.IconValue.valueOf("fa_bars")).color(Color.WHITE).actionBarSize());
		invalidateOptionsMenu();
		if(m_kiosk != null)
		{
			// Selects the tapp only if it is not already shown, which avoids reloading it.
			if(BaseNavigationManager.getINSTANCE().getCurrentTappId() != tab.getTappID())
			{
				selectTapp(tab, null);
			}
			if(BaseNavigationManager.getINSTANCE().getCurrentFragment() instanceof NewURLFragment)
			{
				((NewURLFragment) BaseNavigationManager.getINSTANCE().getCurrentFragment()).setIamKioskMode(true);
			}
			if(m_kiosk.getAutomaticReload() > 0)
			{
				m_kioskHandler.postDelayed(m_kioskReload, m_kiosk.getAutomaticReload() * 1000L);
			}
			// Turns NFC dispatch on; leaving kiosk mode does not turn it off here.
			if(m_kiosk.isNFCAlwaysEnabled())
			{
				onNFCEvent(new OnNFCEvent(true));
			}
		}
	}

	/**
	 * so many taps on the title in a row open the dialog that ends the app mode with its password
	 */
	private void onKioskTap()
	{
		if(m_kiosk == null)
		{
			return;
		}
		long now = System.currentTimeMillis();
		// Counts taps less than a second apart; a tap count of 5 needs five such taps in a row,
		// and the counter resets after the dialog opens.
		m_kioskTaps = now - m_lastKioskTap < KIOSK_TAP_INTERVAL ? m_kioskTaps + 1 : 1;
		m_lastKioskTap = now;
		if(m_kioskTaps >= m_kiosk.getTapCount())
		{
			m_kioskTaps = 0;
			final AlertDialog dialog = DialogManager.showInputDialog(this, new IValueCallback<String>()
			{
				@Override
				public void callback(String _password)
				{
					// A null password does nothing; with no password set any input ends kiosk
					// mode, otherwise it must match exactly.
					if(_password != null && (m_kiosk.getPassword() == null || m_kiosk.getPassword().equals(_password)))
					{
						m_kiosk.setEnabled(false);
						// m_kiosk is disabled in place and stored as JSON before applyAppMode
						// reads the settings again from SlitteApp.
						Preferences.setPreference(SlitteActivity.this, "PREF_SETTINGS_APP_MODE", new Gson().toJson(m_kiosk));
						applyAppMode();
					}
				}
			}, "");
			// Closes the dialog after getAutomaticClose seconds; onStop removes this callback too.
			if(m_kiosk.getAutomaticClose() > 0)
			{
				m_kioskHandler.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						dialog.dismiss();
					}
				}, m_kiosk.getAutomaticClose() * 1000L);
			}
		}
	}

	/**
	 * in the app mode with automatic restart the app comes back when the user leaves it
	 */
	@Override
	protected void onUserLeaveHint()
	{
		Logger.enter();
		super.onUserLeaveHint();
		// REORDER_TO_FRONT brings the existing screen back rather than building a new one.
		if(m_kiosk != null && m_kiosk.isForceRestartAfterLeaving())
		{
			startActivity(new Intent(this, SlitteActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
		}
	}

	@Override
	protected void onResume()
	{
		Logger.enter();
		super.onResume();
		// Set before updateNfcDispatch so a pending NFC wish can take effect.
		m_resumed = true;
		m_actionBarManager.onResume();
		BaseNavigationManager.getINSTANCE().onResume();
		updateNfcDispatch();
	}

	@Override
	protected void onPause()
	{
		Logger.enter();
		super.onPause();
		// Disables dispatch only when it was wished on; m_resumed then blocks enabling until the
		// next onResume.
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
		if(adapter != null && m_nfcEnabled)
		{
			adapter.disableForegroundDispatch(this);
		}
		m_resumed = false;
		m_actionBarManager.onPause();
	}

	@Override
	protected void onRestart()
	{
		Logger.enter();
		super.onRestart();
		BaseNavigationManager.getINSTANCE().onRestart();
	}

	@Override
	protected void onStop()
	{
		Logger.enter();
		super.onStop();
		// removeCallbacksAndMessages(null) drops the reload loop and any dialog close; onStart's
		// applyAppMode starts the loop again.
		EventBus.getInstance().unregister(this);
		m_kioskHandler.removeCallbacksAndMessages(null);
		BaseNavigationManager.getINSTANCE().onBackground();
		BaseNavigationManager.getINSTANCE().onStop();
	}

	@Override
	protected void onDestroy()
	{
		Logger.enter();
		super.onDestroy();
		m_actionBarManager.onDestroy();
		BaseNavigationManager.getINSTANCE().onDestroy();
		// Navigation fragments are cleared after onDestroy of the navigation manager.
		BaseNavigationManager.getINSTANCE().clearAllFragments();
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		Logger.enter();
		super.onConfigurationChanged(_newConfig);
		m_actionBarManager.onConfigurationChanged();
	}
}
