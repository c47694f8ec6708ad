package com.Renrivo.android.slitte.data.model;

import java.util.ArrayList;

/**
 * Group of tapps in the menu
 */
public class TabGroup
{
	/**
	 * ADMIN: tapps of the admins, OTHER: a group of the site, DUMMY: the tapps outside any group (no header)
	 */
	public enum TYPE
	{
		ADMIN,
		OTHER,
		DUMMY
	}

	private final TYPE m_type;
	private final String m_showName;
	private final ArrayList<Tab> m_children;

	public TabGroup(TYPE _type, String _showName, ArrayList<Tab> _children)
	{
		m_type = _type;
		m_showName = _showName;
		m_children = _children != null ? _children : new ArrayList<Tab>();
	}

	public TYPE getType()
	{
		return m_type;
	}

	public String getShowName()
	{
		return m_showName;
	}

	public ArrayList<Tab> getChildren()
	{
		return m_children;
	}
}
