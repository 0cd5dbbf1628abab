/*
 * Plays the click sound, closes the dialog, clears the global save request flag and then shows the
 * default save name as a message.
 */
package com.lemon.play.goai;

import android.content.DialogInterface;

class ResetDialogClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ResetDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.engine.playSound(1);
        dialog.dismiss();
        GameInfo.saveRequested = false;
        activity.showMessage(activity.defaultSaveName);
    }
}
