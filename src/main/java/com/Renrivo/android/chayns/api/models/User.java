/*
 * Read-only user data: a list of UACGroup entries and a profile image, each null when unset.
 */
package com.Renrivo.android.chayns.api.models;

import java.util.ArrayList;

public class User
{
	private ArrayList<UACGroup> uacGroups;
	private Image image;

	public ArrayList<UACGroup> getUacGroups()
	{
		return this.uacGroups;
	}

	public Image getImage()
	{
		return this.image;
	}
}
