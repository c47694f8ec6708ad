package com.Renrivo.android.slitte.manager;

import com.Renrivo.android.helpers.Logger;
import com.Renrivo.android.slitte.data.model.AppCacheValue;

import java.util.ArrayList;

/**
 * Objects that tapps keep for themselves or each other while the app runs
 */
public class AppCacheManager
{
	/**
	 * PUBLIC: every tapp may read it; PROTECTED: the tapp and the tapps it names; PRIVATE: only the tapp
	 */
	public enum AppCacheType
	{
		PUBLIC,
		PROTECTED,
		PRIVATE
	}

	private static final AppCacheManager INSTANCE = new AppCacheManager();
	private final ArrayList<AppCacheValue> m_values = new ArrayList<>();

	private AppCacheManager()
	{
	}

	public static AppCacheManager getINSTANCE()
	{
		return INSTANCE;
	}

	/**
	 * keeps the value in place of the one of the same key and mode (a tapp's own one unless PUBLIC); a value without object removes it
	 */
	public synchronized void setValue(AppCacheValue _value)
	{
		Logger.enter();
		for(int i = m_values.size() - 1; i >= 0; i--)
		{
			AppCacheValue old = m_values.get(i);
			if(old.getKey().equals(_value.getKey()) && old.getAccessMode() == _value.getAccessMode()
					&& (_value.getAccessMode() == AppCacheType.PUBLIC || old.getTappId() == _value.getTappId()))
			{
				m_values.remove(i);
			}
		}
		if(_value.getObject() != null)
		{
			m_values.add(_value);
		}
	}

	/**
	 * @param _tappID the tapp that asks
	 * @return the value the tapp may read, null if none
	 */
	public synchronized AppCacheValue getValue(String _key, int _tappID, AppCacheType _accessMode)
	{
		for(AppCacheValue value : m_values)
		{
			if(value.getKey().equals(_key) && value.getAccessMode() == _accessMode)
			{
				if(_accessMode == AppCacheType.PUBLIC || value.getTappId() == _tappID
						|| (_accessMode == AppCacheType.PROTECTED && value.getTappIDs().contains(_tappID)))
				{
					return value;
				}
			}
		}
		return null;
	}
}
