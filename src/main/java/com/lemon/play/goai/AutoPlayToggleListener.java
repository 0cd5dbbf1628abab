/*
 * Toggles automatic replay from a button. Stopping removes the queued autoPlayRunnable and
 * restores the start label. Starting posts the runnable after the current span's delay and shows
 * the stop label. The activity's autoPlaying flag must stay in step with whether the runnable is
 * queued.
 */
package com.lemon.play.goai;

import android.view.View;
import android.widget.Button;

import com.lemon.go.prajna.R;

class AutoPlayToggleListener implements View.OnClickListener {
    final MainActivity activity;
    private final Button button;
	
	AutoPlayToggleListener(MainActivity mainActivity, Button button) {
		this.activity = mainActivity;
		this.button = button;
	}



	public void onClick(View v) {
		activity.engine.playSound(1);
		// Each tap either posts or removes the repeating redo task.
		if (activity.autoPlaying) {
			activity.autoPlayHandler.removeCallbacks(activity.autoPlayRunnable);
			button.setText(R.string.mainView_btn_auto_play);
			activity.autoPlaying = false;
		} else {
			// autoPlaySpanIndex must be a valid index into autoPlayDelays, and the first step
			// waits one full delay.
			activity.autoPlayHandler.postDelayed(activity.autoPlayRunnable, activity.autoPlayDelays[activity.autoPlaySpanIndex]);
			button.setText(R.string.mainView_btn_stop_auto_play);
			activity.autoPlaying = true;
		}
	}
}
