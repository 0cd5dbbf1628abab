/*
 * Makes the activity's ad layout visible when run, and does nothing if that layout is null.
 */
package com.lemon.play.goai;

import android.view.View;

class ShowViewTask implements Runnable {
	final MainActivity activity;
	
	ShowViewTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}


	public void run() {
		if (activity.adLayout != null) {
			activity.adLayout.setVisibility(View.VISIBLE);
		}
	}
}
