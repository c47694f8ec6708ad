package com.Renrivo.android.slitte;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web view of the host: keeps every URL (and javascript: URL) the app loads, in order
 */
@Implements(WebView.class)
public class LoadedUrls extends ShadowWebView
{
	/**
	 * Both loadUrl and postUrl append here. of() returns this list itself, so callers see later
	 * loads.
	 */
	private final List<String> m_urls = new ArrayList<>();
	/**
	 * Keyed by URL, so a URL loaded twice keeps only its last headers; null for a URL never loaded
	 * here.
	 */
	private final Map<String, Map<String, String>> m_headers = new HashMap<>();
	private final Map<String, String> m_posted = new HashMap<>();

	public static List<String> of(WebView _webView)
	{
		return ((LoadedUrls) Shadow.extract(_webView)).m_urls;
	}

	/**
	 * @return the HTTP headers the page was loaded with
	 */
	public static Map<String, String> headers(WebView _webView, String _url)
	{
		return ((LoadedUrls) Shadow.extract(_webView)).m_headers.get(_url);
	}

	@Implementation
	@Override
	protected void loadUrl(String _url, Map<String, String> _headers)
	{
		m_urls.add(_url);
		m_headers.put(_url, _headers);
		// The base shadow still keeps its own record of the load.
		super.loadUrl(_url, _headers);
	}

	/**
	 * @return what the page request posted to the URL
	 */
	public static String posted(WebView _webView, String _url)
	{
		return ((LoadedUrls) Shadow.extract(_webView)).m_posted.get(_url);
	}

	@Implementation
	protected void postUrl(String _url, byte[] _postData)
	{
		// The base shadow is not called for posts; only this shadow records them.
		m_urls.add(_url);
		m_posted.put(_url, new String(_postData, java.nio.charset.StandardCharsets.UTF_8));
	}
}
