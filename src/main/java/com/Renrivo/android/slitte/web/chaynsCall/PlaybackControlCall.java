/*
 * Starts or stops the app's audio stream for the page by sending intents to AudioStreamService. It
 * first checks the current playing state reported by SlitteApp, so a repeated stop or start
 * request while already in that state sends nothing.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.service.AudioStreamService;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class PlaybackControlCall extends BaseChaynsCall {

    @JSONRequired
    private boolean play;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler) {
        if(_requestHandler.getActivity() != null) {
            // A stop intent is only sent while a stream is actually playing. The URL extra carries
            // the literal "stop" rather than a stream address.
            if(play == false && SlitteApp.isPlayStream()) {
                Intent intent = new Intent(_requestHandler.getActivity(), AudioStreamService.class);
                intent.setAction(AudioStreamService.ACTION_STOP_STREAM);
                intent.putExtra(AudioStreamService.INTENT_EXTRA_STREAM_URL, "stop");
                _requestHandler.getActivity().startService(intent);
            }

            // Starting requires all of the following: play is true, nothing is playing yet, and a
            // stream URL is known either from the stored PREF_PLAYBACK_CONTROL_STREAMURL
            // preference or from the app settings.
            if(play == true && SlitteApp.isPlayStream() == false
                    && (Preferences.getPreference(SlitteApp.getAppContext(), "PREF_PLAYBACK_CONTROL_STREAMURL", null) != null
                    || SlitteApp.getSettings() != null && SlitteApp.getSettings().getStreamURL() != null)) {

                // The URL put into the intent comes only from the app settings. When only the
                // preference is set, url stays null in the intent.
                String url = null;
                if(SlitteApp.getSettings() != null && SlitteApp.getSettings().getStreamURL() != null) {
                    url = SlitteApp.getSettings().getStreamURL();
                }
                Intent intent = new Intent(_requestHandler.getActivity(), AudioStreamService.class);
                intent.setAction(AudioStreamService.ACTION_START_STREAM);
                intent.putExtra(AudioStreamService.INTENT_EXTRA_STREAM_URL, url);
                _requestHandler.getActivity().startService(intent);
            }
        }
    }
}
