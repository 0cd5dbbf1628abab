/*
 * Starts a new game from the continue-progress dialog with replay and SGF mode off. The game's SGF
 * path points at the default save name in the save directory, and pendingLoad is cleared before
 * startGame.
 */
package com.lemon.play.goai;

import android.content.DialogInterface;
import android.util.Log;

import com.lemon.play.goai.debuglog.Logger;

import java.io.File;

class ContinueProgressClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ContinueProgressClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.engine.playSound(1);
        dialog.dismiss();
        activity.replayMode = false;
        GameInfo.sgfMode = false;
        if (Logger.isLoggable(MainActivity.logTag, Log.DEBUG)) {
            Logger.log(MainActivity.logTag, Log.DEBUG, "New game form ContinueProgressDialog");
        }
        GameInfo newGame = activity.prepareNewGame(new GameInfo());
        activity.setGame(newGame, null);
        GameInfo gameInfo = activity.gameInfo;
        String extension = activity.getSgfExtension();
        File saveDir = activity.getSaveDirectory();
        // For example, save directory d, name n and extension e give the file d/n+e, stored as an
        // absolute path.
        File saveFile = new File(saveDir, activity.defaultSaveName + extension);
        gameInfo.sgfPath = saveFile.getAbsolutePath();
        gameInfo.pendingLoad = false;
        AppState.controller.startGame(gameInfo, -1);
        // sgfMode is cleared before and again after startGame, so it ends false even if startGame
        // changes it.
        GameInfo.sgfMode = false;
    }
}
