/*
 * Returns the stored beacons to the page. After checking for a web view and a non-empty callback
 * name, it loads beacons from DBBeaconManager. Each non-null BeaconModel becomes a BeaconCallModel
 * with its IDs, action data, location and push message, and the list goes to injectJavascript. A
 * null or empty database result is sent as null.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.text.TextUtils;

import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.slitte.data.model.BeaconModel;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;

public class ListBeaconsCall extends BaseChaynsCall {

    /**
     * Copies beacon fields one-to-one for the page; unlike the history model, there is no Tobit
     * major and minor mapping.
     */
    private class BeaconCallModel {
        private int major;
        private int minor;
        private int action;
        private int id;
        private String uuid;
        private String actionParamter;
        private double latitude;
        private double longitude;
        private String pushMessage;

        public BeaconCallModel(BeaconModel _beacon) {
            this.major = _beacon.getMajor();
            this.minor = _beacon.getMinor();
            this.action = _beacon.getAction();
            this.id = _beacon.getID();
            this.uuid = _beacon.getUUID();
            this.actionParamter = _beacon.getActionParameter();
            this.latitude = _beacon.getLatitude();
            this.longitude = _beacon.getLongitude();
            this.pushMessage = _beacon.getPushMessage();
        }
    }

    @JSONRequired
    private String callback;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        // A null or empty callback name, or a missing web view, means the page gets no answer.
        if (_requestHandler.getWebView() != null && this.callback != null && !TextUtils.isEmpty(callback)) {

            ArrayList<BeaconModel> beacons = DBBeaconManager.getInstance().getBeacons();
            ArrayList<BeaconCallModel> beaconCallModels = null;

            if (beacons != null && beacons.size() > 0) {

                beaconCallModels = new ArrayList<>();

                for (int i = 0; i < beacons.size(); i++) {
                    // Null entries are skipped, so the list can be shorter than the database
                    // result.
                    if (beacons.get(i) != null) {
                        beaconCallModels.add(new BeaconCallModel(beacons.get(i)));
                    }
                }
            }

            injectJavascript(_requestHandler, this.callback, beaconCallModels);


        }
    }
}
