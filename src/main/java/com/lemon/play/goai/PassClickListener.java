/*
 * Passes for the player after showing the pass text, but only once the game has at least one move;
 * at zero moves the click just plays the sound.
 */
package com.lemon.play.goai;

import android.view.View;

class PassClickListener implements View.OnClickListener {
    final MainActivity activity;

    PassClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        if (activity.gameInfo.moveCount > 0) {
            activity.showMoveText(activity.gameInfo.playerColor, activity.getPassText(false));
            activity.handlePass(GameInfo.Passed.BY_PLAYER);
        }
    }
}
