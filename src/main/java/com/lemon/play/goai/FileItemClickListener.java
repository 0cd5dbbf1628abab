/*
 * Handles a tap in the file browser. A directory becomes the current path and is listed; a file
 * becomes the loaded path, its name without extension is stored, and the game view is opened.
 */
package com.lemon.play.goai;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    FileItemClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        File file = new File((String) activity.filePaths.get(position));
        if (file.isDirectory()) {
            String current = activity.currentPath;
            activity.currentPath = (String) activity.filePaths.get(position);
            // If listing throws, a toast appears and the previous path is restored and listed
            // again.
            try {
                activity.listDirectory((String) activity.filePaths.get(position));
            } catch (Exception e) {
                Toast.makeText(activity.getApplicationContext(), "Permission denied.", Toast.LENGTH_SHORT).show();
                activity.currentPath = current;
                activity.listDirectory(current);
            }
        } else {
            activity.currentPath = (String) activity.filePaths.get(position);
            activity.loadedPath = activity.currentPath;
            // The last four characters are cut off, so game.sgf gives game; a name shorter than
            // four characters would make substring throw.
            activity.currentFileName = file.getName().substring(0, file.getName().length() - 4);
            activity.initGameView();
        }
    }
}
