package com.Renrivo.android.slitte.adapters.Ticker;

import android.content.Context;

import com.Renrivo.android.slitte.data.model.RssNews;

import java.util.ArrayList;

/**
 * News list of display type Short: title only
 */
public class TickerListAdapterShort extends TickerListAdapter
{
	public TickerListAdapterShort(Context _context, ArrayList<RssNews> _news)
	{
		super(_context, _news, false, false);
	}
}
