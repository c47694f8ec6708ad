/*
 * Hosts one NewURLFragment web view for a Tab built from the launching intent's extras, and closes
 * at once when no Tab can be built. Results from activities it started (an internal URL being
 * closed, speech recognition) are forwarded into the fragment's web view. On finish, close data
 * stored through setChaynsCallResultData is serialized with Gson and handed back to the caller
 * with RESULT_OK. That data must therefore be set before finish is called to reach the caller.
 */
package com.Renrivo.android.slitte;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.ProgressBar;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.manager.LoginManager;
import com.Renrivo.android.slitte.web.chaynsCall.CloseInternalURLCall;
import com.Renrivo.android.slitte.web.chaynsCall.ShowInternalURL;
import com.Renrivo.android.slitte.web.chaynsCall.SpeechToTextCall;
import com.google.gson.Gson;

import java.util.ArrayList;

public class WebActivity extends BaseFragmentWebActivity {

    /**
     * Stays null unless setChaynsCallResultData is called; when non-null at finish it is written
     * as JSON under BUNDLE_RESULT_OBJECT.
     */
    private CloseInternalURLCall.CloseInternalURLCallData    m_chaynsCallResultData;

    /**
     * Extra keys read by handleIntent; the URL extra is checked after the Tab extra, so it
     * replaces any Tab passed in.
     */
    public static final String          INTENT_EXTRA_TAPP       = "INTENT_EXTRA_TAPP";
    public static final String          INTENT_EXTRA_URL_EXTERN = "INTENT_EXTRA_URL_EXTERN";
    public static final String          INTENT_EXTRA_TITLE      = "INTENT_EXTRA_TITLE";
    public static final String          INTENT_EXTRA_ICON       = "INTENT_EXTRA_ICON";
    /**
     * Key written by finish and read back in onActivityResult for INTERNAL_URL_CLOSE_RESULT, so a
     * finishing WebActivity can report to the WebActivity that started it.
     */
    public static final String          BUNDLE_RESULT_OBJECT    = "BUNDLE_RESULT_OBJECT";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        Logger.enter();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.base_activity);

        Bundle bundle = new Bundle();
        Tab currentTab = null;

        if (getIntent() != null) {
            currentTab = handleIntent(getIntent());
            // The tab is flagged to load on first show and handed to the fragment as its
            // parcelable argument.
            if (currentTab != null) {
                currentTab.setLoadOnFirstShow(true);
                bundle.putParcelable(BaseFragment.TAB_ARGS_PARCEL, currentTab);
            }
        }

        if (currentTab == null) {
            // With no usable tab, finish still runs the override below, so the caller gets
            // RESULT_OK with empty extras.
            finish();
        } else {

            m_urlFragment = (NewURLFragment) NewURLFragment.instantiate(SlitteApp.getAppContext(), NewURLFragment.class.getName(), bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.llFragmentContainer, m_urlFragment).commit();

            m_waitCursor = (ProgressBar) findViewById(R.id.pbSlitteActivity);
            // Tints the indeterminate progress bar with the colour from ColorManager.
            m_waitCursor.getIndeterminateDrawable().setColorFilter(ColorManager.getINSTANCE().getWaitcursor(), PorterDuff.Mode.SRC_ATOP);

            LoginManager.getInstance().getSession(this, savedInstanceState);
        }
    }

    @Override
    protected void onNewIntent(final Intent intent) {

        Logger.enter();

        super.onNewIntent(intent);

        // The returned Tab is discarded, so a new intent only updates the action bar title; the
        // loaded page stays unchanged.
        handleIntent(intent);
    }

    @Override
    public void finish() {

        // Handler for closeInternalURL callback
        Bundle bundle = new Bundle();
        // The extra is written only when close data was set; otherwise the result intent carries
        // an empty bundle.
        if (m_chaynsCallResultData != null) {
            bundle.putString(BUNDLE_RESULT_OBJECT, (new Gson()).toJson(m_chaynsCallResultData));
        }

        Intent intent = new Intent();
        intent.putExtras(bundle);
        // RESULT_OK is set on every finish, including the early finish from onCreate.
        setResult(RESULT_OK, intent);

        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        Logger.enter();
        super.onActivityResult(requestCode, resultCode, data);

        // FireChaynsDialogCallback START
        if (requestCode == ShowInternalURL.INTERNAL_URL_CLOSE_RESULT && data != null) {
            // The string is whatever a finishing WebActivity wrote under this key and is null when
            // it had no close data; it is passed on as is.
            String resultObject = data.getExtras().getString(BUNDLE_RESULT_OBJECT);

            if (m_urlFragment != null && m_urlFragment.getWebView() != null) {
                m_urlFragment.getWebView().closeInternalFired(resultObject);
            }
        }
        // FireChaynsDialogCallback END

        // SpeechToText START
        if (requestCode == SpeechToTextCall.INTENT_ACTIVITY_RESULT_SPEECH2TEXT) {
            // A cancelled or failed recognition still fires the callback, with null, so the page
            // always gets a reply.
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

                if (m_urlFragment != null && m_urlFragment.getWebView() != null) {
                    m_urlFragment.getWebView().fireSpeechToTextCallback(matches);
                }
            } else {
                if (m_urlFragment != null && m_urlFragment.getWebView() != null) {
                    m_urlFragment.getWebView().fireSpeechToTextCallback(null);
                }
            }

        }
        // SpeechToText END
    }

    /**
     * Reads the Tab extra, sets the title, then lets a URL extra replace the Tab with a fresh one
     * holding only that URL; the icon is applied to whichever Tab survives. Example: an intent
     * with both TAPP and URL_EXTERN yields a new Tab with just the URL (plus icon). Returns null
     * when neither extra is present.
     */
    private Tab handleIntent(final Intent _intent) {

        Logger.enter();

        String url = null;
        Tab retval = null;

        if (_intent.hasExtra(INTENT_EXTRA_TAPP)) {
            retval = _intent.getParcelableExtra(INTENT_EXTRA_TAPP);
        }

        if (_intent.hasExtra(INTENT_EXTRA_TITLE)) {
            getSupportActionBar().setTitle(_intent.getStringExtra(INTENT_EXTRA_TITLE));
        }

        if (_intent.hasExtra(INTENT_EXTRA_URL_EXTERN)) {
            url = _intent.getStringExtra(INTENT_EXTRA_URL_EXTERN);
            retval = new Tab();
            retval.setUrl(url);
        }

        if (retval != null) {
            if (_intent.hasExtra(INTENT_EXTRA_ICON)) {
                retval.setIcon(_intent.getStringExtra(INTENT_EXTRA_ICON));
            }
        }

        return retval;
    }

    /**
     * Stores the data finish will return to the caller; a later call replaces an earlier one.
     */
    public void setChaynsCallResultData(CloseInternalURLCall.CloseInternalURLCallData _object) {
        m_chaynsCallResultData = _object;
    }

    /**
     * The current Tab is taken from the web view's tag; null when the fragment, its web view or
     * the tag is absent.
     */
    protected Tab getTab() {
        if (m_urlFragment != null && m_urlFragment.getWebView() != null) {
            if (m_urlFragment.getWebView().getTag() != null) {
                return (Tab) m_urlFragment.getWebView().getTag();
            }
        }
        return null;
    }

}
