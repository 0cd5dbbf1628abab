/*
 * Answers a yes/no dialog raised by a SaveFileClickListener, using the owner's activity.
 */
package com.lemon.play.goai;

import android.content.DialogInterface;

class ConfirmClickListener implements DialogInterface.OnClickListener {
    final SaveFileClickListener owner;
    private final String yesName;
    private final String noMessage;

    ConfirmClickListener(SaveFileClickListener owner, String yesName, String noMessage) {
        this.owner = owner;
        this.yesName = yesName;
        this.noMessage = noMessage;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.engine.playSound(1);
        // Only the positive button saves to yesName; negative or any other button shows noMessage
        // instead.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            owner.activity.saveToPath(yesName);
        } else {
            owner.activity.showMessage(noMessage);
        }
    }
}
