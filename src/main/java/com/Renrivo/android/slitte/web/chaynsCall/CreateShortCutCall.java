/*
 * Creates a shortcut for the current tab through ShortcutBuilder, optionally renaming the tab
 * first.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.helpers.ShortcutBuilder;
import com.Renrivo.android.slitte.SlitteActivity;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class CreateShortCutCall extends BaseChaynsCall {

    @JSONRequired
    private String name;

    private String url;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        // Only runs inside a SlitteActivity that has a web view.
        if (_requestHandler.getActivity() != null && _requestHandler.getActivity() instanceof SlitteActivity && _requestHandler.getWebView() != null) {
            Tab tab = _requestHandler.getTab();

            // A null, empty or whitespace-only name keeps the tab's existing text; url is optional
            // and is passed as given.
            if (name != null && name.trim().length() > 0) {
                tab.setText(name);
            }

            ShortcutBuilder.createShortcut(tab, url);
        }
    }
}
