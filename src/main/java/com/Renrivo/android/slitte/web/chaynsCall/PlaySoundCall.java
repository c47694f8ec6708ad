/*
 * Plays a sound file from a URL for the page through the shared SoundManager and reports back
 * through the page's JavaScript callback. The callback is reported when playback completes, when a
 * failure occurs, or at once when the device ringer is not in normal mode and playOnMute is false.
 * An empty or missing URL makes the call do nothing at all, and then no callback is reported.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Context;
import android.media.AudioManager;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.SoundManager;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class PlaySoundCall extends BaseChaynsCall {
    /**
     property
     {string} url (optional, default=nothing) Url Link to a sound file that should be played
     {function}callback  (optional, default=nothing) Will be called if play sound is finished
     {boolean} playOnMute (optional, default=false)
 */
    private String url;
    private String callback;
    private boolean playOnMute;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler) {
        if(url != null && url.length() > 0) {
            // With playOnMute false, a ringer mode of silent or vibrate skips playback entirely.
            // The callback is still injected right away.
            if(playOnMute == false) {
                AudioManager am = (AudioManager) SlitteApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                if (am.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
                    injectJavascript(_requestHandler, callback, null);
                    return;
                }
            }
            try {
                SoundManager manager = SoundManager.getInstance();
                manager.initMediaPlayer(url);
                // The completion listener is only attached when a non-empty callback name was
                // given. It must be set before playAsync so that the end of playback can reach it.
                if(callback != null && callback.length() > 0) {
                    manager.setCompletionCallback(new ICallback() {
                        @Override
                        public void callback() {
                            injectJavascript(_requestHandler, callback, null);
                        }
                    });
                }
                manager.playAsync();
            } catch (Exception e) {
                // When initialising or starting the player throws, the page still gets its
                // callback, with no result object, instead of waiting for a completion that will
                // not come.
                if(callback != null && callback.length() > 0) {
                    injectJavascript(_requestHandler, callback, null);
                }
                e.printStackTrace();
            }
        }
    }
}
