/*
 * Builds a plain ListView as the whole view and turns each scroll into an offset from the top and
 * a change since the last call. Only a host activity that implements OnTappScroll gets these
 * values.
 */
package com.Renrivo.android.slitte.fragments.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Fragment with a list that tells the activity how far the list scrolled (the action bar follows)
 */
public abstract class BaseListFragment<T> extends BaseFragment
{
	/**
	 * The host of a list that follows its scrolling
	 */
	public interface OnTappScroll
	{
		/**
		 * _scrollY is the change, positive when the list moves back toward its top;
		 * _currentScrollPosition is the estimated offset from the top.
		 */
		void onTappScroll(int _scrollY, int _currentScrollPosition);

		void showActionBar();

		float getScrollY();
	}

	private ListView m_listView;
	private int m_lastScrollY;

	@Override
	public View onCreateView(LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState)
	{
		m_listView = new ListView(getActivity());
		m_listView.setOnScrollListener(new AbsListView.OnScrollListener()
		{
			@Override
			public void onScrollStateChanged(AbsListView _view, int _scrollState)
			{
			}

			@Override
			public void onScroll(AbsListView _view, int _firstVisibleItem, int _visibleItemCount, int _totalItemCount)
			{
				View first = _view.getChildAt(0);
				// Estimates the offset as if every row had the first visible row's height: row 3
				// first, height 100, top -40 gives 40 + 300 = 340; an empty list counts as 0.
				int scrollY = first == null ? 0 : -first.getTop() + _firstVisibleItem * first.getHeight();
				if(getActivity() instanceof OnTappScroll && scrollY != m_lastScrollY)
				{
					((OnTappScroll) getActivity()).onTappScroll(-(scrollY - m_lastScrollY), scrollY);
				}
				m_lastScrollY = scrollY;
			}
		});
		return m_listView;
	}

	protected ListView getListView()
	{
		return m_listView;
	}
}
