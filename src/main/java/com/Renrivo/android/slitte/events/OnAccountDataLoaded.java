package com.Renrivo.android.slitte.events;

/**
 * Event: the account data was loaded
 */
public class OnAccountDataLoaded
{
}
