/*
 * Shows the gallery images received from SliderNine in a ViewPager that is built in code, with one
 * full-page ImageView per picture. The adapter creates each page's view when the pager asks for
 * it, starts loading the picture through Picasso, and removes the view again in destroyItem. The
 * start index is applied after the adapter is set.
 */
package com.Renrivo.android.slidernine;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import com.Renrivo.android.helpers.Logger;

/**
 * The gallery: one picture a page, loaded from its URL
 */
public class SliderNineActivity extends Activity
{
	@Override
	protected void onCreate(Bundle _savedInstanceState)
	{
		Logger.enter();
		super.onCreate(_savedInstanceState);
		@SuppressWarnings("unchecked")
		final ArrayList<Image> images = (ArrayList<Image>) getIntent().getSerializableExtra(SliderNine.INTENT_EXTRA_IMAGES);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter()
		{
			@Override
			public int getCount()
			{
				return images != null ? images.size() : 0;
			}

			@Override
			public boolean isViewFromObject(View _view, Object _object)
			{
				// instantiateItem returns the ImageView itself as the page key, so identity is the
				// match.
				return _view == _object;
			}

			@Override
			public Object instantiateItem(ViewGroup _container, int _position)
			{
				ImageView view = new ImageView(SliderNineActivity.this);
				view.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// Picasso loads asynchronously into the view, so the page first appears empty.
				Picasso.with(SliderNineActivity.this).load(images.get(_position).getUrl()).into(view);
				_container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup _container, int _position, Object _object)
			{
				_container.removeView((View) _object);
			}
		});
		// This runs after setAdapter so that the index refers to real pages. ViewPager limits an
		// out-of-range index to the existing pages.
		pager.setCurrentItem(getIntent().getIntExtra(SliderNine.INTENT_EXTRA_START_POSITION, 0));
		setContentView(pager);
	}
}
