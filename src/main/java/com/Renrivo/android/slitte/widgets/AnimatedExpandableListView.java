/*
 * Fades in the children of a group that is opened through expandGroupWithAnimation. The list marks
 * the group in its adapter, and the adapter's getChildView animates each child of the marked group
 * until it hands out the last one. Subclasses supply the child views and counts through the
 * getReal methods.
 */
package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * Expandable list whose groups open and close with their children fading in
 */
public class AnimatedExpandableListView extends ExpandableListView
{
	private static final long ANIMATION_DURATION = 300;

	private AnimatedExpandableListAdapter m_adapter;

	public AnimatedExpandableListView(Context _context)
	{
		super(_context);
	}

	public AnimatedExpandableListView(Context _context, AttributeSet _attrs)
	{
		super(_context, _attrs);
	}

	public void setAdapter(AnimatedExpandableListAdapter _adapter)
	{
		super.setAdapter(_adapter);
		// Stored so that the expand method can mark its group in this adapter.
		m_adapter = _adapter;
	}

	public boolean expandGroupWithAnimation(int _groupPosition)
	{
		if(m_adapter != null)
		{
			// The mark has to be set before expandGroup, because the child views it brings about
			// read it.
			m_adapter.m_animatedGroup = _groupPosition;
		}
		return expandGroup(_groupPosition, true);
	}

	public boolean collapseGroupWithAnimation(int _groupPosition)
	{
		return collapseGroup(_groupPosition);
	}

	/**
	 * Adapter of the list: the children of a group that was just opened fade in
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter
	{
		/**
		 * -1 means no group is marked; group positions start at 0.
		 */
		private int m_animatedGroup = -1;

		public abstract View getRealChildView(int _groupPosition, int _childPosition, boolean _isLastChild, View _convertView, ViewGroup _parent);

		public abstract int getRealChildrenCount(int _groupPosition);

		@Override
		public final View getChildView(int _groupPosition, int _childPosition, boolean _isLastChild, View _convertView, ViewGroup _parent)
		{
			View view = getRealChildView(_groupPosition, _childPosition, _isLastChild, _convertView, _parent);
			if(_groupPosition == m_animatedGroup)
			{
				AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(ANIMATION_DURATION);
				view.startAnimation(fadeIn);
				if(_isLastChild)
				{
					// Clearing the mark after the last child stops later redraws of the open group
					// from fading in again.
					m_animatedGroup = -1;
				}
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int _groupPosition)
		{
			return getRealChildrenCount(_groupPosition);
		}
	}
}
