/*
 * Shows the first 50 items a subclass reads for its tapp, starts the intent the subclass returns
 * for a tap or long tap, and refreshes when the server sent data or the tapps changed. The tapp
 * comes from the arguments in onCreate, the adapter from initializeAdapter, and the list is bound
 * and filled in onCreateView.
 */
package com.Renrivo.android.slitte.fragments.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.utils.events.EventBus;

import java.util.ArrayList;

/**
 * Tapp that shows a list of items from the database, refreshed when the server sent new data
 */
public abstract class BaseListTappFragment<T> extends BaseListFragment<T>
{
	private static final int PAGE_SIZE = 50;

	private Tab m_tab;
	private ArrayAdapter<T> m_adapter;

	protected abstract void initializeAdapter();

	protected abstract boolean listValide(Tab _tab);

	protected abstract ArrayList<T> getItems(int _offset, int _limit);

	protected abstract void checkItems();

	protected abstract boolean isSameItem(T _item1, T _item2);

	protected abstract Intent onListItemClick(T _item);

	protected abstract Intent onListItemLongClick(T _item);

	@Override
	public void onCreate(@Nullable Bundle _savedInstanceState)
	{
		super.onCreate(_savedInstanceState);
		// initializeAdapter has to call setAdapter, the only place m_adapter is assigned, before
		// onCreateView binds the adapter.
		m_tab = getArgumentsTab();
		initializeAdapter();
	}

	@Override
	public View onCreateView(LayoutInflater _inflater, @Nullable ViewGroup _container, @Nullable Bundle _savedInstanceState)
	{
		View view = super.onCreateView(_inflater, _container, _savedInstanceState);
		getListView().setAdapter(m_adapter);
		getListView().setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> _parent, View _view, int _position, long _id)
			{
				start(onListItemClick(m_adapter.getItem(_position)));
			}
		});
		getListView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick(AdapterView<?> _parent, View _view, int _position, long _id)
			{
				return start(onListItemLongClick(m_adapter.getItem(_position)));
			}
		});
		loadItems();
		return view;
	}

	/**
	 * Returns whether an activity was started, so a long tap without an intent is not consumed.
	 */
	private boolean start(Intent _intent)
	{
		if(_intent != null)
		{
			startActivity(_intent);
		}
		return _intent != null;
	}

	/**
	 * fills the list with the first page of items
	 */
	private void loadItems()
	{
		// Items the subclass reports as the same are added once: for A, B and A' where A and A'
		// match, the list shows A and B.
		m_adapter.clear();
		for(T item : getItems(0, PAGE_SIZE))
		{
			boolean known = false;
			for(int i = 0; i < m_adapter.getCount() && !known; i++)
			{
				known = isSameItem(m_adapter.getItem(i), item);
			}
			if(!known)
			{
				m_adapter.add(item);
			}
		}
		m_adapter.notifyDataSetChanged();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Events reach the fragment only between onResume and onPause.
		EventBus.getInstance().register(this);
	}

	@Override
	public void onPause()
	{
		super.onPause();
		EventBus.getInstance().unregister(this);
	}

	protected Tab getTab()
	{
		return m_tab;
	}

	protected void setAdapter(ArrayAdapter<T> _adapter)
	{
		m_adapter = _adapter;
		// In onCreate the list view does not exist yet; onCreateView binds the adapter then.
		if(getListView() != null)
		{
			getListView().setAdapter(_adapter);
		}
	}

	protected ArrayAdapter<T> getAdapter()
	{
		return m_adapter;
	}

	/**
	 * the server sent new items: the list takes them
	 */
	protected void onServerData()
	{
		// A filled list lets the subclass merge the new items through checkItems; an empty one is
		// loaded afresh.
		if(m_adapter.getCount() > 0)
		{
			checkItems();
		}
		else
		{
			loadItems();
		}
	}

	/**
	 * the tapps changed: the fragment takes its tapp's new data, and a new display type
	 */
	protected void onTabChanged()
	{
		Tab tab = TabManager.getINSTANCE().getTapp(m_tab.getTappID());
		// The adapter is rebuilt when the display type changed or listValide asks for it;
		// otherwise only the tapp data is taken, and a tapp no longer found leaves everything as
		// it was.
		if(tab != null && (tab.getRssDisplayType() != m_tab.getRssDisplayType() || listValide(tab)))
		{
			m_tab = tab;
			initializeAdapter();
			// Without a view the list is filled later by onCreateView.
			if(getListView() != null)
			{
				loadItems();
			}
		}
		else if(tab != null)
		{
			m_tab = tab;
		}
	}
}
