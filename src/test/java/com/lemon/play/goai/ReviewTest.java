/*
 * Loads a six-move 9x9 game from an SGF file in the save directory and checks review mode. The
 * board starts empty and is stepped by redo and undo without computer replies. Auto play advances
 * it on a timer, try play branches off and returns, and a new game from review goes back to
 * playing the computer. The options menu's items also differ between the start-up and game
 * screens.
 */
package com.lemon.play.goai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.widget.Button;
import android.widget.ListView;

import com.lemon.go.prajna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

/** Reviewing a loaded game, and the options menu. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class ReviewTest extends GoTestSupport {

	/** Opens a saved six-move game for review. */
	void openGame() throws Exception {
		launch();
		// The file is written where the load list looks and then picked by its index in
		// activity.filePaths, so that list must match the ListView's order.
		File file = new File(activity.getSaveDirectory(), "six.sgf");
		new FileWriter(file).append("(;GM[1]SZ[9]KM[6.5];B[cc];W[gg];B[cg];W[gc];B[ee];W[ed])").close();
		click(R.id.startUpViewbtnload);
		shadowOf((ListView) activity.findViewById(R.id.fileList))
				.performItemClick(activity.filePaths.indexOf(file.getPath()));
		surface();
	}

	/**
	 * The stone count equals the number of moves played, as none of the six moves captures.
	 */
	int moves() {
		return stones(Controller.BLACK) + stones(Controller.WHITE);
	}

	/**
	 * Advances the main looper's clock so that delayed auto-play steps fire, then settles both
	 * threads.
	 */
	void waitMillis(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		settle();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aLoadedGameStepsThroughItsMovesWithoutTheComputer() throws Exception {
		openGame();
		assertEquals(0, moves());
		// The first move to redo, C7, is lettered on its own field.
		Bitmap bitmap = boardBitmap();
		BoardView view = AppState.boardView;
		int letterPixels = 0;
		for (int y = (int) (2 * view.scale); y < 3 * view.scale; y++) {
			for (int x = (int) (2 * view.scale); x < 3 * view.scale; x++) {
				int pixel = bitmap.getPixel(x + view.offsetXPx, y + view.offsetYPx);
				letterPixels += pixel == activity.getColor(R.color.blackStoneColor)
						|| pixel == activity.getColor(R.color.whiteStoneColor) ? 1 : 0;
			}
		}
		assertTrue(letterPixels > 0);
		click(R.id.redo);
		assertEquals(1, moves());
		click(R.id.redoAll);
		assertEquals(6, moves());
		// In review the computer does not answer, and no point is offered for play.
		click(R.id.undo);
		assertEquals(5, moves());
		assertTrue(AppState.boardView.legalMoves.isEmpty());
	}

	@Test
	public void autoPlayRunsAtTheChosenSpeedAndStopsAtTheEnd() throws Exception {
		openGame();
		shadowOf(activity).clickMenuItem(R.id.menuSpeed);
		AlertDialog speed = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The first speed in the list gives one move within 500 ms.
		shadowOf(speed).clickOnItem(0);
		Button autoPlay = (Button) activity.findViewById(R.id.autoPlay);
		click(R.id.autoPlay);
		assertEquals(activity.getString(R.string.mainView_btn_stop_auto_play), autoPlay.getText().toString());
		waitMillis(500);
		assertEquals(1, moves());
		// Stopping holds the count at one, however long the clock runs.
		click(R.id.autoPlay);
		waitMillis(2000);
		assertEquals(1, moves());

		click(R.id.autoPlay);
		// Eight waits of 500 ms give the five remaining moves time. At the last move auto play
		// stops by itself, and the button label reverts.
		for (int i = 0; i < 8; i++) {
			waitMillis(500);
		}
		assertEquals(6, moves());
		assertFalse(activity.autoPlaying);
		assertEquals(activity.getString(R.string.mainView_btn_auto_play), autoPlay.getText().toString());
	}

	@Test
	public void tryPlayPlaysOnAndReturnsToTheReviewPosition() throws Exception {
		openGame();
		click(R.id.redo);
		click(R.id.redo);
		// The board now holds B cc and W gg. The copy is compared after leaving try play.
		int[][] review = GameTest.copy(AppState.controller.board);
		click(R.id.tryPlay);
		place(4, 4);
		assertEquals(Controller.BLACK, AppState.controller.board[4][4]);
		// Two review stones, black's tried move and the computer's answer.
		assertEquals(4, moves());
		click(R.id.tryPlay);
		assertArrayEquals(review, AppState.controller.board);
		click(R.id.redoAll);
		// Try play leaves the record untouched: redoAll still reaches W ed, at x 4, y 3.
		assertEquals(Controller.WHITE, AppState.controller.board[3][4]);
	}

	@Test
	public void aNewGameFromReviewOrTryPlayIsPlayedAgainstTheComputer() throws Exception {
		for (boolean tryPlay : new boolean[] { false, true }) {
			// finish and resetStatics are run by hand because each loop pass needs a fresh
			// activity and cleared static GameInfo flags, and @Before and @After give these only
			// once per test.
			finish();
			resetStatics();
			openGame();
			if (tryPlay) {
				click(R.id.tryPlay);
			}
			click(R.id.newGame);
			activity.newGameDialog.findViewById(R.id.newGameOk).performClick();
			settle();
			Button tryPlayButton = (Button) activity.findViewById(R.id.tryPlay);
			// In the new game, try play is disabled and has its initial label back.
			assertFalse(tryPlayButton.isEnabled());
			assertEquals(activity.getString(R.string.mainView_btn_tryplay), tryPlayButton.getText().toString());
			tap(4, 4);
			tap(4, 4);
			assertEquals(Controller.BLACK, AppState.controller.board[4][4]);
			assertEquals(1, stones(Controller.WHITE));
		}
	}

	@Test
	public void optionsMenuOpensOnBothScreensAndBackReturnsToStart() {
		launch();
		click(R.id.startUpViewbtnmenu);
		// The start-up screen's menu offers Load but hides Save; the game screen's menu shows
		// Save.
		Menu menu = shadowOf(activity).getOptionsMenu();
		assertTrue(menu.findItem(R.id.menuLoad).isVisible());
		assertFalse(menu.findItem(R.id.menuSave).isVisible());
		startNewGame();
		click(R.id.menu);
		assertTrue(shadowOf(activity).getOptionsMenu().findItem(R.id.menuSave).isVisible());
		click(R.id.back);
		// Back leaves the game for the start-up screen, whose new-game button is found again.
		assertNotNull(activity.findViewById(R.id.startUpViewbtnnewgame));
	}
}
