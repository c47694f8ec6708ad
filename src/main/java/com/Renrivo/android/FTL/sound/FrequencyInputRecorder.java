/*
 * Listens on the microphone in a background thread and turns each buffer of 16-bit mono samples at
 * 44100 Hz into a rough frequency estimate by counting how often the signal crosses a positive and
 * a negative loudness threshold. When the estimate lands within 400 Hz of one of two target tones,
 * it broadcasts a goal intent with Data 1 or 2 and latches m_fGoal so no further goal is sent
 * until enough silent reads have passed. Callers start the shared instance as a thread and end the
 * loop by clearing fRecording, after which the recorder is stopped and released.
 */
package com.Renrivo.android.FTL.sound;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.Renrivo.android.FTL.FTLManager;

public class FrequencyInputRecorder extends Thread
{
	public int iFrequency;
    /**
     * Amplitude threshold in raw 16-bit sample units; a crossing counts only when the signal
     * passes +iMinVolume upward or -iMinVolume downward, so quieter sounds yield no frequency.
     */
    public int iMinVolume = 1500;
    /**
     * Overwritten with the peak absolute sample of each read buffer.
     */
    public int iVolume = 1500;
    
    /**
     * Latch set when a goal broadcast is sent; while true, neither tone triggers another
     * broadcast.
     */
    public boolean m_fGoal = false;
    /**
     * When false, frequency and volume are still measured, but no goal is broadcast and the latch
     * is never cleared.
     */
    public boolean m_fIsAllowRecording = true;
    public static int FREQUENCY_LEFT = 2198;
    public static int FREQUENCY_RIGHT = 4135;
    
    private Context m_Context = null;
    
    // Keeps the recording loop running
    public volatile boolean fRecording;
    private static FrequencyInputRecorder m_FrequencyInputRecorder=null;
    private static AudioManager m_audioManager = null;
    
    private FrequencyInputRecorder(Context _context)
    {
    	m_Context = _context;
    }
    
    /**
     * Creates the instance on the first call only; later calls return it unchanged and ignore
     * their context. Because it is a Thread, start can be called on it only once.
     */
    public static FrequencyInputRecorder getFrequencyInputRecorder(Context _context)
    {
    	if (m_FrequencyInputRecorder == null)
    	{
    		m_FrequencyInputRecorder = new FrequencyInputRecorder(_context);
    		m_audioManager=(AudioManager) _context.getSystemService(Context.AUDIO_SERVICE);
    	}
    	return m_FrequencyInputRecorder;
    }
    
    @Override
	public void run()
    {
    	// Buffer size
        int bufferSize = AudioRecord.getMinBufferSize(44100,AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,44100, AudioFormat.CHANNEL_IN_MONO,AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        this.fRecording = true;
        int iLastVolume = 0;
        int iCounter = 0;
        // The first pass through an initialized recorder only starts recording; each later pass
        // reads one buffer and evaluates it.
        while (this.fRecording)
        {
        	if (recorder.getState() == AudioRecord.STATE_INITIALIZED)
        	{
        		if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED)
        		{
        			recorder.startRecording();
				}
        		else
        		{
        			short data[] = new short[bufferSize];
        			int numCrossing = 0;
        			int iLastValue = 0;
        			int iMaxValue = 0;

        			int iBuffer = recorder.read(data,0, bufferSize);
        			int iStartOfBufferWithData=0;
        			int iEndOfBufferWithData=0;
        			int iBufferWithData=0;

        			// count the crossings of the volume thresholds and remember the range in which they occur
        			for (int i = 0; i < iBuffer-1;++i){
        				// Downward crossing of the negative threshold; with the upward test below,
        				// a tone loud enough to reach both thresholds adds two crossings per
        				// period.
        				if( (data[i] > ((iMinVolume)*-1) && data[i+1] <= ((iMinVolume)*-1))) { 
        					numCrossing++;
        					if(numCrossing == 1){ // load first value
        						// Start and end hold the indices of the first and last crossing,
        						// so their distance is the span in samples over which the
        						// crossings were counted.
        						iStartOfBufferWithData = i;
        						iEndOfBufferWithData = i;
        					}else{
        						iEndOfBufferWithData = i;			
        					}
        				}

        				if( (data[i] < (iMinVolume) && data[i+1] >= (iMinVolume))){ 
        					numCrossing++;
        					if(numCrossing == 1){ // load first value
        						iStartOfBufferWithData = i;
        						iEndOfBufferWithData = i;
        					}else{
        						iEndOfBufferWithData = i;			
        					}
        				}
        			}

        			for (int i = 0; i < iBuffer-1;++i)
        			{
        				iLastValue = Math.abs(data[i]);
        				if (iMaxValue < iLastValue)
        					iMaxValue = iLastValue;
        			}
        			iBufferWithData = iEndOfBufferWithData-iStartOfBufferWithData;

        			// Guards the division below; with zero or one crossing the span is 0 and
        			// becomes 1.
        			if(iBufferWithData < 1){
        				iBufferWithData = 1;	
        			}
        			this.iVolume = iMaxValue;
        			// Integer arithmetic: 100 crossings over a 1000-sample span give
        			// (44100/1000)*(100/2) = 44*50 = 2200 Hz, inside the left window 1798..2598. A
        			// single crossing gives 1/2 = 0, so frequency 0.
        			this.iFrequency = (44100/iBufferWithData) * (numCrossing/2);
        			if (m_fIsAllowRecording)
        			{
        				// Data 1 marks the left tone and Data 2 the right tone; the windows
        				// 1798..2598 and 3735..4535 do not overlap.
        				if (this.iFrequency < ((FREQUENCY_LEFT) + 400) && this.iFrequency > ((FREQUENCY_LEFT) - 400) && !m_fGoal)
        				{
        					m_fGoal = true;
        					iLastVolume =0;
        					iCounter=0;
        					Intent intent = new Intent();
        					intent.setAction(FTLManager.FTL_GOAL_RECEIVER_FILTER);
        					intent.putExtra("Data", 1);
        					this.m_Context.sendBroadcast(intent);
        				}
        				else if (this.iFrequency > ((FREQUENCY_RIGHT) - 400) && this.iFrequency < ((FREQUENCY_RIGHT) + 400) && !m_fGoal)
        				{
        					m_fGoal = true;
        					iLastVolume =0;
        					iCounter=0;
        					Intent intent = new Intent();
        					intent.setAction(FTLManager.FTL_GOAL_RECEIVER_FILTER);
        					intent.putExtra("Data", 2);
        					this.m_Context.sendBroadcast(intent);
        				}
        				else if (this.iFrequency ==0 && m_fGoal)
        				{
        					if (iLastVolume == 0)
        						iLastVolume = this.iFrequency;
        					if (iLastVolume == this.iFrequency)
        					{
        						iCounter++;
        						if (iCounter > 50)
        						{
        							// Now we can initialize for a new recording
        							iCounter = 0;
        							iLastVolume =0;
        							m_fGoal = false;
        						}
        					}
        					else
        					{
        						iCounter =0;
        						iLastVolume=0;
        					}
        				}
        			}
        		}
        	}
        }

        // Stop only while still recording; release frees the native recorder in either case.
        if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
        {
        	recorder.stop();
        }	

        recorder.release();
    }
}
