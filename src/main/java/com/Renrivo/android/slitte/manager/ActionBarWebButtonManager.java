package com.Renrivo.android.slitte.manager;

import android.util.SparseArray;
import android.webkit.WebView;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.CaptionButtonCall;

/**
 * Single-element enum used as the singleton; the map below is static, so all access shares one
 * map.
 */
public enum ActionBarWebButtonManager {
    INSTANCE;

    /**
     * Hold Menu Item Id and <code>WebButtonDataHolder</code>
     */
    private final static SparseArray<WebButtonDataHolder> m_spaWebButtonData = new SparseArray<WebButtonDataHolder>();

    /**
     * Returns ActionBarWebButtonManager instance
     *
     * @return ActionbarWebButtonManager
     */
    public static ActionBarWebButtonManager getInstance() {
        return INSTANCE;
    }

    /**
     * Add <code>WebButtonDataHolder</code> for given Id
     *
     * @param _iButtonId
     * @param _data
     */
    public void putItem(int _iButtonId, WebButtonDataHolder _data) {
        Logger.enter();

        // A holder already stored under the same id is replaced.
        m_spaWebButtonData.put(_iButtonId, _data);
    }

    /**
     * Removes item for given Id
     *
     * @param _iButtonId
     */
    public void removeItem(int _iButtonId) {
        Logger.enter();

        m_spaWebButtonData.remove(_iButtonId);
    }

    /**
     * Returns an <code>WebButtonDataHolder</code> for given Id
     *
     * @param _key
     * @return the <code>WebButtonDataHolder</code> or <code>null</code> if none is stored for the Id
     */
    public WebButtonDataHolder getItem(int _key) {
        Logger.enter();

        return m_spaWebButtonData.get(_key);
    }

    /**
     * Returns count of all entries
     *
     * @return SparseArray.size()
     */
    public int getCount() {
        Logger.enter();

        return m_spaWebButtonData.size();
    }

    /**
     * Returns a key for given index of <code>SparseArray</code>
     *
     * @param _iIndex
     * @return SparseArray.keyAt(index)
     */
    public int getKeyAtIndex(int _iIndex) {
        Logger.enter();

        // Valid indexes run from 0 to getCount() - 1. SparseArray keeps its keys sorted, so
        // iterating indexes gives button ids in ascending order.
        return m_spaWebButtonData.keyAt(_iIndex);
    }

    /**
     * A class to hold data
     */
    public class WebButtonDataHolder {
        /**
         * Instance of <code>WebView</code>
         */
        public WebView webView;
        /**
         * Instance of <code>NewChaynsRequestHandler</code>
         */
        public NewChaynsRequestHandler requestHandler;
        /**
         * Javascript method name
         */
        public String strMethodeName;
        /**
         * Instance of <code>CaptionButtonCall</code>
         */
        public CaptionButtonCall newCall;
        /**
         * Text of the Button, shown in CaptionBar
         */
        public String strButtonText;

        /**
         * newCall takes precedence. Without it, webView must be set and strMethodeName is run as a
         * script URL, e.g. "foo()" loads "javascript:foo()".
         */
        public void loadJSMethod() {
            if (newCall != null) {
                newCall.fireJavascript(requestHandler);
            } else {
                webView.loadUrl("javascript:" + strMethodeName);
            }
        }
    }
}
