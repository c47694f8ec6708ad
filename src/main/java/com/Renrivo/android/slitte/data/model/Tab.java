/*
 * Describes one tapp as the app uses it, built either from the API's Tapp or restored from a
 * Parcel. Parceling goes through Gson: the persistent fields are copied into a fresh Tab and
 * written as one JSON string, followed by three ints for urlLoaded, loadOnFirstShow and selected;
 * subTapp is not carried. copy is the shared step for both parceling and hasChanged, which
 * compares JSON forms. Equality and hash depend only on tappID, so two Tabs with different content
 * are equal when their ids match.
 */
package com.Renrivo.android.slitte.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.Renrivo.android.chayns.api.models.LayoutOptions;
import com.Renrivo.android.chayns.api.models.Tapp;
import com.Renrivo.android.slitte.SlitteApp;
import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * A tapp of the site as the app shows it
 */
public class Tab implements Parcelable
{
	private int tappID;
	private String name;
	private String text;
	private String url;
	private String customUrl;
	private String icon;
	private int type;
	private int sortId;
	private int rssDisplayType;
	/**
	 * Gson builds Tab through the empty constructor, so these initialized defaults survive parsing
	 * JSON that lacks the key.
	 */
	private boolean showRSSDate = true;
	private boolean sendAuthenticationHeader = true;
	private boolean loadPostURL;
	private boolean hideFromMenu;
	private boolean adminOnly;
	private boolean injectHeader;
	private boolean hideTitleImage;
	private boolean isSubTapp;
	private LayoutOptions layoutOptions = new LayoutOptions();
	private ArrayList<Integer> uacIDs = new ArrayList<>();

	/**
	 * Gson skips transient fields, so the three flags reach the Parcel only through the extra
	 * ints, and subTapp does not reach it at all.
	 */
	private transient SubTapp subTapp;
	private transient boolean selected;
	private transient boolean urlLoaded;
	private transient boolean loadOnFirstShow;

	public Tab()
	{
	}

	/**
	 * @param _tapp the tapp as the chayns API sends it
	 */
	public Tab(Tapp _tapp)
	{
		tappID = _tapp.getId();
		name = _tapp.getInternalName();
		text = _tapp.getShowName();
		url = _tapp.getUrl();
		icon = _tapp.getIcon();
		type = _tapp.getType();
		sortId = _tapp.getSortId();
		rssDisplayType = _tapp.getRssDisplayType();
		showRSSDate = _tapp.isShowRssDate();
		sendAuthenticationHeader = _tapp.isSendAuthenticationHeader();
		loadPostURL = _tapp.isPostTobitAccessToken();
		hideFromMenu = _tapp.isHideFromMenu();
		adminOnly = _tapp.isShowOnlyInAdminMode();
		// A null options object or group list from the API keeps the non-null defaults, so
		// layoutOptions and uacIDs are never null on this path.
		if(_tapp.getLayoutOptions() != null)
		{
			layoutOptions = _tapp.getLayoutOptions();
		}
		if(_tapp.getUacGroupIds() != null)
		{
			uacIDs = _tapp.getUacGroupIds();
		}
	}

	protected Tab(Parcel _in)
	{
		// copy then swaps in empty objects if the JSON left layoutOptions or uacIDs null.
		Tab tab = new Gson().fromJson(_in.readString(), Tab.class);
		copy(tab, this);
		// The three ints are read in the same order in which writeToParcel writes them.
		urlLoaded = _in.readInt() == 1;
		loadOnFirstShow = _in.readInt() == 1;
		selected = _in.readInt() == 1;
	}

	private static void copy(Tab _from, Tab _to)
	{
		_to.tappID = _from.tappID;
		_to.name = _from.name;
		_to.text = _from.text;
		_to.url = _from.url;
		_to.customUrl = _from.customUrl;
		_to.icon = _from.icon;
		_to.type = _from.type;
		_to.sortId = _from.sortId;
		_to.rssDisplayType = _from.rssDisplayType;
		_to.showRSSDate = _from.showRSSDate;
		_to.sendAuthenticationHeader = _from.sendAuthenticationHeader;
		_to.loadPostURL = _from.loadPostURL;
		_to.hideFromMenu = _from.hideFromMenu;
		_to.adminOnly = _from.adminOnly;
		_to.injectHeader = _from.injectHeader;
		_to.hideTitleImage = _from.hideTitleImage;
		_to.isSubTapp = _from.isSubTapp;
		_to.layoutOptions = _from.layoutOptions != null ? _from.layoutOptions : new LayoutOptions();
		_to.uacIDs = _from.uacIDs != null ? _from.uacIDs : new ArrayList<Integer>();
	}

	@Override
	public void writeToParcel(Parcel _dest, int _flags)
	{
		// The JSON is made from a copy that holds only the fields copy transfers.
		Tab data = new Tab();
		copy(this, data);
		_dest.writeString(new Gson().toJson(data));
		_dest.writeInt(urlLoaded ? 1 : 0);
		_dest.writeInt(loadOnFirstShow ? 1 : 0);
		_dest.writeInt(selected ? 1 : 0);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	public static final Creator<Tab> CREATOR = new Creator<Tab>()
	{
		@Override
		public Tab createFromParcel(Parcel _in)
		{
			return new Tab(_in);
		}

		@Override
		public Tab[] newArray(int _size)
		{
			return new Tab[_size];
		}
	};

	/**
	 * @return true if the tapp differs from the old one in what the page shows
	 */
	public boolean hasChanged(Tab _old)
	{
		if(_old == null)
		{
			return true;
		}
		// Both sides are copied, so neither Tab is changed. Giving the new copy the old
		// injectHeader and hideTitleImage takes those two out of the comparison. Everything else
		// that copy transfers is compared as JSON text: a changed sortId counts, as does uacIDs
		// [1, 2] against [2, 1], while a change in selected or urlLoaded does not.
		Tab now = new Tab();
		Tab old = new Tab();
		copy(this, now);
		copy(_old, old);
		now.injectHeader = old.injectHeader;
		now.hideTitleImage = old.hideTitleImage;
		return !new Gson().toJson(now).equals(new Gson().toJson(old));
	}

	@Override
	public boolean equals(Object _other)
	{
		// Only the id counts, so list lookups and hash sets treat a refreshed Tab with new content
		// as the same tapp; hasChanged compares content.
		return _other instanceof Tab && ((Tab) _other).tappID == tappID;
	}

	@Override
	public int hashCode()
	{
		return tappID;
	}

	public int getTappID()
	{
		return tappID;
	}

	public void setTappID(int _tappID)
	{
		tappID = _tappID;
	}

	/**
	 * @return the internal name
	 */
	public String getName()
	{
		return name;
	}

	public void setName(String _name)
	{
		name = _name;
	}

	/**
	 * @return the name shown
	 */
	public String getText()
	{
		return text;
	}

	public void setText(String _text)
	{
		text = _text;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String _url)
	{
		url = _url;
	}

	public String getCustomUrl()
	{
		return customUrl;
	}

	public String getIcon()
	{
		return icon;
	}

	public void setIcon(String _icon)
	{
		icon = _icon;
	}

	/**
	 * @return ordinal of {@link Tapp.TAPP_TYPE}
	 */
	public int getType()
	{
		return type;
	}

	public void setType(int _type)
	{
		type = _type;
	}

	public int getSortId()
	{
		return sortId;
	}

	public int getRssDisplayType()
	{
		return rssDisplayType;
	}

	public boolean getShowRSSDate()
	{
		return showRSSDate;
	}

	public LayoutOptions getLayoutOptions()
	{
		return layoutOptions;
	}

	public ArrayList<Integer> getUACIDs()
	{
		return uacIDs;
	}

	public boolean isSendAuthenticationHeader()
	{
		return sendAuthenticationHeader;
	}

	public boolean isLoadPostURL()
	{
		return loadPostURL;
	}

	public boolean isURLHTTPS()
	{
		return url != null && url.toLowerCase().startsWith("https");
	}

	public boolean isHideFromMenu()
	{
		return hideFromMenu;
	}

	/**
	 * @return true if only admins see the tapp
	 */
	public boolean isAdminOnly()
	{
		return adminOnly;
	}

	/**
	 * @return true if the user may see the tapp: it needs no UAC group, or the user is member of one of its groups
	 */
	public boolean isDisplayed()
	{
		// Example: with uacIDs [3, 8] and the user only in group 8, the loop returns true at the
		// second id; a null or empty list returns true without any group check.
		if(uacIDs == null || uacIDs.isEmpty())
		{
			return true;
		}
		for(Integer id : uacIDs)
		{
			if(SlitteApp.isInUACGroup(id))
			{
				return true;
			}
		}
		return false;
	}

	public boolean isInjectHeader()
	{
		return injectHeader;
	}

	public void setInjectHeader(boolean _injectHeader)
	{
		injectHeader = _injectHeader;
	}

	public boolean isHideTitleImage()
	{
		return hideTitleImage;
	}

	public void setHideTitleImage(boolean _hideTitleImage)
	{
		hideTitleImage = _hideTitleImage;
	}

	public boolean isSubTapp()
	{
		return isSubTapp;
	}

	public void setIsSubTapp(boolean _isSubTapp)
	{
		isSubTapp = _isSubTapp;
	}

	/**
	 * @return the sub-tapp shown in the menu in place of this tapp, or null
	 */
	public SubTapp getSubTapp()
	{
		return subTapp;
	}

	public void setSubTapp(SubTapp _subTapp)
	{
		subTapp = _subTapp;
	}

	public boolean isSelected()
	{
		return selected;
	}

	public void setSelected(boolean _selected)
	{
		selected = _selected;
	}

	public boolean isUrlLoaded()
	{
		return urlLoaded;
	}

	public void setUrlLoaded(boolean _urlLoaded)
	{
		urlLoaded = _urlLoaded;
	}

	public boolean loadOnFirstShow()
	{
		return loadOnFirstShow;
	}

	public void setLoadOnFirstShow(boolean _loadOnFirstShow)
	{
		loadOnFirstShow = _loadOnFirstShow;
	}
}
