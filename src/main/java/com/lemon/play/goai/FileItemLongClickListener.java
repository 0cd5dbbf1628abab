/*
 * Handles a long press on a file browser row by showing a confirmation dialog chosen by entry
 * type. A directory gets a warning with one button that only dismisses it. A file gets yes and no
 * buttons, where yes hands the list and position to DeleteConfirmListener and no just closes.
 */
package com.lemon.play.goai;

import android.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;

import com.lemon.go.prajna.R;

import java.io.File;

class FileItemLongClickListener implements AdapterView.OnItemLongClickListener {
    final MainActivity activity;

    FileItemLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onItemLongClick(AdapterView parent, View view, int position, long id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        if (new File((String) activity.filePaths.get(position)).isDirectory()) {
            builder.setMessage(R.string.mainView_dialog_confirm_del_folder_warning);
            builder.setTitle(R.string.mainView_dialog_save_progress_title);
            builder.setPositiveButton(R.string.mainView_dialog_save_progress_btn_yes,
                    new DeleteFolderDismissListener(this));
        } else {
            builder.setMessage(R.string.mainView_dialog_confirm_del_sgf);
            builder.setTitle(R.string.mainView_dialog_save_progress_title);
            builder.setPositiveButton(R.string.mainView_dialog_save_progress_btn_yes,
                    new DeleteConfirmListener(this, parent, position));
            builder.setNegativeButton(R.string.mainView_dialog_save_progress_btn_no,
                    new DeleteCancelListener(this));
        }
        builder.create().show();
        // Returning false reports the long press as not consumed.
        return false;
    }
}
