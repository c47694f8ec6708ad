package com.Renrivo.android.slitte.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.Renrivo.android.colors.ColorManager;

/**
 * This is the necessary base for an advanced swipe to refresh layout. It is an abstract class with handling of a refreshable view,
 * the view is created by abstract factory methods.
 *
 * @param <T>
 * 	is the first part for the refresh able view 
 * 	(it gets a fill parent layout to span the inner view)
 * @param <S> 
 * 	is to refresh the children of scrollviews
 * @param <K>
 * 	to get a listview extended swipe to refresh layout
 * @param <Z>
 * 	to get a gridview extended swipe to refresh layout
 */
public abstract class BaseSwipeToRefresh<T extends View, S extends View, K extends View, Z extends View> extends SwipeRefreshLayout
{
	private T m_refreshView;
	
	public BaseSwipeToRefresh(Context context)
	{
		super(context);
		// Called from the constructor, before subclass fields are initialized, so implementations
		// must not rely on their own instance fields.
		m_refreshView = createRefreshableView(context);
		init();
	}
	
	public BaseSwipeToRefresh(Context context, S view, K view2, Z view3)
	{
		super(context);
		m_refreshView = createRefreshableView(context, view, view2, view3);
		init();
	}
	
	public BaseSwipeToRefresh(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		m_refreshView = createRefreshableView(context, attrs);
		init();
	}
	
	/**
	 * Must run after the refreshable view exists; it becomes the single full-size child of the
	 * layout.
	 */
	private void init()
	{
		m_refreshView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		addView(m_refreshView);
		
		// Spinner colors come from the shared ColorManager at construction; later color changes
		// are not applied.
		setColorSchemeColors(ColorManager.getINSTANCE().getPullToRefresh());
	}
	
	public T getRefreshView()
	{
		return m_refreshView;
	}
	
	protected abstract T createRefreshableView(Context context);
	
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);
	
	protected abstract T createRefreshableView(Context context, S view);
	
	protected abstract T createRefreshableView(Context context, S view, K view2, Z view3);
}
