package com.Renrivo.android.slitte.utils.callbacks;

/**
 * Callback without a value
 */
public interface ICallback
{
	/**
	 * Called with no argument, so the caller receives no result value.
	 */
	void callback();
}
