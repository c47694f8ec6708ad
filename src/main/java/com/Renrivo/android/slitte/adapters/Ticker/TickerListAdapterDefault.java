package com.Renrivo.android.slitte.adapters.Ticker;

import android.content.Context;

import com.Renrivo.android.slitte.data.model.RssNews;

import java.util.ArrayList;

/**
 * News list of display type Default: title, text and picture
 */
public class TickerListAdapterDefault extends TickerListAdapter
{
	public TickerListAdapterDefault(Context _context, ArrayList<RssNews> _news)
	{
		super(_context, _news, true, true);
	}
}
