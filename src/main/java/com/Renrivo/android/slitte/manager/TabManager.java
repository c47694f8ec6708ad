package com.Renrivo.android.slitte.manager;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.Renrivo.android.chayns.api.models.Tapp;
import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.SlitteApp;
import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.data.model.TabGroup;
import com.Renrivo.android.slitte.fragments.New.RSSTapp;
import com.Renrivo.android.slitte.fragments.NewURLFragment;
import com.Renrivo.android.slitte.fragments.base.BaseFragment;
import com.Renrivo.android.slitte.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The site's tapps from the last sync, and the groups of the menu
 */
public class TabManager
{
	private static TabManager INSTANCE;

	private ArrayList<Tab> m_tapps = new ArrayList<>();
	private ArrayList<TabGroup> m_tabGroups = new ArrayList<>();

	private TabManager()
	{
		String json = Preferences.getPreference(SlitteApp.getAppContext(), "PREF_SAVED_TAPPS", null);
		if(json != null)
		{
			ArrayList<Tapp> tapps = new Gson().fromJson(json, new TypeToken<ArrayList<Tapp>>()
			{
			}.getType());
			setTapps(tapps);
		}
	}

	public static synchronized TabManager getINSTANCE()
	{
		if(INSTANCE == null)
		{
			INSTANCE = new TabManager();
		}
		return INSTANCE;
	}

	/**
	 * takes the tapps the server sent: groups hold their tapps, tapps outside a group go in a group without header
	 */
	public synchronized void setTapps(ArrayList<Tapp> _tapps)
	{
		Logger.enter();
		ArrayList<Tab> tapps = new ArrayList<>();
		ArrayList<TabGroup> groups = new ArrayList<>();
		ArrayList<Tab> ungrouped = new ArrayList<>();
		if(_tapps != null)
		{
			for(Tapp tapp : _tapps)
			{
				if(tapp.getType() == Tapp.TAPP_TYPE.GROUP.ordinal() || tapp.getType() == Tapp.TAPP_TYPE.ADMIN_GROUP.ordinal())
				{
					ArrayList<Tab> children = new ArrayList<>();
					if(tapp.getTapps() != null)
					{
						for(Tapp child : tapp.getTapps())
						{
							children.add(new Tab(child));
						}
					}
					tapps.addAll(children);
					groups.add(new TabGroup(tapp.getType() == Tapp.TAPP_TYPE.ADMIN_GROUP.ordinal() ? TabGroup.TYPE.ADMIN : TabGroup.TYPE.OTHER, tapp.getShowName(), children));
				}
				else
				{
					Tab tab = new Tab(tapp);
					tapps.add(tab);
					ungrouped.add(tab);
				}
			}
		}
		if(!ungrouped.isEmpty())
		{
			groups.add(0, new TabGroup(TabGroup.TYPE.DUMMY, null, ungrouped));
		}
		m_tapps = tapps;
		m_tabGroups = groups;
		SubTappManager.getINSTANCE().attachSubTapps(m_tapps);
	}

	/**
	 * @return the tapp, null if the site has none of that id
	 */
	public synchronized Tab getTapp(int _tappID)
	{
		for(Tab tab : m_tapps)
		{
			if(tab.getTappID() == _tappID)
			{
				return tab;
			}
		}
		return null;
	}

	public synchronized ArrayList<Tab> getTapps()
	{
		return new ArrayList<>(m_tapps);
	}

	/**
	 * @return the menu of the user: the tapps the user may see, the admin group only for admins
	 */
	public synchronized ArrayList<TabGroup> getTabGroups()
	{
		ArrayList<TabGroup> groups = new ArrayList<>();
		boolean admin = SlitteApp.isInUACGroup(1, true);
		for(TabGroup group : m_tabGroups)
		{
			ArrayList<Tab> children = new ArrayList<>();
			for(Tab tab : group.getChildren())
			{
				if(tab.isDisplayed())
				{
					children.add(tab);
				}
			}
			if((group.getType() != TabGroup.TYPE.ADMIN || admin) && !children.isEmpty())
			{
				groups.add(new TabGroup(group.getType(), group.getShowName(), children));
			}
		}
		return groups;
	}

	/**
	 * @return the fragment that shows the tapp: the news list of an RSS tapp, else its page
	 */
	public static Fragment createViewFragment(Tab _tab)
	{
		Logger.enter();
		Bundle args = new Bundle();
		args.putParcelable(BaseFragment.TAB_ARGS_PARCEL, _tab);
		Fragment fragment = _tab.getType() == Tapp.TAPP_TYPE.RSS.ordinal() ? new RSSTapp() : new NewURLFragment();
		fragment.setArguments(args);
		return fragment;
	}
}
