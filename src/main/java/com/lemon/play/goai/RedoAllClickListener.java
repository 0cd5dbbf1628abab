/*
 * Plays the click sound once, then calls redoMove five times in a row for each tap.
 */
package com.lemon.play.goai;

import android.view.View;

class RedoAllClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	RedoAllClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View v) {
		activity.engine.playSound(1);
		for (int i = 0 ; i < 5 ; i ++) {
			activity.redoMove();
		}
	}
}
