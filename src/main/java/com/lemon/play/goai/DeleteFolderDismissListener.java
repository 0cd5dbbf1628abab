/*
 * Only button of the folder warning built by FileItemLongClickListener; it plays the click sound
 * and closes the dialog, deleting nothing.
 */
package com.lemon.play.goai;

import android.content.DialogInterface;

class DeleteFolderDismissListener implements DialogInterface.OnClickListener {
    final FileItemLongClickListener outer;

    DeleteFolderDismissListener(FileItemLongClickListener outer) {
        this.outer = outer;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.engine.playSound(1);
        dialog.dismiss();
    }
}
