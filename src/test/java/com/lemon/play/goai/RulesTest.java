/*
 * Checks capture, suicide, ko, scoring and eye analysis on a Controller built directly, with no
 * activity. Its outgoing messages are recorded instead of handled. Moves are given as x, y pairs
 * and read back as board[y][x].
 */
package com.lemon.play.goai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lemon.play.goai.board.Board;
import com.lemon.play.goai.board.Board2;
import com.lemon.play.goai.board.Intersection;
import com.lemon.play.goai.board.Point2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The Go rules that play rests on, on the Controller itself. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	static final int B = Controller.BLACK, W = Controller.WHITE;
	final List<Message> sent = new ArrayList<>();
	Controller controller;

	@Before
	public void newGame() {
		GameInfo.sgfMode = false;
		GameInfo.replayMode = true;
		// Every send and post of a Handler ends in sendMessageAtTime. Overriding it to keep a copy
		// and never queue means nothing runs, and the messages can be inspected.
		Handler recorder = new Handler(Looper.getMainLooper()) {
			@Override
			public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
				sent.add(Message.obtain(msg));
				return true;
			}
		};
		// The same recorder serves as both of the controller's handlers.
		controller = new Controller(RuntimeEnvironment.getApplication().getResources(), recorder, recorder);
		controller.newGame(new GameInfo());
	}

	/**
	 * Takes x, y pairs and asserts that each move is legal, so a setup mistake fails at the move
	 * that caused it.
	 */
	void play(int colour, int... xy) {
		for (int i = 0; i < xy.length; i += 2) {
			assertTrue(controller.play(xy[i], xy[i + 1], colour));
		}
	}

	@Test
	public void aChainWithoutLibertiesIsCaptured() {
		play(W, 4, 4, 4, 5);
		// The five black stones leave the white pair one liberty, (4, 6), so it still stands.
		play(B, 3, 4, 3, 5, 5, 4, 5, 5, 4, 3);
		assertEquals(W, controller.board[5][4]);
		play(B, 4, 6);
		assertEquals(Controller.EMPTY, controller.board[4][4]);
		assertEquals(Controller.EMPTY, controller.board[5][4]);
		assertEquals(2, controller.capturedByBlack);
	}

	@Test
	public void suicideIsIllegalUnlessItCaptures() {
		// Black at (1, 0) and (0, 1) leaves white no liberty in the corner.
		play(B, 1, 0, 0, 1);
		assertFalse(controller.legal(0, 0, W));
		assertFalse(controller.play(0, 0, W));
		play(W, 2, 0, 1, 1);
		// Now (0, 0) would take the last liberty of black (1, 0), and that capture makes the move
		// legal.
		assertTrue(controller.legal(0, 0, W));
		play(W, 0, 2);
		play(W, 0, 0);
		// Playing (0, 0) after (0, 2) captures both black stones.
		assertEquals(Controller.EMPTY, controller.board[0][1]);
	}

	@Test
	public void koCannotBeRetakenAtOnce() {
		play(B, 3, 4, 4, 3, 4, 5);
		play(W, 6, 4, 5, 3, 5, 5, 4, 4);
		// Black (5, 4) has no liberty of its own but captures white (4, 4), which sets up a ko.
		play(B, 5, 4);
		assertEquals(Controller.EMPTY, controller.board[4][4]);
		assertFalse(controller.play(4, 4, W));
		// One exchange elsewhere lifts the ban, so white may retake.
		play(W, 0, 0);
		play(B, 8, 8);
		assertTrue(controller.play(4, 4, W));
	}

	@Test
	public void scoreCountsTerritoryCapturesAndKomi() {
		// Black fills column 3 and white fills column 5. Column 4 stays shared, and behind each
		// wall lie three empty columns of 9 points, 27 in all.
		for (int y = 0; y < 9; y++) {
			play(B, 3, y);
			play(W, 5, y);
		}
		sent.clear();
		controller.sendScore();
		Message score = sent.get(0);
		assertEquals(UiAction.SHOW_SCORE.value, score.what);
		assertEquals(27, score.arg1);
		assertEquals(27, score.arg2);
		// The territories tie at 27 with no captures, so komi 6.5 decides the game for white.
		assertEquals("W+6.5", score.obj);
	}

	@Test
	public void anEnclosedAreaGivesEyesToEveryGroupAroundIt() throws Exception {
		// Eight empty points, with a 2x2 block, between two black groups that do not touch.
		Board.boardSize = 9;
		Board position = new Board();
		int[][] groupA = { { 0, 3 }, { 1, 3 } }, groupB = { { 2, 2 }, { 3, 0 }, { 3, 1 }, { 3, 2 } };
		for (int[] p : groupA) {
			position.placeStone(p[0], p[1], Point2.BLACK);
		}
		for (int[] p : groupB) {
			position.placeStone(p[0], p[1], Point2.BLACK);
		}
		position.placeStone(2, 3, Point2.WHITE);
		Board2 estimator = new Board2(position);
		estimator.analyze();
		// points is private, so it is read by reflection. Indices [0][3] and [3][0] lie in
		// different groups whichever index is x.
		Field field = Board2.class.getDeclaredField("points");
		field.setAccessible(true);
		Intersection[][] points = (Intersection[][]) field.get(estimator);
		assertTrue(points[0][3].getGroup() != points[3][0].getGroup());
		assertTrue(points[0][3].getGroup().isAlive());
		assertTrue(points[3][0].getGroup().isAlive());
	}
}
