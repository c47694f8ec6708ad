/*
 * Generates a continuous stereo test signal on a background thread: a sine tone at FREQUENCY_LEFT
 * on the left channel and one at FREQUENCY_RIGHT on the right, computed for a 44100 Hz sample
 * rate. Blocks of 1024 interleaved floats go to the shared AudioTrackPlayer while
 * m_fIsAllowRecording is true; otherwise playback is stopped on each pass. The loop runs until
 * isGenerating is cleared.
 */
package com.Renrivo.android.FTL.threads;

import com.Renrivo.android.FTL.sound.AudioTrackPlayer;

public class CreateNewAudioStream extends Thread 
{
	public volatile boolean isGenerating = true;
	public static int FREQUENCY_LEFT = 2198;
    public static int FREQUENCY_RIGHT = 4135;
    private static CreateNewAudioStream INSTANCE=null;
    
    public volatile boolean m_fIsAllowRecording = true;
    
    private CreateNewAudioStream()
    {
    	
    }
    
    public static CreateNewAudioStream getINSTANCE()
    {
    	if (INSTANCE == null)
    		INSTANCE = new CreateNewAudioStream();
    	return INSTANCE;
    }
    
    @Override
	public void run()
	{
    	double fullRadiant = Math.toRadians(360);
        
    	AudioTrackPlayer device = AudioTrackPlayer.getAudioTrackPlayer();

    	float frequencyleft = FREQUENCY_LEFT;
    	// For 2198 Hz this is 2π·2198/44100 ≈ 0.313 rad per sample; for 4135 Hz it is about 0.589.
    	float incrementLeft = 2 * (float) Math.PI * frequencyleft
    			/ 44100.0F; // angular increment for each sample
    	float angleLeft = 0;

    	float frequencyRight = FREQUENCY_RIGHT;
    	float incrementRight = 2 * (float) Math.PI * frequencyRight
    			/ 44100.0F; // angular increment for each sample
    	float angleRight = 0;

    	float[] endSamples = new float[1024];
    	while(isGenerating) 
		{
			// interleaved samples: left channel, then right channel
			for (int i = 0; i < endSamples.length; i++) 
			{
				endSamples[i] = (float)Math.sin(angleLeft);
				angleLeft += incrementLeft;
				// Wrapping after a full turn keeps the float angle small, so sine precision does
				// not drift over long runs.
				if (angleLeft > fullRadiant) 
					angleLeft -= fullRadiant;
				// Together with the loop's own increment, each pass fills one frame; the even
				// array length keeps i+1 in bounds.
				i+=1;
				endSamples[i] =  (float)Math.sin(angleRight);
				angleRight += incrementRight;
				if (angleRight > fullRadiant) 
					angleRight -= fullRadiant;
			}
			if (m_fIsAllowRecording)
			{
				device.startPlaying();
				device.writeSamples(endSamples);
			}
			else
			{
				device.stopPlaying();
			}
		}
	}
}
