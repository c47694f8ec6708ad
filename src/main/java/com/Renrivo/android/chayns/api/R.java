package com.Renrivo.android.chayns.api;

public final class R
{
	public static final class string
	{
		/* chayns API URL */
		public static final int chayns_api_URL = 2131165670;

		/* chayns debug API URL */
		public static final int chayns_api_URL_DEBUG = 2131165671;

		/* chayns API version */
		public static final int api_version = 2131165664;

		/* meta data key for api version */
		public static final int meta_data_API_VERSION = 2131165682;

		/* meta data key for location ID */
		public static final int meta_data_LOCATIONID = 2131165683;

		/* Site-ID-1 */
		public static final int com_tobit_android_chayns_api_SITEID1 = 2131165673;

		/* Site-ID-2 */
		public static final int com_tobit_android_chayns_api_SITEID2 = 2131165674;
	}
}
