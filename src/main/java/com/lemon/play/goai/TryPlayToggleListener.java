/*
 * Flips the static GameInfo.replayMode on each tap, relabels the try-play button and tells the
 * controller. Leaving replay stops auto-play as the auto-play toggle does, disables the replay
 * controls, re-enables the tryPlay view and enters try-play. Entering replay reverses these steps.
 */
package com.lemon.play.goai;

import android.view.View;
import android.widget.Button;

import com.lemon.go.prajna.R;

class TryPlayToggleListener implements View.OnClickListener {
	final MainActivity activity;

    private final Button tryPlayButton;
    private final Button autoPlayButton;
	
	TryPlayToggleListener(
			MainActivity mainActivity,
			Button tryPlayButton,
			Button autoPlayButton
			) {
		this.activity = mainActivity;
		this.tryPlayButton = tryPlayButton;
		this.autoPlayButton = autoPlayButton;
	}

	public void onClick(View v) {
		activity.engine.playSound(1);

		GameInfo.replayMode = !GameInfo.replayMode;

		// The label names what the next tap does: in replay mode it offers try-play, otherwise it
		// offers to stop it.
		tryPlayButton.setText(GameInfo.replayMode ? R.string.mainView_btn_tryplay : R.string.mainView_btn_stop_tryplay);

        AppState.controller.setReplayMode(GameInfo.replayMode);
		if (!GameInfo.replayMode) {
			activity.autoPlayHandler.removeCallbacks(activity.autoPlayRunnable);
			autoPlayButton.setText(R.string.mainView_btn_auto_play);
			activity.autoPlaying = false;
			activity.setReplayEnabled(false);
			activity.findViewById(R.id.tryPlay).setEnabled(true);
			// pendingAutoPlay is set while trying moves and cleared on return to replay.
			activity.pendingAutoPlay = true;
			activity.gameInfo.enterTryPlay();
		} else {
			activity.setReplayEnabled(true);
			activity.pendingAutoPlay = false;
			activity.gameInfo.leaveTryPlay();
		}
	}
}
