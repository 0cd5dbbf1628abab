/*
 * Plays the click sound and shows the new-game dialog, creating it first only when the activity
 * has none, so one dialog is reused.
 */
package com.lemon.play.goai;

import android.view.View;

class ContinueGameClickListener implements View.OnClickListener {
    final MainActivity activity;

    ContinueGameClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        if (activity.newGameDialog == null) {
            activity.createNewGameDialog();
        }
        activity.showNewGameDialog();
    }
}
