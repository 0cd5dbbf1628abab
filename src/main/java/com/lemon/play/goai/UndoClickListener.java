/*
 * Plays the click sound and steps one move back with undoMove.
 */
package com.lemon.play.goai;

import android.view.View;

class UndoClickListener implements View.OnClickListener {
	final MainActivity activity;
	
	UndoClickListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void onClick(View v) {
		activity.engine.playSound(1);
		activity.undoMove();
	}
}
