package com.Renrivo.android.helpers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;

/**
 * Installed apps
 */
public final class PackageUtils
{
	private PackageUtils()
	{
	}

	/**
	 * @return the packages of the apps that take the (share) intent, each once
	 */
	public static ArrayList<String> getShareAppsPackageName(Activity _activity, Intent _intent)
	{
		ArrayList<String> packages = new ArrayList<>();
		for(ResolveInfo info : _activity.getPackageManager().queryIntentActivities(_intent, 0))
		{
			if(!packages.contains(info.activityInfo.packageName))
			{
				packages.add(info.activityInfo.packageName);
			}
		}
		return packages;
	}
}
