package com.Renrivo.android.slitte.events;

/**
 * Event: the user answered the request to enable Bluetooth
 */
public class OnBluetoothEnabledCallback
{
}
