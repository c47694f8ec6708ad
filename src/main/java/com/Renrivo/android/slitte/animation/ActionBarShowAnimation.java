package com.Renrivo.android.slitte.animation;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * Slides a scrolled-away action bar (and the view below it) back into place
 */
public class ActionBarShowAnimation extends Animation
{
	private static final long DURATION = 300;

	private final View m_actionBar;
	private final View m_second;
	private final float m_startY;

	/**
	 * @param _second view that moves with the action bar, may be null
	 */
	public ActionBarShowAnimation(View _actionBar, View _second)
	{
		m_actionBar = _actionBar;
		m_second = _second;
		m_startY = _actionBar.getTranslationY();
		setDuration(DURATION);
		setInterpolator(new DecelerateInterpolator());
	}

	@Override
	protected void applyTransformation(float _interpolatedTime, Transformation _t)
	{
		float y = m_startY * (1 - _interpolatedTime);
		m_actionBar.setTranslationY(y);
		if(m_second != null)
		{
			m_second.setTranslationY(y);
		}
	}
}
