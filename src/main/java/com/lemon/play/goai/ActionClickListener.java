/*
 * Plays click sound 1, then asks the activity to save the current game state whenever the bound
 * view is clicked.
 */
package com.lemon.play.goai;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
	final MainActivity activity;

	ActionClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View v) {
		activity.engine.playSound(1);
		activity.saveGameState();
	}
}
