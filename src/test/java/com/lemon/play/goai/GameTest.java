/*
 * Checks play against the computer through the app's real screens. Each test launches
 * MainActivity, starts a game from the dialog, and drives the board with taps, keys, long presses
 * and flings. It then reads the outcome from the Controller's board, the text views, the board
 * view's fields and the bitmap the view draws into. Boards are indexed [y][x], so board[3][9] is
 * column 9, row 3. Actions are followed by a settle, so that the game thread's move and the
 * computer's answer are finished before anything is asserted.
 */
package com.lemon.play.goai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.lemon.go.prajna.R;
import com.lemon.play.goai.board.Board;
import com.lemon.play.goai.board.Board2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Playing against the computer, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class GameTest extends GoTestSupport {

	/**
	 * Reads a TextView's current text as a plain String, so that it can be compared with literals
	 * and formatted resources.
	 */
	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void newGameDialogSettingsStartTheGameAndAreKept() {
		launch();
		click(R.id.startUpViewbtnnewgame);
		((Spinner) activity.newGameDialog.findViewById(R.id.sizeSpinner)).setSelection(1);
		((Spinner) activity.newGameDialog.findViewById(R.id.handicapSpinner)).setSelection(1);
		// Lets the spinners' selection callbacks run on the main looper before OK reads them.
		settle();
		activity.newGameDialog.findViewById(R.id.newGameOk).performClick();
		// surface() gives the board view its size and then settles, so the computer's first answer
		// is already on the board.
		surface();
		// 13x13 with two handicap stones; white, the computer, has answered.
		assertEquals(13, AppState.controller.board.length);
		assertEquals(2, stones(Controller.BLACK));
		assertEquals(1, stones(Controller.WHITE));
		assertEquals(Controller.BLACK, AppState.controller.board[3][9]);
		// A fresh GameInfo comes back with the 13 chosen above, which shows that the dialog's
		// choice is kept for later games.
		assertEquals(13, activity.prepareNewGame(new GameInfo()).boardSize);
	}

	@Test
	public void selectThenTapPlacesTheStoneAndTheComputerAnswers() {
		launch();
		startNewGame();
		// On the 9-line board, (2, 2) reads as C7: C is the third column letter, and 7 is 9 − 2
		// counted from the bottom. The first tap only selects the point.
		tap(2, 2);
		assertEquals("C7", text(R.id.pointText));
		assertEquals(0, stones(Controller.BLACK));
		// The second tap on the selected point places black, and the computer's white reply
		// follows during settle.
		tap(2, 2);
		assertEquals(Controller.BLACK, AppState.controller.board[2][2]);
		assertEquals(1, stones(Controller.WHITE));
		assertEquals(activity.getString(R.string.capturesFormat, 0, 0), text(R.id.captureText));
		// The move text names white because the last move was the computer's.
		assertTrue(text(R.id.moveText).startsWith(activity.getString(R.string.white)));
		// An occupied point cannot be selected.
		assertFalse(AppState.boardView.legalMoves.contains(new Point(2, 2)));
		// Tapping the occupied point changes neither the selection nor the stones.
		tap(2, 2);
		assertEquals("C7", text(R.id.pointText));
		assertEquals(1, stones(Controller.BLACK));
	}

	@Test
	public void dpadMovesTheCursorAndEnterPlaces() {
		launch();
		startNewGame();
		// A null KeyEvent is passed, so these keys must be handled from the key code alone.
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
		activity.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, null);
		activity.onKeyDown(KeyEvent.KEYCODE_ENTER, null);
		settle();
		// The cursor's moves end at board[1][0], row 1 and column 0, where Enter placed black.
		assertEquals(Controller.BLACK, AppState.controller.board[1][0]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void longPressZoomsTheBoard() {
		launch();
		startNewGame();
		BoardView view = AppState.boardView;
		float unzoomed = view.scale;
		// A press low on a stone's field, which cannot be selected, zooms on that point.
		Point stone = place(2, 6);
		float px = view.offsetXPx + (stone.x + 0.5f) * view.scale;
		// A y of 0.9 field hits the lower edge of the stone's field rather than its centre.
		float py = view.offsetYPx + (stone.y + 0.9f) * view.scale;
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, so the press stays held. Idling two seconds of looper time
		// then passes the long-press delay.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		settle();
		assertTrue(view.zoomed);
		assertTrue(view.scale > unzoomed);
		assertEquals(stone, view.zoomCenter);
	}

	@Test
	public void twoPassesEndTheGameWithAScore() {
		launch();
		startNewGame();
		// After black's stone and white's answer, black's pass is answered by a pass, and that
		// ends the game.
		place(4, 4);
		click(R.id.pass);
		assertTrue(text(R.id.scoreText).startsWith("Black "));
		// Once the game is over, pass is disabled and no point is offered for play.
		assertFalse(activity.findViewById(R.id.pass).isEnabled());
		assertTrue(AppState.boardView.legalMoves.isEmpty());
	}

	@Test
	public void undoAndRedoStepToThePlayersTurn() {
		launch();
		startNewGame();
		place(2, 2);
		place(6, 6);
		// A deep copy is needed because the controller changes the board's rows in place. The
		// board holds two black and two white stones at this point.
		int[][] before = copy(AppState.controller.board);
		// One undo takes back both white's answer and black's move, which returns to black's turn.
		click(R.id.undo);
		assertEquals(1, stones(Controller.BLACK));
		assertEquals(1, stones(Controller.WHITE));
		click(R.id.redo);
		assertTrue(java.util.Arrays.deepEquals(before, AppState.controller.board));
		// undoAll clears the board to the empty start, and redoAll replays every move back to the
		// snapshot.
		click(R.id.undoAll);
		assertEquals(0, stones(Controller.BLACK) + stones(Controller.WHITE));
		click(R.id.redoAll);
		assertTrue(java.util.Arrays.deepEquals(before, AppState.controller.board));
	}

	/**
	 * A right-to-left swipe of 250 px along y 20 within 40 ms, sent straight to the score view's
	 * onTouchEvent.
	 */
	void fling(ScoreView score) {
		long now = SystemClock.uptimeMillis();
		score.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 20, 0));
		score.onTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 200, 20, 0));
		score.onTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 50, 20, 0));
		settle();
	}

	@Test
	public void flingUndoesOrHintsThatNothingIsLeft() {
		launch();
		startNewGame();
		ScoreView score = (ScoreView) activity.findViewById(R.id.scoreView);
		fling(score);
		// With nothing to undo, the fling only shows the hint toast.
		assertEquals(activity.noUndoHintText.toString(), ShadowToast.getTextOfLatestToast());
		place(2, 2);
		fling(score);
		// With one black move and white's answer on the board, a single fling removes both, as
		// undo does.
		assertEquals(0, stones(Controller.BLACK) + stones(Controller.WHITE));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void territoryMarksThePointsOfEachSide() throws Exception {
		launch();
		startNewGame();
		place(2, 4);
		// The field is read before the menu item redraws, and its pixels are checked afterwards,
		// so the view must draw into this same Bitmap object.
		Bitmap bitmap = boardBitmap();
		shadowOf(activity).clickMenuItem(R.id.menuTerritory);
		settle();
		// Each point that the estimate gives to a side bears a cross of its colour.
		int[][] stones = AppState.controller.board;
		// Sorts the occupied points into the two colour lists; empty points go into a throwaway
		// list.
		List<Point> black = new ArrayList<>(), white = new ArrayList<>();
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				(stones[y][x] == Controller.BLACK ? black : stones[y][x] == Controller.WHITE ? white : new ArrayList<Point>())
						.add(new Point(x, y));
			}
		}
		Board position = new Board();
		position.loadPositions(black, white);
		// Computes an owner map from the same stones with Board2. The assertion below reads 1 as
		// black and any other non-zero value as white.
		int[][] owner = new Board2(position).estimate(position);
		BoardView view = AppState.boardView;
		int marked = 0;
		for (int y = 0; y < 9; y++) {
			for (int x = 0; x < 9; x++) {
				// Samples at 0.3 of a field from the field's top-left corner. A black cross reads
				// green below 60, a white one above 230.
				int green = Color.green(bitmap.getPixel((int) ((x + 0.3f) * view.scale) + view.offsetXPx,
						(int) ((y + 0.3f) * view.scale) + view.offsetYPx));
				if (owner[y][x] != 0) {
					assertTrue(owner[y][x] == 1 ? green < 60 : green > 230);
					marked++;
				}
			}
		}
		// At least one owned point must exist, or the loop would pass without checking anything.
		assertTrue(marked > 0);
	}

	/**
	 * Clones the board row by row, because cloning the outer array alone would share the rows.
	 */
	static int[][] copy(int[][] board) {
		int[][] copy = new int[board.length][];
		for (int i = 0; i < board.length; i++) {
			copy[i] = board[i].clone();
		}
		return copy;
	}
}
