/*
 * Keeps one process-wide navigation manager that remembers the selected tapp id and passes
 * activity lifecycle events, back presses, QR scan results and pull-to-refresh toggles on to the
 * web view of that tapp's fragment. getINSTANCE maps the stored layout-mode setting to an enum and
 * picks the concrete subclass. Subclasses supply fragment lookup and creation through
 * getFragmentNew and setFragmentNew. selectTapp and onPageSelectedNew update m_lastSelectedTappId,
 * and every lifecycle hook then acts on the fragment stored for that id. init must set the page
 * listener before any tapp is selected, because onPageSelectedNew calls it without a null check.
 */
package com.Renrivo.android.slitte.navigation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;

import com.Renrivo.android.barcode.activities.CameraActivity;
import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.helpers.ShortcutBuilder;
import com.Renrivo.android.slitte.ExclusiveActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.ChaynsWebView;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.widgets.FixedViewPager;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;

public abstract class BaseNavigationManager {

    public enum NAVIGATION_MODE {
        NORMAL
    }

    public enum LAYOUT_MODE {
        TITLE_IMAGE, WITHOUT_TITLE_IMAGE
    }

    /**
     * Shared instance; clearINSTANCE resets it so the next getINSTANCE call reads the layout mode
     * again.
     */
    private static BaseNavigationManager INSTANCE;
    private static NAVIGATION_MODE m_navigationMode = NAVIGATION_MODE.NORMAL;
    private static LAYOUT_MODE m_layoutMode = LAYOUT_MODE.TITLE_IMAGE;

    protected OnPageChanged m_onpageChanged;
    /**
     * Stays 0 until the first selection, so hooks called before that look up the fragment for id
     * 0.
     */
    private int m_lastSelectedTappId;

    public interface OnPageChanged {
        void onPageChanged(Fragment _currentFragment, final Fragment _lastFragment, final int _tappId, final int _lastTappId);
    }

    /**
     * The stored integer is matched against enum ordinals: 0 gives TITLE_IMAGE and 1 gives
     * WITHOUT_TITLE_IMAGE. Any other value leaves the previous mode in place. Both switch branches
     * return the NormalNavigationManager singleton.
     */
    public static BaseNavigationManager getINSTANCE() {
        if (INSTANCE == null) {
            int iLayoutMode = SlitteApp.getSettings().getLayoutMode();
            for (int i = 0; i < LAYOUT_MODE.values().length; i++) {
                if (i == iLayoutMode) {
                    m_layoutMode = LAYOUT_MODE.values()[i];
                    break;
                }
            }

            switch (m_navigationMode) {
                case NORMAL:
                    INSTANCE = NormalNavigationManager.getINSTANCE();
                    break;
                default:
                    INSTANCE = NormalNavigationManager.getINSTANCE();
                    break;
            }
        }

        return INSTANCE;
    }

    /**
     * Only the base reference is cleared. NormalNavigationManager keeps its own static instance,
     * so the next getINSTANCE returns the same object, with the layout mode read again.
     */
    public void clearINSTANCE() {
        INSTANCE = null;
    }

    public abstract void init(final AppCompatActivity _activity, final int _containerID, final OnPageChanged _onpageChangeListener, final ArrayList<Tab> _tabs);

    @SuppressWarnings("deprecation")
    public abstract void init(final FragmentActivity _activity, final FixedViewPager _viewPager, final PagerSlidingTabStrip _slidingTabStrip, final OnPageChanged _onPageChangedListener, final ArrayList<Tab> _tabs);

    public abstract View getRootView();

    public NAVIGATION_MODE getNavigationMode() {
        return m_navigationMode;
    }

    public LAYOUT_MODE getLayoutMode() {
        return m_layoutMode;
    }

    public abstract void update(ArrayList<TabGroup> tabGroups);

    /**
     * Does something only when the current fragment is a NewURLFragment whose web view exists.
     */
    public void onResume() {
        if (getFragmentNew(m_lastSelectedTappId) instanceof NewURLFragment
                && ((NewURLFragment) getFragmentNew(m_lastSelectedTappId)).getWebView() != null) {
            ((NewURLFragment) getFragmentNew(m_lastSelectedTappId)).getWebView().facebookReload();
        }
    }

    /**
     * Sends the JS focus event, then resumes the web view and its timers. onDestroy runs the same
     * sequence.
     */
    public void onRestart() {
        if (getFragmentNew(m_lastSelectedTappId) instanceof NewURLFragment) {
            ChaynsWebView webView = ((NewURLFragment) getFragmentNew(m_lastSelectedTappId)).getWebView();
            if (webView != null) {
                webView.invokeJSMethode(ChaynsWebView.JS_PARAMS_ON_FOCUS);
                webView.onResume();
                webView.resumeTimers();
            }
        }
    }

    /**
     * Live geolocation is stopped and its callback removed only while GPS scanning is running;
     * other background work in the web view is left alone.
     */
    public void onBackground() {
        final Fragment lastFragment = getFragmentNew(m_lastSelectedTappId);

        if (lastFragment instanceof NewURLFragment && (((NewURLFragment) lastFragment).getWebView() != null)) {
            if (((NewURLFragment) lastFragment).getWebView().isGPSScanning()) {
                ((NewURLFragment) lastFragment).getWebView().stopLiveGeoLocation();
                ((NewURLFragment) lastFragment).getWebView().removeCallback(ChaynsWebViewCallback.GEO_LOCATION);
            }
        }
    }

    /**
     * Pauses the current web view and marks its tab as not loaded and to be loaded on first show,
     * so the page loads again when it is next displayed. After that, the tapp id of any current
     * fragment that carries a tab is saved as the last selected tapp.
     */
    public void onStop() {
        final Fragment f = getFragmentNew(m_lastSelectedTappId);

        if (f instanceof NewURLFragment) {
            ChaynsWebView webView = ((NewURLFragment) f).getWebView();
            if (webView != null) {
                webView.invokeJSMethode();
                webView.onPause();

                final Tab tab = f.getArguments().getParcelable(BaseFragment.TAB_ARGS_PARCEL);
                if (tab != null) {
                    tab.setUrlLoaded(false);
                    tab.setLoadOnFirstShow(true);

                    // The updated tab is put back under the same argument key, replacing the
                    // earlier entry.
                    final Bundle bundleFragmentArgs = new Bundle();
                    bundleFragmentArgs.putParcelable(BaseFragment.TAB_ARGS_PARCEL, tab);
                    f.getArguments().putAll(bundleFragmentArgs);
                }

            }
        }
        if (f != null) {
            final Tab tab = f.getArguments().getParcelable(BaseFragment.TAB_ARGS_PARCEL);
            if (tab != null) {
                Preferences.setPreference(SlitteApp.getAppContext(), "PREF_LAST_SELECTED_TAPP", tab.getTappID());
            }
        }
    }

    public void onDestroy() {
        if (getFragmentNew(m_lastSelectedTappId) instanceof NewURLFragment) {
            ChaynsWebView webView = ((NewURLFragment) getFragmentNew(m_lastSelectedTappId)).getWebView();
            if (webView != null) {
                webView.invokeJSMethode(ChaynsWebView.JS_PARAMS_ON_FOCUS);
                webView.onResume();
                webView.resumeTimers();
            }
        }
    }

    /**
     * The web view always gets an answer: the scanned string when the result intent carries the QR
     * extra, otherwise null, for example when the intent is null or the extra is absent.
     */
    public void onActivityResult(final Intent data) {
        Fragment currentFragment = getFragmentNew(m_lastSelectedTappId);

        if (currentFragment instanceof NewURLFragment) {
            if (data != null && data.hasExtra(CameraActivity.INTENT_QR_CODE_RESULT) && ((NewURLFragment) currentFragment).getWebView() != null) {
                ((NewURLFragment) currentFragment).getWebView().fireQRCodeResult(data.getExtras().getString(CameraActivity.INTENT_QR_CODE_RESULT));
            } else {
                if (((NewURLFragment) currentFragment).getWebView() != null)
                    ((NewURLFragment) currentFragment).getWebView().fireQRCodeResult(null);
            }
        }
    }

    /**
     * @return Zurückgeben ob eine Aktion ausgeführt wurde
     */
    public boolean onBackPressed() {
        // True only when the web view had history and went back; on false the caller handles the
        // back press itself.
        boolean retval = false;
        final Fragment f = getFragmentNew(m_lastSelectedTappId);
        if (f instanceof NewURLFragment && (((NewURLFragment) f).getWebView() != null)) {
            if (((NewURLFragment) f).getWebView().canGoBack()) {
                ((NewURLFragment) f).getWebView().goBack();
                retval = true;
            }
        }

        return retval;
    }

    /**
     * Returns true whatever the arguments are; neither tab list is read.
     */
    public boolean checkIfUpdateNeeded(final ArrayList<Tab> _newTabs, final ArrayList<Tab> _oldTabs) {
        return true;
    }

    /**
     * Marks the tab to load on first show with the header injected. Non-null params are registered
     * with SlitteApp. When params are also non-empty and the tapp already has a fragment with a
     * web view, that view is set to reload on its next load so the new params take effect. Finally
     * the tapp is shown through onPageSelectedNew.
     */
    public void selectTapp(final Tab tab, final String params) {
        if (tab != null) {
            tab.setLoadOnFirstShow(true);
            tab.setInjectHeader(true);

            boolean paramsAdded = false;
            if (params != null) {
                SlitteApp.addTappURLParam(tab.getTappID(), params);
                paramsAdded = true;
            }

            if (!TextUtils.isEmpty(params) && getFragmentNew(tab.getTappID()) instanceof NewURLFragment && (((NewURLFragment) getFragmentNew(tab.getTappID())).getWebView() != null)) {
                if (!paramsAdded) {
                    ((NewURLFragment) getFragmentNew(tab.getTappID())).getWebView().setAdditionalParams(params);
                }
                ((NewURLFragment) getFragmentNew(tab.getTappID())).getWebView().setForceReloadOnNextLoad(true);
            }

            onPageSelectedNew(tab.getTappID());
        }
    }

    /**
     * The previous id is saved before being overwritten, so the listener receives both ids. If
     * setFragmentNew returns null, the fragment is looked up instead. On the first selection,
     * lastTappId is 0.
     */
    protected void onPageSelectedNew(final int _tappID) {
        final int lastTappId = m_lastSelectedTappId;
        m_lastSelectedTappId = _tappID;

        Fragment current = setFragmentNew(_tappID);
        current = current != null ? current : getFragmentNew(_tappID);
        final Fragment last = getFragmentNew(lastTappId);

        m_onpageChanged.onPageChanged(current, last, m_lastSelectedTappId, lastTappId);
    }

    public int getCurrentTappId() {
        return m_lastSelectedTappId;
    }

    protected abstract Fragment setFragmentNew(final int _tappID);

    protected abstract Fragment getFragmentNew(final int tappId);

    /**
     * Wenn _dataHolder null ist wird der eingetragene ItemId für den WebButton entfernt
     * @param _tab muss das gleiche Tab sein was der Fragment enthält! sonst geht es nicht
     * @param _dataHolder null wenn der WebButton entfernt werden soll
     */
    public void onSaveWebButton(final Tab _tab, final ActionBarWebButtonManager.WebButtonDataHolder _dataHolder) {
        // Acts only when the tapp's web view is tagged with a Tab equal to _tab; otherwise nothing
        // happens. A non-null holder is stored under the tapp id, and null removes the entry.
        if (_tab != null) {
            final Fragment f = getFragmentNew(_tab.getTappID());
            if (f instanceof NewURLFragment && (((NewURLFragment) f).getWebView() != null)
                    && (((NewURLFragment) f).getWebView().getTag() instanceof Tab)) {
                final Tab tab = (Tab) ((NewURLFragment) f).getWebView().getTag();
                if (tab.equals(_tab)) {
                    if (_dataHolder != null)
                        ActionBarWebButtonManager.getInstance().putItem(_tab.getTappID(), _dataHolder);
                    else
                        ActionBarWebButtonManager.getInstance().removeItem(_tab.getTappID());
                }
            }
        }
    }

    /**
     * The change is posted to the refresh view's message queue, so setEnabled runs on the thread
     * that owns that view.
     */
    public void pullToRefresh(final boolean _on) {
        final Fragment f = getFragmentNew(m_lastSelectedTappId);
        if (f instanceof NewURLFragment) {
            final NewURLFragment urlFragment = (NewURLFragment) f;
            if (urlFragment.getRefreshableView() != null) {
                urlFragment.getRefreshableView().post(new Runnable() {
                    @Override
                    public void run() {
                        urlFragment.getRefreshableView().setEnabled(_on);
                    }
                });
            }
        }
    }

    public abstract void clearAllFragments();

    /**
     * Builds the shortcut from the tab stored in the current fragment's arguments.
     */
    public void createShortcut() {
        final Fragment fragment = getFragmentNew(m_lastSelectedTappId);
        if (fragment != null) {
            final Tab tab = (Tab) fragment.getArguments().getParcelable(BaseFragment.TAB_ARGS_PARCEL);
            ShortcutBuilder.createShortcut(tab);
        }
    }

    /**
     * Only tapps whose view mode is EXCLUSIVE open ExclusiveActivity, with the tab passed as an
     * extra. The return value tells the caller whether that happened.
     */
    public boolean startExclusiveView(final Activity _activity, final Tab _tapp) {
        boolean retval = false;
        if (_activity != null && _tapp != null && _tapp.getLayoutOptions().getViewMode() == LayoutOptions.ViewModes.EXCLUSIVE) {
            final Intent intent = new Intent(_activity, ExclusiveActivity.class);
            intent.putExtra(ExclusiveActivity.INTENT_EXTRA_TAPP, _tapp);
            _activity.startActivity(intent);
            retval = true;
        }

        return retval;
    }

    public Fragment getCurrentFragment() {
        return getFragmentNew(m_lastSelectedTappId);
    }
}
