/*
 * Starts, stops or reports live geolocation for the page through the web view. A non-null callback
 * registers a GEO_LOCATION callback, checks location permission and Google Play Services, and then
 * starts live location updates. Each update injects the last stored latitude and longitude plus
 * the given speed. A null callback, or a one-shot request while permanent scanning is running,
 * stops scanning and removes the callback. Nothing happens without a web view.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.app.Dialog;

import com.Renrivo.android.slitte.BaseFragmentActivity;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.PermissionManager;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class RequestGeoLocationCall extends BaseChaynsCall {
    /**
     {function} callback - receives speed, longitude and latitude
     */

    @JSONRequired
    private String callback;
    private boolean permanent;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getWebView() != null) {
            if(callback != null) {
                // A non-permanent request made while permanent scanning is active cancels that
                // scanning instead of reporting a position. For example, permanent=false during a
                // running permanent scan means a stop, and no callback.
                if(permanent == false && _requestHandler.getWebView().isGPSPermanentScanning()) {
                    _requestHandler.getWebView().stopLiveGeoLocation();
                    _requestHandler.getWebView().removeCallback(ChaynsWebViewCallback.GEO_LOCATION);
                } else {
                    _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.GEO_LOCATION, new IValueCallback<Float>() {
                        @Override
                        public void callback(Float _speed) {
                            // Coordinates are read from preferences, not from the update itself,
                            // as strings defaulting to "-1.0". Only the speed comes from the
                            // update.
                            String strLong = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LONG", "-1.0");
                            String strLat = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_LOCATION_LAT", "-1.0");
                            injectJavascript(_requestHandler, callback, new RequestGeoLocationCallResponse(strLat, strLong, _speed.floatValue()));
                        }
                    });
                    // The GEO_LOCATION callback is set before scanning starts, so the first update
                    // already has a receiver.
                    PermissionManager.checkPermission(_requestHandler.getActivity(), PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
                        @Override
                        public void callback(Boolean Value) {
                            if(Value) {
                                //Check Google Play Services
                                GoogleApiAvailability gaa = GoogleApiAvailability.getInstance();
                                int playServiceStatusCode = gaa.isGooglePlayServicesAvailable(_requestHandler.getActivity());
                                if(playServiceStatusCode == ConnectionResult.SUCCESS) {
                                    //Services available
                                    _requestHandler.getWebView().startLiveGeoLocation(permanent);
                                } else {
                                    // When Play Services are missing, a recovery dialog is shown
                                    // only if the error is user-recoverable. Otherwise the request
                                    // ends silently, with no callback.
                                    if(GooglePlayServicesUtil.isUserRecoverableError(playServiceStatusCode)) {
                                        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(playServiceStatusCode, _requestHandler.getActivity(), BaseFragmentActivity.REQUEST_CODE_RECOVER_PLAY_SERVICES);
                                        if(dialog != null) {
                                            dialog.show();
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
            } else {
                // A missing callback name is treated as a stop request.
                _requestHandler.getWebView().stopLiveGeoLocation();
                _requestHandler.getWebView().removeCallback(ChaynsWebViewCallback.GEO_LOCATION);
            }
        }
    }

    /**
     * Payload with latitude and longitude kept as the stored strings. The speed default of -1 is
     * always overwritten by the constructor.
     */
    private class RequestGeoLocationCallResponse {
        private String latitude;
        private String longitude;
        private float speed = -1;

        public RequestGeoLocationCallResponse(String _lat, String _long, float _speed) {
            latitude = _lat;
            longitude = _long;
            speed = _speed;
        }
    }
}
