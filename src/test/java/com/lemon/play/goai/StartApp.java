/*
 * Produces two screenshots for inspection rather than making assertions. The first shows the
 * start-up screen after launch, the second the game screen once the board surface is set up and
 * the loopers have idled.
 */
package com.lemon.play.goai;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.View;

import com.lemon.go.prajna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric and does the host's part: launches MainActivity, saves a
 * screenshot of the start-up screen, starts a new game, calls the board surface's callbacks with
 * the view's size and saves a screenshot of the game screen, both to target/.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		screenshot(activity, "target/start-up-screen.png");

		activity.findViewById(R.id.startUpViewbtnnewgame).performClick();
		activity.newGameDialog.findViewById(R.id.newGameOk).performClick();
		// The game screen's views must exist before AppState.boardView is read.
		shadowOf(Looper.getMainLooper()).idle();
		BoardView board = AppState.boardView;
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(board).getFakeSurfaceHolder();
		// The fake holder does not call its callbacks itself, so surfaceCreated is invoked on each
		// one by hand.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, board.getWidth(), board.getHeight());
		shadowOf(Looper.getMainLooper()).idle();
		// The loopers idle in the order main, game thread, main, so work that each posts to the
		// other has run before the screenshot.
		shadowOf(activity.gameThread.getLooper()).idle();
		shadowOf(Looper.getMainLooper()).idle();
		screenshot(activity, "target/game-screen.png");
	}

	private static void screenshot(MainActivity activity, String path) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// The decor view's size comes from the configured qualifiers, and drawing it into an ARGB
		// bitmap captures the whole window.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target directory must exist, or FileOutputStream throws and the test fails. PNG is
		// lossless, so the quality value has no effect.
		try (FileOutputStream out = new FileOutputStream(new File(path))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + path);
	}
}
