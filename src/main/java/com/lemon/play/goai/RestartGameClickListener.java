/*
 * Restarts from a dialog. It leaves replay mode, sets the game layout with an ad view only when
 * ads are enabled, binds the views and shows the new-game dialog, creating it if needed; SGF mode
 * is then cleared and reported.
 */
package com.lemon.play.goai;

import android.content.DialogInterface;

import com.lemon.go.prajna.R;

class RestartGameClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RestartGameClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.engine.playSound(1);
        dialog.dismiss();
        activity.adLayout = null;
        activity.replayMode = false;
        if (activity.engine.adsEnabled()) {
            activity.setContentView(R.layout.main);
            // The ad view is found through MainActivity.instance, not activity; a null result
            // leaves adLayout null and sets no listener.
            activity.adLayout = MainActivity.instance.findViewById(R.id.ad1);
            if (activity.adLayout != null) {
                activity.adLayout.setSubutilListener(activity);
            }
        } else {
            activity.setContentView(R.layout.main_clear);
        }
        activity.bindGameViews();
        if (activity.newGameDialog == null) {
            activity.createNewGameDialog();
        }
        activity.showNewGameDialog();
        GameInfo.sgfMode = false;
        AppState.activity.onSgfModeChanged(GameInfo.sgfMode);
    }
}
