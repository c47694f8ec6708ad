package com.Renrivo.android.slitte.events;

/**
 * This class is a event object which will contain all important informations o a card recognition event.
 */

public class OnNFCCardRecognitionEvent
{
    private String rfid;
    private boolean connected;

    /**
     * The fields cannot change after construction. Only the connection state has a getter.
     */
    public OnNFCCardRecognitionEvent(String rfid, boolean connected)
    {
        this.rfid = rfid;
        this.connected = connected;
    }

    public boolean isConnected()
    {
        return connected;
    }

}
