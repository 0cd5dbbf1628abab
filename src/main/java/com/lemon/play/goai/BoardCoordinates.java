package com.lemon.play.goai;

import android.graphics.Point;

import com.lemon.play.goai.board.Board;
import com.lemon.play.goai.util.GoSets;

import java.util.List;

/**
 * Board coordinates as players write them: a column letter (no I) and a row counted from the
 * bottom.
 */
final class BoardCoordinates {

	static final char[] labelChars = "ABCDEFGHJKLMNOPQRST".toCharArray();

	private BoardCoordinates() {
	}

	/** For example, (3, 5) on a 9x9 board gives "D4". */
	static String format(Point p, int size) {
		return labelChars[p.x] + String.valueOf(size - p.y);
	}

	/**
	 * The star points of the current board size, as new board Points.
	 */
	static List starPoints() {
		final int size = Board.boardSize;
		final int edge = size < 13 ? 2 : 3;
		final int[] lines = size > 13 ? new int[] { edge, size / 2, size - 1 - edge }
				: new int[] { edge, size - 1 - edge };
		List points = GoSets.newList();
		for (int x : lines) {
			for (int y : lines) {
				points.add(new Point(x, y));
			}
		}
		if (size <= 13) {
			points.add(new Point(size / 2, size / 2));
		}
		return points;
	}
}
