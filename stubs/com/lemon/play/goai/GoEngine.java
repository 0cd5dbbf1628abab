// Stand-in for the Go-playing engine: the real engine is not rebuilt. It plays a capture when one
// is on the board, else a random legal point that does not fill its own eye, else it passes; it
// answers a pass with a pass, so that the player can end the game.
package com.lemon.play.goai;

import android.graphics.Point;

import com.lemon.play.goai.util.GoSets;

import java.util.List;
import java.util.Random;

class GoEngine {
	private final Random random = new Random();

	/**
	 * Picks the move of the colour among its legal points, or null to pass. board is indexed
	 * [y][x] with Controller's colours.
	 */
	Point chooseMove(int[][] board, List legal, int colour, boolean opponentPassed) {
		if (opponentPassed) {
			return null;
		}
		List candidates = GoSets.newList();
		for (Object o : legal) {
			Point p = (Point) o;
			if (!Controller.captured(board, p.x, p.y, colour).isEmpty()) {
				return p;
			}
			if (!isOwnEye(board, p, colour)) {
				candidates.add(p);
			}
		}
		return candidates.isEmpty() ? null : (Point) candidates.get(random.nextInt(candidates.size()));
	}

	private static boolean isOwnEye(int[][] board, Point p, int colour) {
		int n = board.length;
		return (p.x == 0 || board[p.y][p.x - 1] == colour) && (p.x == n - 1 || board[p.y][p.x + 1] == colour)
				&& (p.y == 0 || board[p.y - 1][p.x] == colour) && (p.y == n - 1 || board[p.y + 1][p.x] == colour);
	}
}
