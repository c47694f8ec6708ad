/*
 * The app names the tab strip by its older package: it is the served com.astuetz:pagerslidingtabstrip's class.
 */
package com.astuetz.viewpager.extensions;

import android.content.Context;
import android.util.AttributeSet;

public class PagerSlidingTabStrip extends com.astuetz.PagerSlidingTabStrip
{
	public PagerSlidingTabStrip(Context _context, AttributeSet _attrs)
	{
		super(_context, _attrs);
	}
}
