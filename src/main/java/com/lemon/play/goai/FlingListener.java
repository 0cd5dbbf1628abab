/*
 * Turns horizontal flings into undo or redo, and shows a hint toast when the matching action is
 * disabled.
 */
package com.lemon.play.goai;

import android.view.GestureDetector;
import android.view.MotionEvent;

class FlingListener extends GestureDetector.SimpleOnGestureListener {
	final MainActivity activity;

	FlingListener(MainActivity mainActivity) {
		this.activity = mainActivity;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		CharSequence toastText;

		// Only the raw x positions are compared; a leftward swipe undoes, while equal or rightward
		// x redoes, and velocity is ignored.
		if (e1.getRawX() - e2.getRawX() > 0) {
			if (activity.undoEnabled) {
				activity.undoMove();
				return true;
			}

			toastText = activity.noUndoHintText;
		} else {
			if (activity.redoEnabled) {
				activity.redoMove();
				return true;
			}

			toastText = activity.noRedoHintText;
		}
		activity.showToast(toastText);
		// The fling counts as consumed even when only the hint was shown.
		return true;
	}

}
