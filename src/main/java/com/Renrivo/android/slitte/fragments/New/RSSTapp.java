/*
 * Shows the news of one RSS-backed tab as a list, reading pages of items from DBNewsManager by the
 * tab's name and drawing them with one of three ticker adapters picked by the tab's display type.
 * Otto bus events make the base class reload through onServerData, either when a feed change names
 * this tab or when the tab's display type or date flag has changed. checkItems brings the rows
 * already on screen in line with the database without rebuilding the adapter. A tap or a long
 * press on a row opens the item in WebDetailActivity.
 */
package com.Renrivo.android.slitte.fragments.New;

import android.content.Intent;

import com.Renrivo.android.database.manager.DBNewsManager;
import com.Renrivo.android.slitte.WebDetailActivity;
import com.Renrivo.android.slitte.adapters.Ticker.TickerListAdapterCompact;
import com.Renrivo.android.slitte.adapters.Ticker.TickerListAdapterDefault;
import com.Renrivo.android.slitte.adapters.Ticker.TickerListAdapterShort;
import com.Renrivo.android.slitte.data.model.RssNews;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.fragments.base.BaseListTappFragment;
import com.Renrivo.android.slitte.manager.TabManager;
import com.Renrivo.android.slitte.network.events.OnRssChangedEvent;
import com.Renrivo.android.slitte.network.events.OnTabsChangedEvent;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Darstellung von einem RSS Feed
 */
public class RSSTapp extends BaseListTappFragment<RssNews> {

	@Subscribe
	public void onRssChangedEvent(OnRssChangedEvent _event) {
		// Feed-change events carry the names of every affected tab, so only an event naming this
		// tab triggers a reload.
		if (_event.getTappNames().contains(getTab().getName())) {
			super.onServerData();
		}
	}

	@Subscribe
	public void onTabsChangedEvent(OnTabsChangedEvent _event) {
		super.onTabChanged();
		// The tab is looked up again by ID in TabManager and compared with the one the fragment
		// holds. Only a change in display type or date flag forces a reload, because both are
		// baked into the adapter when it is created.
		Tab tab = TabManager.getINSTANCE().getTapp(getTab().getTappID());
		if (tab != null && (tab.getRssDisplayType() != getTab().getRssDisplayType() || tab.getShowRSSDate() != getTab().getShowRSSDate())) {
			super.onServerData();
		}
	}

	@Override
	protected void initializeAdapter() {
		// Display type 0 selects the default ticker layout, 1 the compact one and 2 the short one.
		// Any other value leaves the adapter unset here.
		switch (getTab().getRssDisplayType()) {
		case 0:
			this.setAdapter(new TickerListAdapterDefault(getActivity(), new ArrayList<RssNews>()));
			((TickerListAdapterDefault) this.getAdapter()).setShowRSSDate(getTab().getShowRSSDate());
			break;
		case 1:
			this.setAdapter(new TickerListAdapterCompact(getActivity(), new ArrayList<RssNews>()));
			((TickerListAdapterCompact) this.getAdapter()).setShowRSSDate(getTab().getShowRSSDate());
			break;
		case 2:
			this.setAdapter(new TickerListAdapterShort(getActivity(), new ArrayList<RssNews>()));
			((TickerListAdapterShort) this.getAdapter()).setShowRSSDate(getTab().getShowRSSDate());
			break;
		default:
			break;
		}
	}

	@Override
	protected boolean listValide(Tab _tab) {
		// The list is never treated as valid for the given tab.
		return false;
	}

	@Override
	protected ArrayList<RssNews> getItems(int _offset, int _limit) {
		return DBNewsManager.getInstance().getNews(getTab().getName(), _offset, _limit);
	}

	@Override
	protected void checkItems() {
		// Nothing is reconciled while the adapter is empty.
		if (this.getAdapter().getCount() > 0) {
			int count = 0;
			// count becomes the index of the first non-null row, because instanceof is false for
			// null. If no row qualifies, count stays 0.
			for (int i = 0; i < this.getAdapter().getCount(); i++) {
				if (this.getAdapter().getItem(i) instanceof RssNews) {
					count = i;
					break;
				}
			}
			// Loads as many of the newest database entries as there are rows from count onward,
			// keyed by ID. For example, 20 rows with count 0 fetch 20 entries.
			HashMap<Long, RssNews> news = DBNewsManager.getInstance().getNewsAsHashMap(getTab().getName(), 0,
					this.getAdapter().getCount() - count);
			ArrayList<RssNews> removeList = new ArrayList<RssNews>();
			// A row whose ID is missing from the map is marked for removal. A row that is found
			// gets the fresh values copied in and is taken out of the map, so afterwards the map
			// holds only entries not yet shown.
			for (int i = count; i < this.getAdapter().getCount(); i++) {
				RssNews item = news.get(this.getAdapter().getItem(i).getId());
				if (item == null) {
					removeList.add(this.getAdapter().getItem(i));
				} else {
					item.setHasAnimated(true);
					this.getAdapter().getItem(i).setAllValues(item);
					news.remove(Long.valueOf(this.getAdapter().getItem(i).getId()));
				}

			}
			// Removal waits until the scan is done, so the indexes used in the loop above do not
			// shift.
			for (RssNews position : removeList) {
				this.getAdapter().remove(position);
			}
			// Entries left in the map are new and go to the top. Their order among themselves
			// follows HashMap iteration.
			for (RssNews newNews : news.values()) {
				this.getAdapter().insert(newNews, 0);
			}
			this.getAdapter().notifyDataSetChanged();
		}
	}

	@Override
	protected boolean isSameItem(RssNews _item1, RssNews _item2) {
		return _item1.getId() == _item2.getId();
	}

	@Override
	protected Intent onListItemClick(RssNews _item) {
		Intent i = new Intent(getActivity(), WebDetailActivity.class);
		i.putExtra(WebDetailActivity.INTENT_EXTRA_NEWS_DATA, _item);
		// The tab icon is added only when a tab is attached.
		if (getTab() != null) {
			i.putExtra(WebDetailActivity.INTENT_EXTRA_TAPP_ICON, getTab().getIcon());
		}
		return i;
	}

	@Override
	protected Intent onListItemLongClick(RssNews _item) {
		// A long press behaves the same as a tap.
		return this.onListItemClick(_item);
	}
}
