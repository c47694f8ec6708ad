package com.Renrivo.android.chayns.api.models;

/**
 * The app versions offered in the stores
 */
public class VersionInfo
{
	private boolean showUpdate;
	private AndroidStores androidStores;

	public boolean isShowUpdate()
	{
		return showUpdate;
	}

	public AndroidStores getAndroidStores()
	{
		return androidStores;
	}

	/**
	 * version codes per store, 0 = not offered
	 */
	public static class AndroidStores
	{
		private int play;
		private int amazon;
		private int cloud;

		public int getPlay()
		{
			return play;
		}

		public int getAmazon()
		{
			return amazon;
		}

		public int getCloud()
		{
			return cloud;
		}
	}
}
