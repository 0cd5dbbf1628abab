/*
 * Shows the stored message through the owner's activity whenever the dialog is dismissed, by a
 * button, the back key or code.
 */
package com.lemon.play.goai;

import android.content.DialogInterface;

class MessageDismissListener implements DialogInterface.OnDismissListener {
    final SaveFileClickListener owner;
    private final String message;

    MessageDismissListener(SaveFileClickListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.activity.showMessage(message);
    }
}
