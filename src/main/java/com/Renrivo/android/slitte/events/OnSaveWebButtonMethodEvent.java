/*
 * Carries a page's caption button data holder, the tapp it belongs to and a show flag. The three
 * values are stored as given when the event is built and are read back through getters by the code
 * that handles it.
 */
package com.Renrivo.android.slitte.events;

import com.Renrivo.android.slitte.data.model.Tab;
import com.Renrivo.android.slitte.manager.ActionBarWebButtonManager;

/**
 * Event: a page shows, changes or hides its caption button
 */
public class OnSaveWebButtonMethodEvent
{
	private final ActionBarWebButtonManager.WebButtonDataHolder m_dataHolder;
	private final Tab m_tab;
	private final boolean m_show;

	public OnSaveWebButtonMethodEvent(ActionBarWebButtonManager.WebButtonDataHolder _dataHolder, Tab _tab, boolean _show)
	{
		m_dataHolder = _dataHolder;
		m_tab = _tab;
		m_show = _show;
	}

	public ActionBarWebButtonManager.WebButtonDataHolder getDataHolder()
	{
		return m_dataHolder;
	}

	public Tab getTab()
	{
		return m_tab;
	}

	public boolean isShow()
	{
		return m_show;
	}
}
