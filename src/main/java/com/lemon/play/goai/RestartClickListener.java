/*
 * Dialog button that plays the click sound, closes the dialog and then deletes the activity's
 * auto-save.
 */
package com.lemon.play.goai;

import android.content.DialogInterface;

class RestartClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    RestartClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.engine.playSound(1);
        dialog.dismiss();
        activity.deleteAutoSave();
    }
}
