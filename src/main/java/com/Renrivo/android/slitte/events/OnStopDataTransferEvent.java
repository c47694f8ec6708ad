package com.Renrivo.android.slitte.events;

/**
 * Event: running data transfers are to stop
 */
public class OnStopDataTransferEvent
{
}
