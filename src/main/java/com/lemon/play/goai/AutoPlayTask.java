/*
 * Redoes one move, then reposts itself on autoPlayHandler after the delay chosen by
 * autoPlaySpanIndex, so replay keeps stepping until the callback is removed.
 */
package com.lemon.play.goai;

class AutoPlayTask implements Runnable {
	final MainActivity activity;

	AutoPlayTask(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	public void run() {
		activity.redoMove();
		activity.autoPlayHandler.postDelayed(this, activity.autoPlayDelays[activity.autoPlaySpanIndex]);
	}
}
