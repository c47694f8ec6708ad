/*
 * Applies page-requested web view options: over-scroll behaviour from bounces and an optional
 * background color. Both changes are posted to the web view, so they run on its thread.
 */
package com.Renrivo.android.slitte.web.chaynsCall;

import android.graphics.Color;
import android.webkit.WebView;

import com.Renrivo.android.slitte.web.NewChaynsRequestHandler;

public class SetWebViewOptionsCall extends BaseChaynsCall {
	/**
	 * Defaults to true, which gives OVER_SCROLL_IF_CONTENT_SCROLLS; only an explicit false turns
	 * over-scroll off.
	 */
	private boolean bounces = true;
	private String backgroundColor;

	@Override
	public void call(final NewChaynsRequestHandler _requestHandler) {
		_requestHandler.getWebView().post(new Runnable() {

			@Override
			public void run() {
				_requestHandler
						.getWebView()
						.setOverScrollMode(
								bounces ? WebView.OVER_SCROLL_IF_CONTENT_SCROLLS
										: WebView.OVER_SCROLL_NEVER);
			}
		});
		// A color that Color.parseColor rejects is logged and the method returns. The background
		// stays as it was, but the over-scroll change is already queued.
		if (backgroundColor != null) {
			final int color;
			try {
				color = Color.parseColor(backgroundColor);
			} catch (Exception _e) {
				_e.printStackTrace();
				return;
			}

			_requestHandler.getWebView().post(new Runnable() {

				@Override
				public void run() {
					_requestHandler.getWebView().setBackgroundColor(color);
				}
			});
		}
	}
}
