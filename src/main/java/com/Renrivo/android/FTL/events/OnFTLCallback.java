package com.Renrivo.android.FTL.events;

import com.Renrivo.android.FTL.FTL_EVENT;
import com.Renrivo.android.FTL.FTL_STATUS;

/**
 * Holds either an event with its text or a status, never both. The status constructor leaves event
 * and text null; the event constructors leave status null.
 */
public class OnFTLCallback
{
	// ***************************************
	// Private members
	// ***************************************	
	private FTL_STATUS m_status;
	private FTL_EVENT m_event;
	private String m_text;

	/**
	 * This constructor create a event callback object
	 * @param _event, this is the FTL event who rises the callback
	 */
    public OnFTLCallback(FTL_EVENT _event) 
    {
		this.m_event = _event;
		// An event without a volume takes its text for volume 0.
		this.m_text = _event.getText(0);
    }
    
    /**
	 * This constructor create a event callback object	which depend on a volume level
	 * @param _event, this is the FTL event who rises the callback
	 * @param _volume, this is the volume level from callback
	 */
    public OnFTLCallback(FTL_EVENT _event, int _volume) 
    {
		this.m_event = _event;
		this.m_text = _event.getText(_volume);
    }
    
    /**
	 * This constructor create a status callback object which depend on a status
	 * @param _status, this is the FTL status who rises the callback
	 */
    public OnFTLCallback(FTL_STATUS _status)
	{
	    // getEvent and getText return null for objects built this way.
	    this.m_status = _status;
	}
    
    /**
     * This get the event object from callback object.
     * @return
     */
    public FTL_EVENT getEvent()
    {
        return this.m_event;
    }
    
    /**
     * This get the status object from callback object.
     * @return
     */
    public FTL_STATUS getStatus()
	{
    	return this.m_status;
	}
    
    /**
     * This get a state message, depend on a callback.
     * @return
     */
	public String getText()
	{
		return this.m_text;
	}
}
