/*
 * Starts the platform speech recognizer and returns the recognized text to the page. call first
 * registers a SPEECH_TO_TEXT handler on the web view, then starts the recognizer for a result. The
 * handler injects the list of results, together with the language code, into the page under the
 * callback name. If recognition is not available on the device, nothing is started and no reply is
 * sent.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Intent;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.utils.callbacks.IValueCallback;
import com.Renrivo.android.slitte.web.ChaynsWebViewCallback;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

import java.util.ArrayList;
import java.util.Locale;

public class SpeechToTextCall extends BaseChaynsCall
{
    @JSONRequired
    private String callback;

    private String title;

    private String languageCode;

    /**
     * Request code for startActivityForResult, letting the recognizer's result be matched to this
     * call.
     */
    public static final int INTENT_ACTIVITY_RESULT_SPEECH2TEXT = 684;

    @Override
    public void call(final NewChaynsRequestHandler _requestHandler)
    {
        if (callback != null && SpeechRecognizer.isRecognitionAvailable(SlitteApp.getAppContext()))
        {
            _requestHandler.getWebView().setCallback(ChaynsWebViewCallback.SPEECH_TO_TEXT, new IValueCallback<ArrayList<String>>()
            {
                @Override
                public void callback(ArrayList<String> Value)
                {
                    // The reply reports languageCode as given, or else the default locale in
                    // toString form, e.g. "de_DE" for German in Germany.
                    injectJavascript(_requestHandler, callback, new SpeechToTextCallResult(Value, languageCode != null ? languageCode : Locale.getDefault().toString()));
                }
            });

            Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            // The recognizer gets the language-tag form instead, e.g. "de-DE" for the same locale,
            // so the language sent and the one reported back can differ in separator.
            intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, languageCode != null ? languageCode : Locale.getDefault().toLanguageTag());
            if (languageCode != null)
            {
                // The additional-languages extra is set by its raw key string, and only when a
                // language was given.
                intent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[] { languageCode });
            }
            if (title != null)
            {
                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, title);
            }
            _requestHandler.getActivity().startActivityForResult(intent, INTENT_ACTIVITY_RESULT_SPEECH2TEXT);
        }
    }

    private class SpeechToTextCallResult
    {
        private ArrayList<String> text;
        private String languageCode;

        public SpeechToTextCallResult(ArrayList<String> text, String languageCode)
        {
            this.text = text;
            this.languageCode = languageCode;
        }
    }
}
