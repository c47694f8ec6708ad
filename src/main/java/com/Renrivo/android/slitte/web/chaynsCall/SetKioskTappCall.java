package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.AppModeSettings;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class SetKioskTappCall extends BaseChaynsCall {

    private int tappId; //tappID(optional) - ID of the Tapp that should be shown
    private int tappCount = 5; //tappCount(optional) - number of consecutive touches required to enter the Code. default: 5
    private String password; //password(optional) - password to close the Kiosk
    private int automaticClose; //automaticClose(optional) - time in minutes of no user interaction after which Kiosk mode will be closed
    private boolean show;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        AppModeSettings settings = SlitteApp.getAppModeSettings();
        settings.setEnabled(show);
        // A missing or non-positive tappId falls back to the calling tab's tapp, or -1 when there
        // is no tab.
        settings.setTappId(tappId > 0 ? tappId : (_requestHandler.getTab() != null ? _requestHandler.getTab().getTappID() : -1));
        settings.setTapCount(tappCount);
        settings.setPassword(password);
        settings.setAutomaticClose(automaticClose);
        // The whole settings object is persisted as JSON and also posted as an event. show false
        // disables kiosk mode but still overwrites the other fields.
        Preferences.setPreference(SlitteApp.getAppContext(), "PREF_SETTINGS_APP_MODE", new Gson().toJson(settings));
        EventBus.getInstance().post(settings);
    }
}
