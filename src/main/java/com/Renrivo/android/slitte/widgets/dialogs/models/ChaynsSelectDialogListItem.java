package com.Renrivo.android.slitte.widgets.dialogs.models;

import org.json.JSONObject;

/**
 * Entry of a select dialog
 */
public class ChaynsSelectDialogListItem
{
	private final String m_imageOrIcon;
	private final String m_iconColor;
	private final Object m_key;
	private final String m_value;
	private boolean m_selected;
	private JSONObject m_jsonObject;
	private JSONObject m_fbJsonObject;

	/**
	 * @param _imageOrIcon URL of an image or name of an icon, may be null
	 * @param _iconColor   colour of the icon, may be null
	 * @param _key         value handed back when the entry is chosen
	 * @param _value       text shown
	 * @param _selected    chosen at the start
	 */
	public ChaynsSelectDialogListItem(String _imageOrIcon, String _iconColor, Object _key, String _value, boolean _selected)
	{
		m_imageOrIcon = _imageOrIcon;
		m_iconColor = _iconColor;
		m_key = _key;
		m_value = _value;
		m_selected = _selected;
	}

	public String getImageOrIcon()
	{
		return m_imageOrIcon;
	}

	public String getIconColor()
	{
		return m_iconColor;
	}

	public Object getKey()
	{
		return m_key;
	}

	public String getValue()
	{
		return m_value;
	}

	public boolean isSelected()
	{
		return m_selected;
	}

	public void setSelected(boolean _selected)
	{
		m_selected = _selected;
	}

	public JSONObject getJSONObject()
	{
		return m_jsonObject;
	}

	public void setJSONObject(JSONObject _jsonObject)
	{
		m_jsonObject = _jsonObject;
	}

	/**
	 * @return the Facebook friend of the entry (first_name, last_name, name, gender, id)
	 */
	public JSONObject getFBJSONObject()
	{
		return m_fbJsonObject;
	}

	public void setFBJSONObject(JSONObject _fbJsonObject)
	{
		m_fbJsonObject = _fbJsonObject;
	}
}
