/*
 * Reads text aloud with the app's TextToSpeechManager, in the given language or the device
 * default. Unless playOnMute is set, nothing is spoken while the ringer is silent or on vibrate.
 * The language and the speech itself are set inside the callback passed to setInitCallback, so
 * they take effect when the manager invokes it.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Context;
import android.media.AudioManager;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.manager.TextToSpeechManager;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.Locale;

public class TextToSpeechCall extends BaseChaynsCall
{
    @JSONRequired
    private String text;

    private String languageCode;

    private boolean playOnMute;

    @Override
    public void call(NewChaynsRequestHandler _requestHandler)
    {
        // Text that is null, empty or only whitespace is ignored.
        if (text != null && text.trim().length() > 0)
        {
            if (!playOnMute)
            {
                AudioManager audio = (AudioManager) SlitteApp.getAppContext().getSystemService(Context.AUDIO_SERVICE);
                // Normal ringer mode lets the call go on, and any mode value not listed here also
                // falls through and speaks.
                switch (audio.getRingerMode())
                {
                    case AudioManager.RINGER_MODE_NORMAL:
                        break;
                    case AudioManager.RINGER_MODE_SILENT:
                    case AudioManager.RINGER_MODE_VIBRATE:
                        return;
                }
            }

            final TextToSpeechManager textToSpeechManager = TextToSpeechManager.getInstance(SlitteApp.getAppContext().getApplicationContext());
            textToSpeechManager.setInitCallback(new ICallback()
            {
                @Override
                public void callback()
                {
                    // Without a languageCode, the default locale's toString form is used, e.g.
                    // "en_US".
                    if (languageCode != null)
                        textToSpeechManager.setLanguage(languageCode);
                    else
                        textToSpeechManager.setLanguage(Locale.getDefault().toString());

                    textToSpeechManager.speakMessage(text);
                }
            });
        }
    }
}
