/*
 * Stores the page's custom stream URL and background-play choice in preferences, then posts an
 * event that shows or hides the play/pause button. The stored URL is what PlaybackControlCall
 * checks before it starts a stream.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.events.OnShowPlayPauseButton;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class PlaybackURLCall extends BaseChaynsCall {

    private String url;
    @JSONRequired
    private boolean visible;
    @JSONRequired
    private boolean defaultStream;
    private boolean background;

    /**
     * Seeds background with the currently stored value. If nothing assigns the field afterwards,
     * call writes that same value back unchanged.
     */
    public PlaybackURLCall() {
        background = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_AUDIO_PLAY_IN_BACKGROUND", false);
    }

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(url != null && (url.startsWith("http") || url.startsWith("https")) && defaultStream == false) {
            Preferences.setPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", url);
        } else {
            Preferences.setPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null);
        }
        Preferences.setPreference(SlitteApp.getAppContext(), "PREF_AUDIO_PLAY_IN_BACKGROUND", background);
        EventBus.getInstance().post(new OnShowPlayPauseButton(visible));

    }
}
