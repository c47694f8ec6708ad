package com.Renrivo.android.sdk.login.tobit.models;

/**
 * User access group (UAC) the user is member of
 */
public class UACGroup
{
	private int groupId;
	private String name;
	private boolean active = true;

	public int getGroupID()
	{
		return groupId;
	}

	public String getGroupName()
	{
		return name;
	}

	public boolean isActive()
	{
		return active;
	}
}
