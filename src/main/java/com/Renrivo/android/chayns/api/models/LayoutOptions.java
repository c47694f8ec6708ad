/*
 * Display options of a tapp; holds only the view mode.
 */
package com.Renrivo.android.chayns.api.models;

/**
 * How a tapp is shown
 */
public class LayoutOptions
{
	public enum ViewModes
	{
		NORMAL,
		EXCLUSIVE
	}

	private ViewModes viewMode = ViewModes.NORMAL;

	public ViewModes getViewMode()
	{
		// A null view mode falls back to NORMAL.
		return viewMode != null ? viewMode : ViewModes.NORMAL;
	}
}
