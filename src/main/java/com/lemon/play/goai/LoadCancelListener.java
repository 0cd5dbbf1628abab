/*
 * When the load dialog is cancelled, it dismisses the stored dialog, clears the game's
 * pending-load flag and returns to the select screen.
 */
package com.lemon.play.goai;

import android.app.Dialog;
import android.content.DialogInterface;

class LoadCancelListener implements DialogInterface.OnCancelListener {
    final MainActivity activity;
    private final Dialog dialog;
    private final GameInfo gameInfo;

    LoadCancelListener(MainActivity activity, Dialog dialog, GameInfo gameInfo) {
        this.activity = activity;
        this.dialog = dialog;
        this.gameInfo = gameInfo;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // This is the stored dialog, not the callback's argument.
        this.dialog.dismiss();
        gameInfo.pendingLoad = false;
        activity.showSelectScreen();
    }
}
