/*
 * Handles a click in the collection list dialog. It plays the click sound, closes the dialog and
 * starts a fresh game that copies its settings from the game that was current, passing the chosen
 * entry's index.
 */
package com.lemon.play.goai;

import android.app.Dialog;
import android.util.Log;
import android.view.View;

import com.lemon.play.goai.debuglog.Logger;

import java.util.List;

class CollectionListClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;
    private final List collectionList;
    private final String[] itemNames;

    CollectionListClickListener(MainActivity activity, Dialog dialog, List collectionList, String[] itemNames) {
        this.activity = activity;
        this.dialog = dialog;
        this.collectionList = collectionList;
        this.itemNames = itemNames;
    }

    @Override
    public void onClick(View v) {
        activity.engine.playSound(1);
        dialog.dismiss();
        GameInfo gameInfo = activity.gameInfo;
        if (Logger.isLoggable(MainActivity.logTag, Log.DEBUG)) {
            Logger.log(MainActivity.logTag, Log.DEBUG, "New game form showCollectionList");
        }
        GameInfo newGame = activity.prepareNewGame(new GameInfo());
        // gameInfo was read before setGame replaces the activity's game, so the old game's
        // settings carry over to the new one.
        newGame = newGame.copySettingsFrom(gameInfo);
        activity.setGame(newGame, null);
        // The start index is where itemNames[0] sits in collectionList; List.indexOf gives -1 if
        // it is absent.
        AppState.controller.startGame(activity.gameInfo, collectionList.indexOf(itemNames[0]));
    }
}
