/*
 * Starts the new-game flow. It clears the saved and replay flags, sets the game layout, with an ad
 * view only when ads are enabled, and binds its views. Without an auto-save it shows the new-game
 * dialog and leaves SGF mode; with one it asks whether to continue.
 */
package com.lemon.play.goai;

import android.view.View;

import com.lemon.go.prajna.R;

class NewGameClickListener implements View.OnClickListener {
    final MainActivity activity;

    NewGameClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        activity.gameSaved = false;
        activity.replayMode = false;
        // Cleared first so it stays null when ads are off or the ad view is not found.
        activity.adLayout = null;
        if (!activity.hasAutoSave()) {
            if (activity.engine.adsEnabled()) {
                activity.setContentView(R.layout.main);
                activity.adLayout = MainActivity.instance.findViewById(R.id.ad1);
                if (activity.adLayout != null) {
                    activity.adLayout.setSubutilListener(activity);
                }
            } else {
                activity.setContentView(R.layout.main_clear);
            }
            // Runs after setContentView, which has just replaced the activity's view tree.
            activity.bindGameViews();
            if (activity.newGameDialog == null) {
                activity.createNewGameDialog();
            }
            activity.showNewGameDialog();
            GameInfo.sgfMode = false;
            AppState.activity.onSgfModeChanged(GameInfo.sgfMode);
        } else {
            if (activity.engine.adsEnabled()) {
                activity.setContentView(R.layout.main);
                activity.adLayout = MainActivity.instance.findViewById(R.id.ad1);
                if (activity.adLayout != null) {
                    activity.adLayout.setSubutilListener(activity);
                }
            } else {
                activity.setContentView(R.layout.main_clear);
            }
            activity.bindGameViews();
            activity.confirmContinueProgress();
        }
    }
}
