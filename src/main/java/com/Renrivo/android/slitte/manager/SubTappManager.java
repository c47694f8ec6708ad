/*
 * Keeps the sub-tapps that pages add in a singleton list, saved as Gson JSON in preferences. Every
 * add or remove rewrites the saved JSON, attaches the sub-tapps again to TabManager's current
 * tapps and posts OnTabsChangedEvent. Changes to the list happen under the instance's lock, and
 * readers get copies.
 */
package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.SubTapp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.network.events.OnTabsChangedEvent;
import com.Renrivo.android.slitte.utils.Preferences;
import com.Renrivo.android.slitte.utils.events.EventBus;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Sub-tapps that pages create: each shows in the menu with its parent tapp
 */
public class SubTappManager
{
	private static final String PREF_SUB_TAPPS = "PREF_SUB_TAPPS";
	private static SubTappManager INSTANCE;

	private ArrayList<SubTapp> m_subTapps;

	private SubTappManager()
	{
		String json = Preferences.getPreference(SlitteApp.getAppContext(), PREF_SUB_TAPPS, null);
		// With no saved JSON, or JSON that parses to null, the list starts empty.
		m_subTapps = json != null ? new Gson().<ArrayList<SubTapp>>fromJson(json, new TypeToken<ArrayList<SubTapp>>()
		{
		}.getType()) : null;
		if(m_subTapps == null)
		{
			m_subTapps = new ArrayList<>();
		}
	}

	public static synchronized SubTappManager getINSTANCE()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new SubTappManager();
		}
		return INSTANCE;
	}

	/**
	 * adds the sub-tapp, or replaces the one of the same id
	 */
	public void addSubTapp(SubTapp _subTapp)
	{
		Logger.enter();
		synchronized(this)
		{
			// Entries with the same id are removed first, so the list holds at most one sub-tapp
			// per tapp id.
			removeFromList(_subTapp.getTappID());
			m_subTapps.add(_subTapp);
		}
		changed();
	}

	public void removeSubTapp(int _tappID)
	{
		Logger.enter();
		synchronized(this)
		{
			removeFromList(_tappID);
		}
		changed();
	}

	private void removeFromList(int _tappID)
	{
		// Walks backwards so that removing index i does not skip the element that moves into its
		// place.
		for(int i = m_subTapps.size() - 1; i >= 0; i--)
		{
			if(m_subTapps.get(i).getTappID() == _tappID)
			{
				m_subTapps.remove(i);
			}
		}
	}

	public synchronized ArrayList<SubTapp> getSubTapps()
	{
		return new ArrayList<>(m_subTapps);
	}

	/**
	 * after a start: the sub-tapps whose parent is gone, or whose page does not answer, are removed
	 */
	public void checkSubTapps()
	{
		Logger.enter();
		// Iterates a copy because removeSubTapp changes the list during the loop.
		for(SubTapp subTapp : getSubTapps())
		{
			if(!subTapp.checkTapp(true))
			{
				removeSubTapp(subTapp.getTappID());
			}
		}
	}

	/**
	 * gives each tapp the sub-tapp whose parent it is
	 */
	public synchronized void attachSubTapps(ArrayList<Tab> _tapps)
	{
		Logger.enter();
		for(Tab tab : _tapps)
		{
			// Cleared first so a tab drops a sub-tapp that is gone. If several sub-tapps match,
			// the last one in the list wins.
			tab.setSubTapp(null);
			for(SubTapp subTapp : m_subTapps)
			{
				if(subTapp.isMySubTapp(tab.getTappID()))
				{
					tab.setSubTapp(subTapp);
				}
			}
		}
	}

	private void changed()
	{
		synchronized(this)
		{
			// TabManager.getTapps copies only the list, so setSubTapp in attachSubTapps changes
			// the same Tab objects TabManager holds.
			Preferences.setPreference(SlitteApp.getAppContext(), PREF_SUB_TAPPS, new Gson().toJson(m_subTapps));
		}
		attachSubTapps(TabManager.getINSTANCE().getTapps());
		EventBus.getInstance().post(new OnTabsChangedEvent());
	}
}
