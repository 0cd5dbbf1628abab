/*
 * Gives touch feedback by swapping a view's background drawable when it is pressed and released.
 */
package com.lemon.play.goai;

import android.view.MotionEvent;
import android.view.View;

import com.lemon.go.prajna.R;

class ButtonTouchListener implements View.OnTouchListener {
	final MainActivity activity;
	
	ButtonTouchListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setBackgroundResource(R.drawable.button1);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			v.setBackgroundResource(R.drawable.button0);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}
}
