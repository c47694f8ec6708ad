package com.Renrivo.android.slitte.network.events;

/**
 * Event: the tapps changed
 */
public class OnTabsChangedEvent
{
}
