/*
 * Plays the click sound once, then calls undoMove five times in a row for each tap.
 */
package com.lemon.play.goai;

import android.view.View;

class UndoAllClickListener implements View.OnClickListener {
	final MainActivity activity;

	UndoAllClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View v) {
		activity.engine.playSound(1);
		for (int i = 0 ; i < 5 ; i ++) {
			activity.undoMove();
		}
	}
}
