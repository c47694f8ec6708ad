package com.Renrivo.android.slitte.data.model;

import com.Renrivo.android.slitte.manager.AppCacheManager;

import java.util.ArrayList;

/**
 * Object that a tapp keeps in the app's cache
 */
public class AppCacheValue
{
	private final String m_key;
	private final int m_tappId;
	private final AppCacheManager.AppCacheType m_accessMode;
	private final ArrayList<Integer> m_tappIDs;
	private final Object m_object;

	/**
	 * @param _tappId     the tapp that keeps it
	 * @param _accessMode who may read it
	 * @param _tappIDs    the other tapps that may read a PROTECTED value
	 * @param _object     the value, null removes it
	 */
	public AppCacheValue(String _key, int _tappId, AppCacheManager.AppCacheType _accessMode, ArrayList<Integer> _tappIDs, Object _object)
	{
		m_key = _key;
		m_tappId = _tappId;
		m_accessMode = _accessMode;
		m_tappIDs = _tappIDs != null ? _tappIDs : new ArrayList<Integer>();
		m_object = _object;
	}

	public String getKey()
	{
		return m_key;
	}

	public int getTappId()
	{
		return m_tappId;
	}

	public AppCacheManager.AppCacheType getAccessMode()
	{
		return m_accessMode;
	}

	public ArrayList<Integer> getTappIDs()
	{
		return m_tappIDs;
	}

	public Object getObject()
	{
		return m_object;
	}
}
