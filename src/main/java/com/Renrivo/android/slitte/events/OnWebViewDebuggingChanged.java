package com.Renrivo.android.slitte.events;

/**
 * Event: the web view debugging setting changed
 */
public class OnWebViewDebuggingChanged
{
}
