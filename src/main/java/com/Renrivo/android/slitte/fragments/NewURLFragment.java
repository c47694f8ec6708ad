/*
 * A fragment that shows one Tab's URL in a swipe-to-refresh web view and keeps that view alive
 * across recreation through setRetainInstance. The view hierarchy is built once per instance. On
 * that build it either loads the tab URL or restores the web view state that onPause saved into
 * m_webViewBundle, and that bundle also tells onCreate to skip the arguments. The Tab travels as
 * the web view's tag, and this code reads and updates the tab's loaded flag through that tag.
 * Scroll positions go to SlitteActivity, and a kiosk flag is passed on to the web view.
 */
package com.Renrivo.android.slitte.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.manager.ActionBarManager;
import com.Renrivo.android.slitte.navigation.BaseNavigationManager;
import com.Renrivo.android.slitte.web.ChaynsSwipeToRefreshWebView;
import com.Renrivo.android.slitte.web.ChaynsWebView;

public class NewURLFragment extends BaseFragment implements ChaynsWebView.OnScrollWebViewCallback {
    
    private ChaynsSwipeToRefreshWebView m_webView;
    
    private Bundle                      m_webViewBundle;
    
    private boolean                     m_forceReload;
    
    private ProgressBar                 mpbURLTabLoading;
    private Tab                         m_tab;

    private View                        m_dummyHeader;
    private RelativeLayout              m_rootView;

    public NewURLFragment() {}
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment instance, and with it m_rootView, m_webView and m_webViewBundle, is kept
        // when the activity is recreated; onCreateView relies on this to reuse its views.
        setRetainInstance(true);
        Bundle bundleArgs = getArguments();
        // The tab is read from the arguments only while no web view state has been saved.
        if (bundleArgs != null && m_webViewBundle == null) {
            try {
                m_tab = bundleArgs.getParcelable(TAB_ARGS_PARCEL);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        if (getWebView() != null && getWebView().getTag() instanceof Tab) {
            ((Tab)getWebView().getTag()).setUrlLoaded(false);
        }

        // Fixed at creation: true only for normal navigation with the title-image layout. In that
        // case onScroll forwards scrolling even when the fragment is not marked visible.
        mCorrectLayoutMode = BaseNavigationManager.getINSTANCE().getNavigationMode() == BaseNavigationManager.NAVIGATION_MODE.NORMAL
                && BaseNavigationManager.getINSTANCE().getLayoutMode() == BaseNavigationManager.LAYOUT_MODE.TITLE_IMAGE;

    }

    private boolean mCorrectLayoutMode;
    private boolean mTappVisible;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Views are built only on the first call; later calls return the same root with its web
        // view and loaded page.
        if (m_rootView == null) {
            m_rootView = (RelativeLayout) inflater.inflate(R.layout.url_tapp_fragment, container, false);
            final RelativeLayout rlTappPlaceholderContainer = (RelativeLayout) m_rootView.findViewById(R.id.rlTappPlaceholderContainer);
            mpbURLTabLoading = (ProgressBar) m_rootView.findViewById(R.id.pbURLTabLoading);
            FloatingActionButton fabWebView = (FloatingActionButton) m_rootView.findViewById(R.id.fabWebView);
            mpbURLTabLoading.setBackgroundColor(ColorManager.getINSTANCE().getProgressBarBackground());
            mpbURLTabLoading.getProgressDrawable().setColorFilter(ColorManager.getINSTANCE().getProgressBarLoading(), PorterDuff.Mode.SRC_ATOP);
            Tab tab;
            // On the first build m_webView is still null, so this falls back to m_tab; tab must be
            // non-null, since its methods are called below.
            if (getWebView() != null && getWebView().getTag() instanceof Tab) {
                tab = (Tab)getWebView().getTag();
            } else {
                tab = m_tab;
            }
            rlTappPlaceholderContainer.setTag(tab);
            m_webView = new ChaynsSwipeToRefreshWebView(getActivity(), rlTappPlaceholderContainer, mpbURLTabLoading, fabWebView);
            m_webView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The tab is stored as the web view's tag, and onPause and the loaded-flag updates
            // read it back from there.
            getWebView().setTag(tab);

            m_dummyHeader = m_rootView.findViewById(R.id.llUrlTappContainer);
            ((LinearLayout) m_rootView.findViewById(R.id.llUrlTappContainer)).addView(m_webView);

            if(getWebView() != null)
                getWebView().setIamKioskMode(m_IamKioskMode);

            // Für Header Injection spezielles Format für Refresh
            if (tab.isInjectHeader()) {
                // With header injection, the refresh spinner moves from the action bar height to
                // 50 pixels below it, the progress bar gets a top margin of that height, and
                // onScroll is registered as the scroll listener.
                m_webView.setProgressViewOffset(true, ActionBarManager.getActionBarHeight(), ActionBarManager.getActionBarHeight() + 50);
                m_webView.getRefreshView().setOnScrollListener(this);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mpbURLTabLoading.getLayoutParams();
                params.setMargins(0, ActionBarManager.getActionBarHeight(), 0, 0);
                mpbURLTabLoading.setLayoutParams(params);
            }
            // The marker is matched case-insensitively anywhere in the URL.
            if (tab.getUrl() != null && tab.getUrl().toLowerCase().contains("##disablepulltorefresh##")){
                m_webView.disablePullToRefresh(true);
            }

            // ohne gespeicherten Zustand wird der Ladestatus des Tabs zurückgesetzt
            if (m_webViewBundle == null) {
                if (tab.isUrlLoaded()) {
                    tab.setUrlLoaded(false);
                    ((Tab)getWebView().getTag()).setUrlLoaded(false);
                }
            }

            // keine bestimmte url nachladen, wenn schon url für diesen Tab geladen wurde
            if (tab.isUrlLoaded() == false && (tab.loadOnFirstShow() || m_forceReload == true)) {
                // Cleared so that a forced load happens only once.
                m_forceReload = false;
                // Saved state wins over loading the URL; in that case the loaded flag is not set.
                // For example, a first build with no bundle and loadOnFirstShow true loads the URL
                // and marks the tab loaded.
                if (m_webViewBundle != null) {
                    m_webView.restoreState(m_webViewBundle);
                } else {
                    getWebView().loadUrl(tab.getUrl());
                    ((Tab)getWebView().getTag()).setUrlLoaded(true);
                }
            } else {
                // A tab that is already loaded, or not meant to load on first show, only gets its
                // saved state back, if there is any.
                if (m_webViewBundle != null) {
                    m_webView.restoreState(m_webViewBundle);
                }
            }
        }

        return m_rootView;
    }

    /**
     * Runs header injection again and, for header-injecting tabs, reapplies the same spinner and
     * margin offsets as onCreateView using the current action bar height.
     */
    public void recalculateView(){
        if(getWebView() != null) {
            getWebView().injectHeader();

            if (m_tab != null && m_tab.isInjectHeader() && m_webView != null && mpbURLTabLoading != null) {
                m_webView.setProgressViewOffset(true, ActionBarManager.getActionBarHeight(), ActionBarManager.getActionBarHeight() + 50);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mpbURLTabLoading.getLayoutParams();
                params.setMargins(0, ActionBarManager.getActionBarHeight(), 0, 0);
                mpbURLTabLoading.setLayoutParams(params);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops onScroll from forwarding while the view is gone, unless mCorrectLayoutMode is set.
        mTappVisible = false;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        Logger.enter();
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null)
        {
            Logger.d("savedInstanceState war nicht null");
        }
        if (m_tab == null)
        {
            Log.e("URLFragment: ", "Args waren null!");
        }
        else if (TextUtils.isEmpty(m_tab.getUrl()))
        {
            Log.i("URLFragment: ", "Kein URLTab");
        }
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (getWebView() != null) {
            // Exceptions from the version lookup or the resume call are printed and ignored.
            try {
                // Only outside kiosk mode and for web view versions with the flickering bug
                if (!m_IamKioskMode && getWebView().getWebViewVersion() < ChaynsWebView.WEBVIEW_VERSION_FLICKERING_BUG_RESOLVED)
                    getWebView().onResume();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (getWebView() != null) {
            try {
                // Only outside kiosk mode and for web view versions with the flickering bug
                if (!m_IamKioskMode && getWebView().getWebViewVersion() < ChaynsWebView.WEBVIEW_VERSION_FLICKERING_BUG_RESOLVED)
                    getWebView().onPause();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Each pause takes a new snapshot: the tag's tab under the same key the arguments use,
            // plus the web view's state. A non-null bundle later makes onCreateView restore
            // instead of reload and makes onCreate skip the arguments.
            m_webViewBundle = new Bundle();
            Tab tab = (Tab)getWebView().getTag();
            m_webViewBundle.putParcelable(TAB_ARGS_PARCEL, tab);
            getWebView().saveState(m_webViewBundle);
        }
    }
    
    /**
     * same as getRefreshableView().getRefreshView()
     */
    public ChaynsWebView getWebView() {
        return m_webView != null ? m_webView.getRefreshView() : null;
    }
    
    public ChaynsSwipeToRefreshWebView getRefreshableView() {
        return m_webView;
    }


    /**
     * Retags an existing web view, but loads nothing; the URL is loaded only during onCreateView's
     * one-time build.
     */
    public void setTab(Tab _tab) {
        m_tab = _tab;
        if (getWebView() != null) {
            getWebView().setTag(m_tab);
        }
    }
    
    /**
     * Makes the view build load the URL even if the tab is not meant to load on first show; the
     * build clears the flag.
     */
    public void forceLoad() {
        m_forceReload = true;
    }
    
    /**
     * The previous scroll top, used to compute each scroll delta.
     */
    private int lastScrollY;
    @Override
    public void onScroll(int l, int t) {
        // Passes the negated change: scrolling from t=100 to t=130 sends -30 and 130. lastScrollY
        // is updated only when forwarding, so after a skipped stretch the next delta covers the
        // whole gap.
        if(mTappVisible || mCorrectLayoutMode) {
            if (getActivity() instanceof SlitteActivity) {
                ((SlitteActivity) getActivity()).onTappScroll(-(t - lastScrollY), t);
            }
            lastScrollY = t;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Recorded for onScroll, which forwards scrolling while the fragment is visible.
        mTappVisible = isVisibleToUser;
    }

    public void onVisible() {
        // Webview nach oben scrollen, wenn die Activity nicht gescrollt ist
        if (getActivity() instanceof SlitteActivity && getWebView() != null && ((SlitteActivity) getActivity()).getScrollY() <= 0) {
            getWebView().scrollTo(0,0);
        }
    }


    // Wird über setIamKioskMode gesetzt und an den Webview weitergegeben
    private boolean m_IamKioskMode;
    /**
     * Stored so that onCreateView can pass it to a web view built later, applied at once to an
     * existing web view, and checked by onResume and onPause, which skip the web view calls in
     * kiosk mode.
     */
    public void setIamKioskMode(boolean iamKioskMode) {
        m_IamKioskMode = iamKioskMode;
        if(getWebView() != null){
            getWebView().setIamKioskMode(iamKioskMode);
        }
    }
}
