package com.Renrivo.android.slitte.network.events;

/**
 * Event: the version info was loaded
 */
public class OnUpdateAvailableEvent
{
}
