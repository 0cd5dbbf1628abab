/*
 * Passes each message arriving on the given Looper's thread to the shared AppState.controller, so
 * controller work runs on that thread.
 */
package com.lemon.play.goai;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LooperHandler extends Handler {
	final MainActivity activity;
	
	LooperHandler(MainActivity mainActivity, Looper looper) {
		super(looper);
		this.activity = mainActivity;
	}

	public void handleMessage(Message m) {
        AppState.controller.handleMessage(m);
	}
}
