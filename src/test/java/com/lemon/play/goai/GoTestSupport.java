package com.lemon.play.goai;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSurfaceView;

import java.lang.reflect.Field;

/**
 * Drives MainActivity as the host and a user would: the surface callbacks, clicks and touches,
 * and waiting for the game thread.
 */
abstract class GoTestSupport {
	ActivityController<MainActivity> controller;
	MainActivity activity;
	private long clock = 10_000;

	@Before
	public void resetStatics() {
		GameInfo.sgfMode = false;
		GameInfo.replayMode = false;
		GameInfo.saveRequested = false;
	}

	@After
	public void finish() {
		if (controller != null) {
			controller.pause().stop().destroy();
			controller = null;
		}
	}

	MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		return activity;
	}

	/** The host's part: the board surface's callbacks, with the view's size. */
	void surface() {
		settle();
		BoardView view = AppState.boardView;
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
		settle();
	}

	/** Runs the game thread and the UI thread until both are idle. */
	void settle() {
		for (int i = 0; i < 5; i++) {
			shadowOf(activity.gameThread.getLooper()).idle();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void click(int id) {
		View view = activity.findViewById(id);
		view.performClick();
		settle();
	}

	/** From the start-up screen: new game with the dialog's settings as they stand. */
	void startNewGame() {
		click(com.lemon.go.prajna.R.id.startUpViewbtnnewgame);
		activity.newGameDialog.findViewById(com.lemon.go.prajna.R.id.newGameOk).performClick();
		surface();
	}

	/** A touch on the board point; the first selects it, the second places the stone. */
	void tap(int x, int y) {
		BoardView view = AppState.boardView;
		float px = view.offsetXPx + (x + 0.5f) * view.scale;
		float py = view.offsetYPx + (y + 0.5f) * view.scale;
		view.dispatchTouchEvent(MotionEvent.obtain(clock, clock, MotionEvent.ACTION_DOWN, px, py, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(clock, clock + 50, MotionEvent.ACTION_UP, px, py, 0));
		clock += 1000;
		settle();
	}

	/** Places a stone on the point, or on the next legal one when the computer took it. */
	Point place(int x, int y) {
		int size = AppState.controller.board.length;
		while (!AppState.boardView.legalMoves.contains(new Point(x, y))) {
			x = (x + 1) % size;
			y = x == 0 ? (y + 1) % size : y;
		}
		tap(x, y);
		tap(x, y);
		return new Point(x, y);
	}

	/** The bitmap that the board is drawn into before it reaches the surface. */
	static Bitmap boardBitmap() throws Exception {
		Field field = BoardView.class.getDeclaredField("boardBitmap");
		field.setAccessible(true);
		return (Bitmap) field.get(AppState.boardView);
	}

	int stones(int colour) {
		int n = 0;
		for (int[] row : AppState.controller.board) {
			for (int c : row) {
				n += c == colour ? 1 : 0;
			}
		}
		return n;
	}
}
