/*
 * Reports beacon-monitoring readiness to the page. It tests the preconditions in a fixed order and
 * sends back the first failing reason, or a running status when every check passes.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.os.Build;

import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class BeaconMonitoringStatusCall extends BaseChaynsCall {

    @JSONRequired
    private String callback;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if (callback != null) {
            BeaconMonitoringError statusCode = BeaconMonitoringError.monitoringRunning;
            String statusMessage = "Monitoring running";

            // Checks run from most basic to most specific, so an Android version below API 18
            // reports beaconsNotSupported, status 2, even if Bluetooth is also off.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                statusCode = BeaconMonitoringError.beaconsNotSupported;
                statusMessage = "System doesn't support beacons";
            } else if (!Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true)) {
                statusCode = BeaconMonitoringError.authorizationDenied;
                statusMessage = "Authorization denied";
            } else if (!SlitteApp.isBluetoothOn()) {
                statusCode = BeaconMonitoringError.monitoringNotStarted;
                statusMessage = "Monitoring not started";
            } else if (!DBBeaconManager.getInstance().hasBeacons()) {
                statusCode = BeaconMonitoringError.noLocationBeacons;
                statusMessage = "No beacons configured for location";
            }
            // The status is the enum ordinal, so reordering BeaconMonitoringError changes the
            // numbers the page receives.
            injectJavascript(_requestHandler, callback, new BeaconMonitoringStatusCallResponse(statusCode.ordinal(), statusMessage));
        }
    }

    private class BeaconMonitoringStatusCallResponse {
        private int status;
        private String statusDescription;

        public BeaconMonitoringStatusCallResponse(int _status, String _description) {
            status = _status;
            statusDescription = _description;
        }
    }

    /**
     * Ordinals run 0 to 5 in declared order: monitoringRunning is 0 and monitoringNotStarted is 5.
     */
    private enum BeaconMonitoringError {
        monitoringRunning, noLocationBeacons, beaconsNotSupported, authorizationDenied, locationManager, monitoringNotStarted
    }
}
