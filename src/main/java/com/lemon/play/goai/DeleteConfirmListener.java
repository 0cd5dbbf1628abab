/*
 * Positive button of the file delete confirmation. It deletes the file at the given list position
 * and removes that row from the list's adapter.
 */
package com.lemon.play.goai;

import android.content.DialogInterface;
import android.widget.AdapterView;

import com.lemon.play.goai.debuglog.FileBrowserAdapter;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final FileItemLongClickListener outer;
    private final AdapterView listView;
    private final int position;

    DeleteConfirmListener(FileItemLongClickListener outer, AdapterView listView,
            int position) {
        this.outer = outer;
        this.listView = listView;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        outer.activity.engine.playSound(1);
        // position indexes both activity.filePaths and the adapter's rows, so the two must stay in
        // the same order.
        File file = new File((String) outer.activity.filePaths.get(position));
        // The row is removed unless the file is still there because it could not be deleted.
        if (file.exists() && !file.delete()) {
            dialog.dismiss();
            return;
        }
        // The list's adapter must be a FileBrowserAdapter, or the cast throws.
        FileBrowserAdapter adapter = (FileBrowserAdapter) listView.getAdapter();
        adapter.removeItem(position);
        adapter.notifyDataSetChanged();
        dialog.dismiss();
    }
}
