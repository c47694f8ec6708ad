/*
 * Starts and stops beacon scanning from the beacons stored in the local database, and handles
 * beacons coming into and going out of range. The lazily created singleton registers itself as
 * listener on the app-wide beacon manager and then calls start without an activity. start turns
 * the stored beacon models into SlitteBeacon scan targets. inRange and outRange match a reported
 * beacon against the same stored list by UUID (ignoring case), major and minor, and add it to the
 * beacon history on a background task. Only inRange can then set up a notification through
 * NotificationManager and start QRCodeUpdateService.
 */
package com.Renrivo.android.slitte.manager;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.Renrivo.android.beacon.IBeaconListener;
import com.Renrivo.android.beacon.models.SlitteBeacon;
import com.Renrivo.android.database.manager.DBBeaconHistoryManager;
import com.Renrivo.android.database.manager.DBBeaconManager;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.BeaconModel;
import com.Renrivo.android.slitte.service.QRCodeUpdateService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.utils.thread.TaskExecutor;

import java.util.ArrayList;

/**
 * A handler for beacons. If registered beacons have a push message, a notification will be created when the beacon
 * was not found in the last 10 min
 */
public class BeaconHandler implements IBeaconListener {

    private static BeaconHandler INSTANCE = null;

    private BeaconHandler() {
        SlitteApp.getBeaconManager().registerListener(BeaconHandler.this);
        // With a null activity no permission dialog can be shown, so on Android M and above
        // without location permission scanning is neither started nor stopped here; a later start
        // call with an activity is needed.
        start(null);
    }

    public static BeaconHandler getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new BeaconHandler();
        }
        return INSTANCE;
    }


    public void start(final Activity _activity) {
        // Scanning needs API 18 or higher, the bluetooth preference (default true) and bluetooth
        // switched on; if any of these fails, the beacon manager is stopped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 && Preferences.getPreference(SlitteApp.getAppContext(), "PREF_ENABLE_BLUETOOTH", true) && SlitteApp.isBluetoothOn()) {
            // While BluetoothManager reports active, start neither starts nor stops the beacon
            // manager.
            if (!BluetoothManager.getInstance().isActive()) {
                ArrayList<BeaconModel> beaconModels = DBBeaconManager.getInstance().getBeacons();
                if (beaconModels != null && beaconModels.size() > 0) {
                    final ArrayList<SlitteBeacon> slitteBeacons = new ArrayList<>();

                    // Each stored model becomes a scan target with a null first argument plus its
                    // UUID, major and minor.
                    for (int i = 0; i < beaconModels.size(); i++) {
                        slitteBeacons.add(new SlitteBeacon(null, beaconModels.get(i).getUUID(), beaconModels.get(i).getMajor(), beaconModels.get(i).getMinor()));
                    }

                    // From Android M on, beacon scanning waits for location permission.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !PermissionManager.PERMISSIONS.LOCATION.hasPermission()) {
                        // The reason dialog appears only while the user has not turned it off and
                        // an activity is available; otherwise nothing is started.
                        if (Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PERMISSION_LOCATION_BEACON_DIALOG", true) && _activity != null) {
                            DialogManager.showPermissionReasonDialog(_activity, R.string.STR_PERMISSION_DIALOG_LOCATION_BEACON, new IValueCallback<Integer>() {
                                @Override
                                public void callback(Integer _value) {
                                    // Result 1 asks for the permission and starts scanning only if
                                    // it is granted. Result -1 turns the dialog off for good. Any
                                    // other value does nothing, so the dialog can show again on a
                                    // later start.
                                    switch (_value) {
                                        case 1: {
                                            PermissionManager.checkPermission(_activity, PermissionManager.PERMISSIONS.LOCATION, new IValueCallback<Boolean>() {
                                                @Override
                                                public void callback(Boolean _value) {
                                                    if (_value) {
                                                        SlitteApp.getBeaconManager().start(slitteBeacons);
                                                    }
                                                }
                                            });
                                        }
                                        break;
                                        case -1: {
                                            Preferences.setPreference(SlitteApp.getAppContext(), "PREF_PERMISSION_LOCATION_BEACON_DIALOG", false);
                                        }
                                        break;
                                        default: {
                                        }
                                        break;
                                    }
                                }
                            });
                        }
                    } else {
                        SlitteApp.getBeaconManager().start(slitteBeacons);
                    }
                } else {
                    //No beacons registered, stop the beacon manager
                    stop();
                }
            }
        } else {
            stop();
        }
    }

    /**
     * Only the beacon manager is stopped; the listener registered in the constructor stays
     * registered.
     */
    public void stop() {
        SlitteApp.getBeaconManager().stop();
    }

    @Override
    public void inRange(final SlitteBeacon beacon) {
        // The stored list is read again on each callback, and the break means only the first
        // stored beacon that matches is handled.
        final ArrayList<BeaconModel> beacons = DBBeaconManager.getInstance().getBeacons();
        if (beacons != null && beacons.size() > 0) {
            for (final BeaconModel db : beacons) {
                if (db.getUUID().equalsIgnoreCase(beacon.getUUID()) && db.getMajor() == beacon.getMajor() && db.getMinor() == beacon.getMinor()) {
                    final BeaconModel originalBeacon = db;
                    // addBeacon runs off the main thread. Its returned model reaches
                    // onPostExecute, where its getLastFound value is treated as seconds.
                    TaskExecutor.executeAsyncTask(new AsyncTask<Object, Object, BeaconModel>() {
                        @Override
                        protected BeaconModel doInBackground(Object... _param) {
                            BeaconModel dbBeacon = DBBeaconHistoryManager.getInstance().addBeacon(originalBeacon);
                            return dbBeacon;
                        }

                        @Override
                        protected void onPostExecute(final BeaconModel _dbBeacon) {
                            // Only a stored beacon with a non-empty push message can lead to a
                            // notification.
                            if (originalBeacon.getPushMessage() != null && originalBeacon.getPushMessage().length() > 0) {
                                final long maxSeconds = 10 * 60;
                                // The found time is in milliseconds and is divided by 1000. For
                                // example, with a history time of 1,000,000 s, a find at 1,000,700
                                // s gives 700 > 600 and notifies, while a find at 1,000,500 s does
                                // not. A null history result always notifies.
                                long currentTimeSeconds = (beacon.getLastFound() / 1000);
                                if ((_dbBeacon != null && currentTimeSeconds - _dbBeacon.getLastFound() > maxSeconds) || _dbBeacon == null) {
                                    // The notification flag, message, action and parameter are
                                    // stored first, so they are set before QRCodeUpdateService is
                                    // started.
                                    SlitteApp.setShowBeaconNoti(true);
                                    NotificationManager.getInstance().setBeaconNotiMessage(originalBeacon.getPushMessage());
                                    NotificationManager.getInstance().setBeaconNotiAction(originalBeacon.getAction());
                                    NotificationManager.getInstance().setBeaconNotiParam(originalBeacon.getActionParameter());
                                    SlitteApp.getAppContext().startService(new Intent(SlitteApp.getAppContext(), QRCodeUpdateService.class));
                                }
                            }
                        }
                    });
                    break;
                }
            }
        }
    }

    @Override
    public void outRange(final SlitteBeacon beacon) {
        final ArrayList<BeaconModel> beacons = DBBeaconManager.getInstance().getBeacons();
        if (beacons != null && beacons.size() > 0) {
            for (final BeaconModel db : beacons) {
                if (db.getUUID().equalsIgnoreCase(beacon.getUUID()) && db.getMajor() == beacon.getMajor() && db.getMinor() == beacon.getMinor()) {
                    final BeaconModel originalBeacon = db;
                    // outRange only adds the history entry and ignores its result; it never sets
                    // up a notification.
                    TaskExecutor.executeAsyncTask(new AsyncTask<Object, Object, Void>() {
                        @Override
                        protected Void doInBackground(Object... _param) {
                            DBBeaconHistoryManager.getInstance().addBeacon(originalBeacon);
                            return null;
                        }
                    });
                    break;
                }
            }
        }
    }
}
