/*
 * Swipe-to-refresh container whose refreshable view is a ChaynsWebView and which listens to its
 * own refresh gesture. A pull reloads the Tab stored as the web view's tag and turns the spinner
 * on. When the four-argument constructor is used, the web view is built with this container as its
 * ICallback, and callback() turns the spinner off. Restoring state also restores the Tab tag, so a
 * later pull can reload it, and hides the placeholder view.
 */
package com.Renrivo.android.slitte.web;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.utils.callbacks.ICallback;
import com.Renrivo.android.slitte.widgets.BaseSwipeToRefresh;

/**
 * Swipe-to-refresh container around a ChaynsWebView
 * 
 */
public class ChaynsSwipeToRefreshWebView extends BaseSwipeToRefresh<ChaynsWebView, RelativeLayout, ProgressBar, FloatingActionButton>
		implements SwipeRefreshLayout.OnRefreshListener, ICallback {

	/**
	 * Set by the constructors or by createRefreshableView; it may be null, which restoreState
	 * checks.
	 */
	private View rlTappPlaceholderContainer;

	/**
	 * Constructor
	 *
	 * @param context
	 */
	public ChaynsSwipeToRefreshWebView(Context context, RelativeLayout view, ProgressBar _progressbar, FloatingActionButton _fabButton) {
		super(context, view, _progressbar, _fabButton);
		this.rlTappPlaceholderContainer = view;
		// Only this constructor registers the refresh listener; the AttributeSet constructor
		// leaves it unset.
		setOnRefreshListener(this);
	}

	/**
	 * Constructor with XML attributes.
	 *
	 * @param context
	 * @param attrs
	 *            the attributes of the XML tag.
	 */
	public ChaynsSwipeToRefreshWebView(Context context, AttributeSet attrs, RelativeLayout view) {
		super(context, attrs);
		this.rlTappPlaceholderContainer = view;
	}

	@Override
	protected ChaynsWebView createRefreshableView(Context context) {
		return new ChaynsWebView(context);
	}

	@Override
	protected ChaynsWebView createRefreshableView(Context context, RelativeLayout view) {
		this.rlTappPlaceholderContainer = view;
		// Passes this container as the callback, with no progress bar or floating button.
		return new ChaynsWebView(context, view, null, null, this);
	}

	@Override
	protected ChaynsWebView createRefreshableView(Context context, RelativeLayout view, ProgressBar _progressbar,
			FloatingActionButton _fabButton) {
		return new ChaynsWebView(context, view, _progressbar, _fabButton, this);
	}

	@Override
	protected ChaynsWebView createRefreshableView(Context context, AttributeSet attrs) {
		// The context-only and AttributeSet variants pass no callback to the web view.
		return new ChaynsWebView(context, attrs);
	}

	@Override
	public void onRefresh() {

		// Without a Tab tag nothing is reloaded, but the spinner is still switched on below.
		if (getRefreshView().getTag() instanceof Tab) {
			final Tab tab = (Tab) getRefreshView().getTag();
			getRefreshView().reset();
			getRefreshView().loadUrl(tab.getUrl(), new ICallback() {
				@Override
				public void callback() {
					// After the reload, the one-off URL parameter stored for this tapp is removed,
					// so later loads do not reuse it.
					SlitteApp.removeTappURLParam(tab.getTappID());
				}
			});
		}
		setRefreshing(true);

	}

	@Override
	public void callback() {
		setRefreshing(false);
	}

	public void disablePullToRefresh(boolean _disablePullToRefresh) {
		// Disabling the container turns off the pull gesture itself.
		this.setEnabled(!_disablePullToRefresh);

	}

	public void restoreState(Bundle _bundle) {
		getRefreshView().restoreState(_bundle);
		getRefreshView().setVisibility(View.VISIBLE);
		getRefreshView().setIsRestoredState(true);
		// The bundle must hold the Tab parcel under TAB_ARGS_PARCEL; it is put back as the tag
		// that onRefresh reads.
		Tab tab = (Tab) _bundle.getParcelable(BaseFragment.TAB_ARGS_PARCEL);
		getRefreshView().setTag(tab);
		if (rlTappPlaceholderContainer != null)
			rlTappPlaceholderContainer.setVisibility(View.GONE);
	}

}
