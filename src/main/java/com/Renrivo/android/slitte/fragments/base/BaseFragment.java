package com.Renrivo.android.slitte.fragments.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.Renrivo.android.slitte.data.model.Tab;

/**
 * Base of the tapp fragments: the tapp comes with the arguments
 */
public abstract class BaseFragment extends Fragment
{
	public static final String TAB_ARGS_PARCEL = "TAB_ARGS_PARCEL";

	/**
	 * @return the tapp of the arguments, null if none
	 */
	protected Tab getArgumentsTab()
	{
		Bundle args = getArguments();
		return args != null ? (Tab) args.getParcelable(TAB_ARGS_PARCEL) : null;
	}
}
