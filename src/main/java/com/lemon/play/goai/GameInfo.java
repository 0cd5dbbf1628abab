package com.lemon.play.goai;

import android.graphics.Point;

import com.lemon.play.goai.util.GoSets;

import java.util.List;

/**
 * One game's settings and state. The moves played and the moves that can be redone live here;
 * the Controller derives the position from them.
 */
class GameInfo {

	/** A game loaded from a file is shown. */
	static boolean sgfMode;
	/** A loaded game is being reviewed, not played on (try play). */
	static boolean replayMode;
	/** The game has moves that were not saved. */
	static boolean saveRequested;

	/** A pass in a move list; it has no position. */
	static final class Passed extends Point {
		static final Passed BY_PLAYER = new Passed();
		static final Passed BY_COMPUTER = new Passed();
	}

	/* Settings of the new-game dialog. */
	int boardSize = 9;
	int handicap;
	float komi = 6.5f;
	/** true when the player has black. */
	boolean playerColor = true;

	/* The file of a loaded game. */
	String sgfPath;
	boolean loadedFromSgf;
	boolean showLoadedMoves;
	boolean reviewLoaded;
	boolean pendingLoad;
	boolean readOnly;
	/** The names of the games of a file that holds several. */
	List collectionNames;

	/* State, kept by the Controller. */
	boolean blackToMove = true;
	int moveCount;
	boolean canUndo;
	boolean canRedo;
	/** The moves played, in order. */
	final List moves = GoSets.newList();
	/** The moves that can be redone, the next one first. */
	final List redoMoves = GoSets.newList();

	private List tryPlayMoves;
	private List tryPlayRedoMoves;
	private boolean tryPlayColor;

	/**
	 * Takes the other game's settings and file; returns this.
	 */
	GameInfo copySettingsFrom(GameInfo other) {
		boardSize = other.boardSize;
		handicap = other.handicap;
		komi = other.komi;
		playerColor = other.playerColor;
		sgfPath = other.sgfPath;
		loadedFromSgf = other.loadedFromSgf;
		showLoadedMoves = other.showLoadedMoves;
		reviewLoaded = other.reviewLoaded;
		return this;
	}

	/**
	 * Try play starts from the current review position: the player takes the side to move.
	 */
	synchronized void enterTryPlay() {
		tryPlayMoves = GoSets.newList();
		tryPlayMoves.addAll(moves);
		tryPlayRedoMoves = GoSets.newList();
		tryPlayRedoMoves.addAll(redoMoves);
		tryPlayColor = playerColor;
		playerColor = blackToMove;
	}

	/**
	 * Returns to the review position that try play started from.
	 */
	synchronized void leaveTryPlay() {
		if (tryPlayMoves != null) {
			moves.clear();
			moves.addAll(tryPlayMoves);
			redoMoves.clear();
			redoMoves.addAll(tryPlayRedoMoves);
			playerColor = tryPlayColor;
			tryPlayMoves = null;
		}
	}
}
