/*
 * Plays the click sound, then opens the activity's options menu through the standard Activity
 * call.
 */
package com.lemon.play.goai;

import android.view.View;

class OptionsMenuClickListener implements View.OnClickListener {
    final MainActivity activity;

    OptionsMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        activity.openOptionsMenu();
    }
}
