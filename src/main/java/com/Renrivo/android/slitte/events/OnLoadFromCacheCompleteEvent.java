/*
 * Carries the web view that loaded a page from the cache, together with that page's URL, to the
 * code that listens for the event.
 */
package com.Renrivo.android.slitte.events;

import android.webkit.WebView;

/**
 * Event: a page was loaded from the cache
 */
public class OnLoadFromCacheCompleteEvent
{
	private final WebView m_webView;
	private final String m_url;

	public OnLoadFromCacheCompleteEvent(WebView _webView, String _url)
	{
		m_webView = _webView;
		m_url = _url;
	}

	public WebView getWebView()
	{
		return m_webView;
	}

	public String getURL()
	{
		return m_url;
	}
}
