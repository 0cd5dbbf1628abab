/*
 * Plays the click sound and steps one move forward with redoMove.
 */
package com.lemon.play.goai;

import android.view.View;

class RedoClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	RedoClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View v) {
		activity.engine.playSound(1);
		activity.redoMove();
	}
}
