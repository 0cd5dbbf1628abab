package com.lemon.play.goai;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that passes its touch events to a gesture detector.
 */
public class ScoreView extends RelativeLayout {

	/**
	 * Must be assigned before the first touch; onTouchEvent uses it without a null check.
	 */
	GestureDetector gestureDetector;

	public ScoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		// Returning true keeps the rest of the gesture coming.
		return true;
	}
}
