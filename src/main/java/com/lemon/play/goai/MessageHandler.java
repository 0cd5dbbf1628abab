/*
 * Maps message.what through MainActivity.valuesByIndex to a UiAction and dispatches it to the
 * matching MainActivity method on this handler's thread. Each case reads its payload from arg1,
 * arg2 or obj with a fixed cast, so senders must store the matching type in each field.
 * START_SGF_GAME instead hands the GameInfo in obj to the controller.
 */
package com.lemon.play.goai;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

class MessageHandler extends Handler {
	final MainActivity activity;
	
	MessageHandler(MainActivity mainActivity) {
		this.activity = mainActivity;
	}
	public void handleMessage(Message message) {
		UiAction action = MainActivity.valuesByIndex.get(message.what);

		// A what value with no UiAction entry is silently ignored.
		if (action == null) {
			return;
		}

		switch (action) {
			case SHOW_MOVE:
				// arg1 carries a boolean packed as an int; any nonzero value means true.
				activity.showMoveText(message.arg1 != 0, (String) message.obj);
				break;
			case SHOW_CAPTURES:
				activity.setCaptures(message.arg1, message.arg2);
				break;
			case ENABLE_PASS_MENU:
				activity.setPassMenuEnabled((Boolean) message.obj);
				break;
			case SHOW_WAIT_PROGRESS:
				activity.showProgress((String) message.obj);
				break;
			case SHOW_SCORE:
				// obj is passed uncast, so updateScoreBoard decides its type.
				activity.updateScoreBoard(message.arg1, message.arg2, message.obj);
				break;
			case ENABLE_UNDO_MENU:
				activity.updateMenuState((GameInfo) message.obj);
				break;
			case SHOW_COLLECTION_LIST:
				activity.showLoadDialog();
				break;
			case SHARE_GAME:
				activity.shareFile((Uri) message.obj);
				break;
			case START_SGF_GAME:
		        Log.d(MainActivity.logTag, "handler gameinfo sgf pah: " + activity.gameInfo.sgfPath);
                AppState.controller.startGame((GameInfo) message.obj, -1);
				break;
		}
	}

}
