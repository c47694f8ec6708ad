/*
 * Reports which installed apps can share plain text. A sample ACTION_SEND intent is built, and
 * PackageUtils lists the package names that handle it. GetSharingAppsResponse turns that list into
 * the raw package names plus the ordinals of the ShareContentCall.KNOWN_SHARING_APPS entries that
 * recognize a package.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.helpers.PackageUtils;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;

public class GetSharingApps extends BaseChaynsCall {

    /**
     * Both lists are created lazily. Both stay null when no package is found, and
     * availableSharingApps also stays null when no package is known.
     */
    private class GetSharingAppsResponse {

        private GetSharingAppsResponse(ArrayList<String> _packageNames) {
            if (_packageNames != null && _packageNames.size() > 0) {
                for (int i = 0; i < _packageNames.size(); i++) {
                    if (this.availableAndroidApps == null) {
                        this.availableAndroidApps = new ArrayList<>();
                    }
                    this.availableAndroidApps.add(_packageNames.get(i));


                    // Every known app is checked against each package, so one package can add
                    // several ordinals and the same ordinal can be added once per matching
                    // package.
                    for (int y = 0; y < ShareContentCall.KNOWN_SHARING_APPS.values().length; y++) {
                        if (ShareContentCall.KNOWN_SHARING_APPS.values()[y].isKnown(_packageNames.get(i))) {
                            if (this.availableSharingApps == null) {
                                this.availableSharingApps = new ArrayList<>();
                            }
                            this.availableSharingApps.add(ShareContentCall.KNOWN_SHARING_APPS.values()[y].ordinal());
                        }
                    }
                }
            }
        }

        private ArrayList<Integer> availableSharingApps;
        private ArrayList<String> availableAndroidApps;
    }

    @JSONRequired
    private String callback;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        if (this.callback != null) {

            // The intent only serves as a query for apps that handle ACTION_SEND with text/plain;
            // it is never started here.
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Hey i'am a chayns App");
            sendIntent.setType("text/plain");

            ArrayList<String> packages = PackageUtils.getShareAppsPackageName(_requestHandler.getActivity(), sendIntent);

            GetSharingAppsResponse response = new GetSharingAppsResponse(packages);

            injectJavascript(_requestHandler, this.callback, response);
        }

    }
}
