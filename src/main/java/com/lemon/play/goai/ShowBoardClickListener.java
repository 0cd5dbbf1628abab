/*
 * Plays the click sound, sets replay mode and shows the select screen with that flag already on.
 */
package com.lemon.play.goai;

import android.view.View;

class ShowBoardClickListener implements View.OnClickListener {
    final MainActivity activity;

    ShowBoardClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        activity.replayMode = true;
        activity.showSelectScreen();
    }
}
