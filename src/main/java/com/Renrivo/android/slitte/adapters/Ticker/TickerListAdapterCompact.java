package com.Renrivo.android.slitte.adapters.Ticker;

import android.content.Context;

import com.Renrivo.android.slitte.data.model.RssNews;

import java.util.ArrayList;

/**
 * News list of display type Compact: title and picture
 */
public class TickerListAdapterCompact extends TickerListAdapter
{
	public TickerListAdapterCompact(Context _context, ArrayList<RssNews> _news)
	{
		super(_context, _news, false, true);
	}
}
