/*
 * Builds a fresh GameInfo from the new-game dialog's settings once the user confirms. It leaves
 * SGF mode, installs the game, then closes the dialog. Each GameSetting writes into the same
 * GameInfo in array order, so a later setting sees earlier ones' changes.
 */
package com.lemon.play.goai;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.lemon.play.goai.debuglog.Logger;

class NewGameConfirmListener implements View.OnClickListener {
	final MainActivity activity;
    private final GameSetting[] changeHandlers;
    private final Dialog dialog;

	NewGameConfirmListener(
			MainActivity mainActivity,
			GameSetting[] changeHandlers,
			Dialog dialog
			) {
		this.activity = mainActivity;
		this.changeHandlers = changeHandlers;
		this.dialog = dialog;
	}

	public void onClick(View v) {
		activity.engine.playSound(1);
		GameInfo gameInfo = new GameInfo();

		for (GameSetting h : changeHandlers) {
			h.apply(gameInfo);
		}
		if (Logger.isLoggable(MainActivity.logTag, Log.DEBUG))
			Logger.log(MainActivity.logTag, Log.DEBUG, "New game form initChangeGameDialog");
		// A new game is played against the computer: SGF mode is left before it starts.
		GameInfo.sgfMode = false;
		// The activity is notified of the mode change before the new game is set.
		AppState.activity.onSgfModeChanged(GameInfo.sgfMode);
		// setGame receives the object that savePreferences returns.
		activity.setGame(activity.savePreferences(gameInfo), true);
		dialog.dismiss();
	}
}
