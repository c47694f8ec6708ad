package com.Renrivo.android.slitte.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.Tab;

/**
 * Joins a ChaynsWebView to the app: its request handler answers the page's calls, chayns:// and slitte:// links are calls too,
 * and a loaded page gets its header, its document-ready event and its visibility callback
 */
public class ChaynsWebViewClient extends WebViewClient
{
	private final Activity m_activity;
	private final ChaynsWebView m_webView;
	private final View m_placeholder;
	private final NewChaynsRequestHandler m_requestHandler;

	/**
	 * @param _placeholder view shown until the page is loaded, may be null
	 */
	public ChaynsWebViewClient(Activity _activity, ChaynsWebView _webView, View _placeholder)
	{
		m_activity = _activity;
		m_webView = _webView;
		m_placeholder = _placeholder;
		m_requestHandler = new NewChaynsRequestHandler(_activity, _webView);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView _view, String _url)
	{
		Logger.enter();
		String url = _url.toLowerCase();
		if(url.startsWith("slitte://showbackbutton") || url.startsWith("slitte://hidebackbutton"))
		{
			m_webView.initURLTabBackEvent(_url);
			return true;
		}
		if(url.startsWith("slitte://showcaptionbutton") || url.startsWith("slitte://hidecaptionbutton"))
		{
			m_webView.initURLTabCaptionButton(_url);
			return true;
		}
		if(url.startsWith("chayns://") || url.startsWith("slitte://"))
		{
			m_requestHandler.chaynsCall(_url);
			return true;
		}
		if(url.startsWith("http://") || url.startsWith("https://") || url.startsWith("javascript:"))
		{
			// False lets the WebView load the page itself.
			return false;
		}
		try
		{
			// Other schemes, e.g. mailto: or tel:, go to an app; returning true keeps the WebView
			// from loading them, even when no app handles them.
			m_activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(_url)));
		}
		catch(ActivityNotFoundException e)
		{
			Logger.e(e.getMessage());
		}
		return true;
	}

	@Override
	public void onPageFinished(WebView _view, String _url)
	{
		Logger.enter();
		super.onPageFinished(_view, _url);
		if(m_webView.isClearHistory())
		{
			// Clearing runs after the new page has loaded, so the pages before it leave the back
			// history.
			m_webView.clearHistory();
			m_webView.setClearHistory(false);
		}
		m_webView.injectHeader();
		if(m_webView.isSendDocumentReady())
		{
			m_webView.loadUrl("javascript:(function(){var e=document.createEvent('Event');e.initEvent('documentready',true,true);document.dispatchEvent(e);})()");
		}
		m_webView.invokeJSMethode(ChaynsWebView.JS_PARAMS_ON_LOAD, ChaynsWebView.JS_PARAMS_ON_FOCUS);
		if(m_placeholder != null)
		{
			m_placeholder.setVisibility(View.GONE);
		}
		m_webView.setVisibility(View.VISIBLE);
		m_webView.setIsRestoredState(false);
	}

	@Override
	public void onReceivedError(WebView _view, int _errorCode, String _description, String _failingUrl)
	{
		Logger.enter();
		super.onReceivedError(_view, _errorCode, _description, _failingUrl);
		// A failed load marks the tab's page as not loaded.
		if(m_webView.getTag() instanceof Tab)
		{
			((Tab) m_webView.getTag()).setUrlLoaded(false);
		}
	}
}
