/*
 * Shows the URL of one RssNews item passed in the intent inside a NewURLFragment, titles the
 * screen with the item's creation time, and offers a share action. handleIntent stores the news
 * item and builds the Tab; onCreateOptionsMenu later builds the share provider and sets its intent
 * from that stored item. A new intent reuses the existing fragment and loads the new URL in place.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.ShareActionProvider;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ProgressBar;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.data.model.RssNews;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.manager.LoginManager;

public class WebDetailActivity extends BaseFragmentWebActivity {

    /**
     * Set by handleIntent and read when the options menu is built to fill the share intent.
     */
    private RssNews             m_news;
    /**
     * Null until onCreateOptionsMenu runs, so share intents set earlier are dropped by
     * setShareIntent.
     */
    private ShareActionProvider m_shareActionProvider;

    public static final String  INTENT_EXTRA_NEWS_DATA = "INTENT_EXTRA_NEWS_DATA";
    public static final String  INTENT_EXTRA_TAPP_ICON = "INTENT_EXTRA_TAPP_ICON";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity);

        Bundle bundle = new Bundle();

        if (getIntent() != null) {

            Tab currentTab = handleIntent(getIntent());

            // Without the news extra there is no tab and the activity closes instead.
            if (currentTab != null) {

                currentTab.setLoadOnFirstShow(true);
                bundle.putParcelable(BaseFragment.TAB_ARGS_PARCEL, currentTab);

                m_urlFragment = (NewURLFragment) NewURLFragment.instantiate(SlitteApp.getAppContext(), NewURLFragment.class.getName(), bundle);

                getSupportFragmentManager().beginTransaction().add(R.id.llFragmentContainer, m_urlFragment).commit();

                m_waitCursor = (ProgressBar) findViewById(R.id.pbSlitteActivity);
                m_waitCursor.getIndeterminateDrawable().setColorFilter(ColorManager.getINSTANCE().getWaitcursor(), PorterDuff.Mode.SRC_ATOP);

                LoginManager.getInstance().getSession(this, savedInstanceState);
            } else {
                finish();
            }

        } else {
            finish();
        }

    }

    @Override
    protected void onNewIntent(final Intent intent) {

        Logger.enter();

        // Unlike onCreate, the fragment is not recreated: its tab is swapped and the URL is loaded
        // directly; a new intent without news data changes nothing.
        Tab tab = handleIntent(intent);
        if (tab != null && m_urlFragment != null && m_urlFragment.getWebView() != null) {
            m_urlFragment.setTab(tab);
            m_urlFragment.getWebView().loadUrl(tab.getUrl());
        }

    }

    // region ActivityResult START
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.enter();

        // No request codes are handled here; the call only delegates.
        super.onActivityResult(requestCode, resultCode, data);

    }

    // endregion END

    @Override
    public boolean onCreateOptionsMenu(final Menu _menu) {

        getMenuInflater().inflate(R.menu.menu_ticker_detail, _menu);

        final MenuItem item = _menu.findItem(R.id.menu_item_ticker_share);

        // The provider comes from the menu item, which is why sharing cannot be set up before this
        // point.
        m_shareActionProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(item);

        // m_news is non-null whenever handleIntent found the news extra, so this sets the share
        // intent that handleIntent could not set during onCreate.
        if (m_news != null) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, m_news.getUrl());
            intent.setType("text/plain");
            setShareIntent(intent);
        }

        return true;

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem _item) {

        Logger.enter();

        switch (_item.getItemId()) {
        case android.R.id.home:
            // The home button acts as back, and the event still goes on to the superclass.
            onBackPressed();
            break;
        default:
            break;
        }

        return super.onOptionsItemSelected(_item);

    }

    private void setShareIntent(final Intent _shareIntent) {
        // Calls before the menu exists are silently ignored.
        if (m_shareActionProvider != null) {
            m_shareActionProvider.setShareIntent(_shareIntent);
        }

    }

    /**
     * Returns null unless the news extra is present; the icon extra is applied only to a Tab built
     * from it.
     */
    private Tab handleIntent(final Intent _intent) {

        Logger.enter();

        Tab retval = null;

        if (_intent.hasExtra(INTENT_EXTRA_NEWS_DATA)) {
            m_news = _intent.getParcelableExtra(INTENT_EXTRA_NEWS_DATA);
            // The action bar title is the news item's creation timestamp formatted by
            // getTimeStringUTC.
            getSupportActionBar().setTitle(
                    StaticMethods.getTimeStringUTC(m_news.getCreationTimestamp(), false, true, true, true, false));

            retval = new Tab();
            retval.setUrl(m_news.getUrl());

            // Share-Intent
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, m_news.getUrl());
            intent.setType("text/url");
            // During onCreate the provider is still null, so this only takes effect for intents
            // arriving through onNewIntent.
            setShareIntent(intent);
        }

        if (retval != null) {
            if (_intent.hasExtra(INTENT_EXTRA_TAPP_ICON)) {
                retval.setIcon(_intent.getStringExtra(INTENT_EXTRA_TAPP_ICON));
            }
        }

        return retval;
    }

}
