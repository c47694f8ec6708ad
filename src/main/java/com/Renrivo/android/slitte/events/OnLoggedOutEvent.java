package com.Renrivo.android.slitte.events;

/**
 * Event: the user logged out
 */
public class OnLoggedOutEvent
{
}
