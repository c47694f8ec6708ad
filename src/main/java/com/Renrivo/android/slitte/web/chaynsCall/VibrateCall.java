/*
 * Vibrates the device once with a pattern of on and off durations taken from the call.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.content.Context;
import android.os.Vibrator;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;
import com.Renrivo.android.slitte.web.chaynsCall.validation.JSONRequired;

public class VibrateCall extends BaseChaynsCall
{
	@JSONRequired
	private long[] pattern;
	
	public VibrateCall()
	{}
	
	public VibrateCall(long[] _pattern)
	{
		pattern = _pattern;
	}
	
	@Override
	public void call(NewChaynsRequestHandler _requestHandler)
	{
		//at least one vibration
		if(pattern.length > 0)
		{
			try
			{
				Vibrator v = (Vibrator)SlitteApp.getAppContext().getSystemService(Context.VIBRATOR_SERVICE);
				// Android reads the first entry as a delay, so a leading 0 makes the first value a
				// vibration. For example, [200,100,300] becomes [0,200,100,300]: buzz 200 ms,
				// pause 100 ms, buzz 300 ms. The -1 means no repeat.
				long[] finalPattern = new long[pattern.length + 1];
				finalPattern[0] = 0; //start pause
				for(int i = 0; i < pattern.length; i++)
				{
					finalPattern[i + 1] = pattern[i];
				}
				v.vibrate(finalPattern, -1);
			}
			catch(Exception e)
			{}
		}
	}
}
