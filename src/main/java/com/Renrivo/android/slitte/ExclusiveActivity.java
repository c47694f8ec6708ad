package com.Renrivo.android.slitte;

import android.os.Bundle;

import com.Renrivo.android.slitte.data.model.Tab;

/**
 * A tapp shown on its own screen, outside the menu
 */
public class ExclusiveActivity extends WebActivity
{
	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Tab tab = getIntent().getParcelableExtra(INTENT_EXTRA_TAPP);
		if(tab != null && !getIntent().hasExtra(INTENT_EXTRA_TITLE))
		{
			getIntent().putExtra(INTENT_EXTRA_TITLE, tab.getText());
		}
		super.onCreate(_savedInstanceState);
	}
}
