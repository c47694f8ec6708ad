/*
 * Checks that the ids compiled into the library packages' R classes resolve, in the app's own
 * resource table, to resources of the same type and name. assertNamed asks Resources for each id's
 * type and entry name and compares them as "type/name". An id that points at another resource
 * fails with both strings shown, and an id that points nowhere makes Resources throw
 * NotFoundException.
 */
package com.Renrivo.android.slitte;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The committed R classes of the library packages hold fixed ids: the app's resources must answer them with the same names.
 */
@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest
{
	private static void assertNamed(final String _typeAndName, final int _id)
	{
		final Resources res = RuntimeEnvironment.getApplication().getResources();
		// For example, the library's ic_launcher id must come back as "drawable/ic_launcher"; the
		// expected string doubles as the failure message.
		assertEquals(_typeAndName, res.getResourceTypeName(_id) + "/" + res.getResourceEntryName(_id));
	}

	@Test
	public void libraryIdsNameTheAppsResources()
	{
		assertNamed("drawable/ic_launcher", com.Renrivo.android.FTL.R.drawable.ic_launcher);
		assertNamed("raw/goal", com.Renrivo.android.FTL.R.raw.goal);
		assertNamed("raw/schiedsrichterpfiff", com.Renrivo.android.FTL.R.raw.schiedsrichterpfiff);
		assertNamed("raw/tor_jubel", com.Renrivo.android.FTL.R.raw.tor_jubel);
		assertNamed("string/app_name", com.Renrivo.android.NTPLibrary.R.string.app_name);
		assertNamed("style/AppBaseTheme", com.Renrivo.android.slitte.utils.R.style.AppBaseTheme);
		assertNamed("style/AppTheme", com.Renrivo.android.NTPLibrary.R.style.AppTheme);
		assertNamed("string/api_version", com.Renrivo.android.chayns.api.R.string.api_version);
		assertNamed("string/chayns_api_URL", com.Renrivo.android.chayns.api.R.string.chayns_api_URL);
		assertNamed("string/chayns_api_URL_DEBUG", com.Renrivo.android.chayns.api.R.string.chayns_api_URL_DEBUG);
		assertNamed("string/com_tobit_android_chayns_api_SITEID1", com.Renrivo.android.chayns.api.R.string.com_tobit_android_chayns_api_SITEID1);
		assertNamed("string/com_tobit_android_chayns_api_SITEID2", com.Renrivo.android.chayns.api.R.string.com_tobit_android_chayns_api_SITEID2);
		assertNamed("string/meta_data_API_VERSION", com.Renrivo.android.api.base.R.string.meta_data_API_VERSION);
		assertNamed("string/meta_data_LOCATIONID", com.Renrivo.android.account.api.R.string.meta_data_LOCATIONID);
		// Unlike the checks above, this one compares raw id numbers: the app's app_name and that
		// library's app_name must be the same value.
		assertEquals(R.string.app_name, com.Renrivo.android.account.api.R.string.app_name);
	}
}
