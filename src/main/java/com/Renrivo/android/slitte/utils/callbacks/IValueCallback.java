package com.Renrivo.android.slitte.utils.callbacks;

/**
 * Callback that hands on one value
 *
 * @param <T> type of the value
 */
public interface IValueCallback<T>
{
	void callback(T _value);
}
