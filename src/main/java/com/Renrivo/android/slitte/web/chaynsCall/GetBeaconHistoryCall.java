/*
 * Returns stored beacon history to the page. Beacons are read from DBBeaconHistoryManager for
 * subNumber. Each non-null BeaconModel becomes a BeaconCallModel, and the list is passed to
 * injectJavascript under the callback name. When the database returns null or no entries, null is
 * sent instead of an empty list.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.database.manager.DBBeaconHistoryManager;
import com.Renrivo.android.slitte.data.model.BeaconModel;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;

public class GetBeaconHistoryCall extends BaseChaynsCall {

    /**
     * Page-facing copy of a history beacon; majorV2 and minorV2 stay -1 unless the beacon has a
     * Tobit major or minor.
     */
    private class BeaconCallModel {
        private int id;

        private String uuid;
        private String showName;
        private int subNumber;

        private int major;
        private int minor;

        private int majorV2 = -1;
        private int minorV2 = -1;

        private long timestamp;

        public BeaconCallModel(BeaconModel _beacon) {
            this.id = _beacon.getID();
            this.uuid = _beacon.getUUID();
            this.showName = _beacon.getShowName();
            this.subNumber = _beacon.getSubNumber();

            this.timestamp = _beacon.getLastFound();

            // When both Tobit values are -1, the plain major and minor are used. Otherwise the
            // Tobit pair becomes major and minor, and the plain pair moves to majorV2 and minorV2.
            // Example: Tobit 5/-1 with plain 10/20 gives major 5, minor -1, majorV2 10, minorV2
            // 20.
            if (_beacon.getTobitMajor() == -1 && _beacon.getTobitMinor() == -1) {
                this.major = _beacon.getMajor();
                this.minor = _beacon.getMinor();
            } else {
                this.major = _beacon.getTobitMajor();
                this.minor = _beacon.getTobitMinor();

                this.majorV2 = _beacon.getMajor();
                this.minorV2 = _beacon.getMinor();
            }

        }
    }

    /**
     * Passed unchanged to getBeacons; stays -1 when the request does not set it.
     */
    private int subNumber = -1;

    @JSONRequired
    private String callback;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {

        ArrayList<BeaconModel> beacons = DBBeaconHistoryManager.getInstance().getBeacons(subNumber);
        ArrayList<BeaconCallModel> beaconCallModels = null;

        if (beacons != null && beacons.size() > 0) {
            beaconCallModels = new ArrayList<>();

            for (int i = 0; i < beacons.size(); i++) {
                // Null entries are skipped, so the result can be shorter than the database list.
                if (beacons.get(i) != null) {
                    beaconCallModels.add(new BeaconCallModel(beacons.get(i)));
                }
            }
        }

        injectJavascript(_requestHandler, callback, beaconCallModels);
    }
}
