/*
 * Plays the click sound and then calls loadFromStart on the activity.
 */
package com.lemon.play.goai;

import android.view.View;

class MenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    MenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        activity.loadFromStart();
    }
}
