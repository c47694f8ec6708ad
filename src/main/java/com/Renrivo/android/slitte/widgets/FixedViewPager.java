package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager that survives the touch events the support library's pager throws on (pointer index out of range)
 */
public class FixedViewPager extends ViewPager
{
	public FixedViewPager(Context _context)
	{
		super(_context);
	}

	public FixedViewPager(Context _context, AttributeSet _attrs)
	{
		super(_context, _attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent _event)
	{
		// Only IllegalArgumentException is swallowed; the event then counts as not intercepted, so
		// children still receive it.
		try
		{
			return super.onInterceptTouchEvent(_event);
		}
		catch(IllegalArgumentException e)
		{
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent _event)
	{
		// Same guard; false reports the event as not handled.
		try
		{
			return super.onTouchEvent(_event);
		}
		catch(IllegalArgumentException e)
		{
			return false;
		}
	}
}
