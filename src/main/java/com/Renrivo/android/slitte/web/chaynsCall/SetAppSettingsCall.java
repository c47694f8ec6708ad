/*
 * Stores its background flag in the preference that the audio service reads when the app's task is
 * removed, so true keeps the stream playing.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

/**
 * Sets whether the radio stream plays on in the background
 */
public class SetAppSettingsCall extends BaseChaynsCall {

    @JSONRequired
    private Boolean background;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if (background != null) {
            Preferences.setPreference(SlitteApp.getAppContext(), "PREF_AUDIO_PLAY_IN_BACKGROUND", background);
        }
    }
}
