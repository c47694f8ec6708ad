/*
 * Describes one tapp entry: identifiers, display text, URLs, an image, layout options and flags,
 * with nested child tapps and group ids. Only getters exist, so values come from whatever fills
 * the instance, and otherwise the initializers stand as defaults.
 */
package com.Renrivo.android.chayns.api.models;

import java.util.ArrayList;

public class Tapp
{
	/**
	 * Type names declared alongside the class; the type itself is stored as a raw int, and no
	 * conversion between the two appears in this class.
	 */
	public enum TAPP_TYPE
	{
		UNKNOWN, GROUP, ADMIN_GROUP, RSS, URL, ALBUM
	}

	private int id;
	private int type;
	private int sortId;
	private int rssDisplayType;

	private boolean showOnlyInAdminMode;
	/**
	 * The flags showRssDate, sendAuthenticationHeader and resourceCaching default to true; the
	 * other flags start false.
	 */
	private boolean showRssDate = true;
	private boolean exclusiveView;
	private boolean postTobitAccessToken;
	private boolean sendAuthenticationHeader = true;
	private boolean requiresLogin;
	private boolean resourceCaching = true;
	private boolean initiallyOpened;
	private boolean hideFromMenu;

	private String url;
	private String customUrl;
	private String icon;
	private String title;
	private String subTitle;
	private String showName;
	private String internalName;

	private Image tappImage;

	private LayoutOptions layoutOptions;

	/**
	 * Child tapps of the same type allow a tree of entries; this list and uacGroupIds are null
	 * when unset rather than empty.
	 */
	private ArrayList<Tapp> tapps;
	private ArrayList<Integer> uacGroupIds;

	public int getId()
	{
		return id;
	}

	public int getType()
	{
		return type;
	}

	public boolean isShowOnlyInAdminMode()
	{
		return showOnlyInAdminMode;
	}

	public int getSortId()
	{
		return sortId;
	}

	public String getInternalName()
	{
		return internalName;
	}

	public String getUrl()
	{
		return url;
	}

	public String getIcon()
	{
		return icon;
	}

	public String getShowName()
	{
		return showName;
	}

	public String getTitle()
	{
		return title;
	}

	public String getSubTitle()
	{
		return subTitle;
	}

	public Image getTappImage()
	{
		return tappImage;
	}

	public int getRssDisplayType()
	{
		return rssDisplayType;
	}

	public boolean isShowRssDate()
	{
		return showRssDate;
	}

	public boolean isExclusiveView()
	{
		return exclusiveView;
	}

	public boolean isPostTobitAccessToken()
	{
		return postTobitAccessToken;
	}

	public boolean isSendAuthenticationHeader()
	{
		return sendAuthenticationHeader;
	}

	/**
	 * Returns the internal list itself, so changes a caller makes to it alter this tapp's state.
	 */
	public ArrayList<Integer> getUacGroupIds()
	{
		return uacGroupIds;
	}

	public boolean isRequiresLogin()
	{
		return requiresLogin;
	}

	public boolean isResourceCaching()
	{
		return resourceCaching;
	}

	public ArrayList<Tapp> getTapps()
	{
		return tapps;
	}

	public boolean isInitiallyOpened()
	{
		return initiallyOpened;
	}

	public boolean isHideFromMenu()
	{
		return hideFromMenu;
	}

	public String getCustomUrl()
	{
		return customUrl;
	}

	public LayoutOptions getLayoutOptions()
	{
		return layoutOptions;
	}
}
