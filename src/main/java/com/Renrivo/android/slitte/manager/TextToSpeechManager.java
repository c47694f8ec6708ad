/*
 * Wraps a single TextToSpeech engine in a lazily created singleton bound to the application
 * context. The engine starts asynchronously. setInitCallback runs its callback when the engine
 * reports success, or right away if it already has. setLanguage and speakMessage go straight to
 * the engine.
 */
package com.Renrivo.android.slitte.manager;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;

import java.util.Locale;

/**
 * Speaks texts (Android's text to speech)
 */
public class TextToSpeechManager
{
	private static TextToSpeechManager INSTANCE;

	private final TextToSpeech m_textToSpeech;
	private boolean m_initialized;
	private ICallback m_initCallback;

	private TextToSpeechManager(Context _context)
	{
		m_textToSpeech = new TextToSpeech(_context, new TextToSpeech.OnInitListener()
		{
			@Override
			public void onInit(int _status)
			{
				if(_status == TextToSpeech.SUCCESS)
				{
					// Set only on SUCCESS; if the engine fails to start, the callback is never
					// called.
					m_initialized = true;
					if(m_initCallback != null)
					{
						m_initCallback.callback();
					}
				}
			}
		});
	}

	public static synchronized TextToSpeechManager getInstance(Context _context)
	{
		if(INSTANCE == null)
		{
			// Uses the application context so the singleton does not keep an activity alive.
			INSTANCE = new TextToSpeechManager(_context.getApplicationContext());
		}
		return INSTANCE;
	}

	/**
	 * @param _callback called when the engine is ready, at once if it is
	 */
	public void setInitCallback(ICallback _callback)
	{
		Logger.enter();
		m_initCallback = _callback;
		if(m_initialized && _callback != null)
		{
			_callback.callback();
		}
	}

	/**
	 * @param _code language code such as "de", "en-US" or "de_DE"
	 */
	public void setLanguage(String _code)
	{
		Logger.enter();
		// Example: "en-US" gives Locale("en", "US") and "de" gives Locale("de"). Any part after
		// the second is ignored.
		String[] parts = _code.split("[-_]");
		m_textToSpeech.setLanguage(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
	}

	public void speakMessage(String _text)
	{
		Logger.enter();
		// QUEUE_FLUSH drops whatever is still queued or being spoken.
		m_textToSpeech.speak(_text, TextToSpeech.QUEUE_FLUSH, null);
	}
}
