/*
 * Posted on a Handler, it opens the SGF file at the activity's loadedPath as a new game with
 * loaded moves shown, in SGF review mode, and starts it.
 */
package com.lemon.play.goai;

import android.os.Handler;
import android.util.Log;

import com.lemon.play.goai.debuglog.Logger;

class SetLoadedSgfRunnable implements Runnable {
    final MainActivity activity;
    private final Handler handler;

    SetLoadedSgfRunnable(MainActivity activity, Handler handler) {
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public void run() {
        if (Logger.isLoggable(MainActivity.logTag, Log.DEBUG)) {
            Logger.log(MainActivity.logTag, Log.DEBUG, "New game form setLoadedSgf");
        }
        GameInfo newGame = activity.prepareNewGame(new GameInfo());
        activity.setGame(newGame, null);
        GameInfo gameInfo = activity.gameInfo;
        gameInfo.sgfPath = activity.loadedPath;
        gameInfo.loadedFromSgf = true;
        gameInfo.showLoadedMoves = true;
        gameInfo.pendingLoad = false;
        gameInfo.reviewLoaded = true;
        GameInfo.sgfMode = true;
        AppState.controller.startGame(gameInfo, -1);
        // Removes any still-pending posts of this same runnable from the handler, so extra posts
        // made before it ran do not run it again.
        handler.removeCallbacks(this);
    }
}
