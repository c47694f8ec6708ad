/*
 * Shared base of the news list adapters: subclasses only fix whether text and image show, while
 * the date can be switched later. Each row reuses the recycled view when one is given and fills
 * title, text, date and image from the RssNews at that position.
 */
package com.Renrivo.android.slitte.adapters.Ticker;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.Renrivo.android.colors.ColorManager;
import com.Renrivo.android.helpers.StaticMethods;
import com.Renrivo.android.slitte.R;
import com.Renrivo.android.slitte.data.model.RssNews;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * List of the news of an RSS tapp; the display types show more or less of each item
 */
abstract class TickerListAdapter extends ArrayAdapter<RssNews>
{
	private final boolean m_showText;
	private final boolean m_showImage;
	/**
	 * Starts true; setShowRSSDate changes it and redraws all rows.
	 */
	private boolean m_showRSSDate = true;

	TickerListAdapter(Context _context, ArrayList<RssNews> _news, boolean _showText, boolean _showImage)
	{
		super(_context, R.layout.item_ticker, _news);
		m_showText = _showText;
		m_showImage = _showImage;
	}

	public void setShowRSSDate(boolean _showRSSDate)
	{
		m_showRSSDate = _showRSSDate;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int _position, View _convertView, ViewGroup _parent)
	{
		// The resource passed to super is not used for rows, because this method inflates
		// item_ticker itself.
		View view = _convertView != null ? _convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_ticker, _parent, false);
		RssNews news = getItem(_position);
		TextView title = (TextView) view.findViewById(R.id.tvTickerTitle);
		TextView text = (TextView) view.findViewById(R.id.tvTickerText);
		TextView date = (TextView) view.findViewById(R.id.tvTickerDate);
		ImageView image = (ImageView) view.findViewById(R.id.ivTickerImage);
		title.setText(news.getTitle());
		title.setTextColor(ColorManager.getINSTANCE().getBodyText());
		text.setText(news.getText());
		// Visibility is set in both directions on each call, because a recycled row may still
		// carry the previous item's state.
		text.setVisibility(m_showText ? View.VISIBLE : View.GONE);
		date.setText(StaticMethods.getTimeStringUTC(news.getCreationTimestamp(), false, true, true, true, false));
		date.setVisibility(m_showRSSDate ? View.VISIBLE : View.GONE);
		// A null or empty URL hides the image even in display types that show images.
		boolean withImage = m_showImage && !TextUtils.isEmpty(news.getImageUrl());
		image.setVisibility(withImage ? View.VISIBLE : View.GONE);
		if(withImage)
		{
			Picasso.with(getContext()).load(news.getImageUrl()).into(image);
		}
		return view;
	}
}
