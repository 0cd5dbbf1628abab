package com.lemon.play.goai;

import java.util.Arrays;

/**
 * One spinner of the new-game dialog: board size, handicap, komi or the player's colour.
 */
class GameSetting {
	static final int BOARD_SIZE = 0;
	static final int HANDICAP = 1;
	static final int KOMI = 2;
	static final int COLOR = 3;

	private final int kind;
	/** The spinner's entries; for the colour, entry 0 is black. */
	private final String[] values;
	int selected;
	/** The selection differs from the current game. */
	boolean modified;
	/** The selection is one of the entries. */
	boolean valid = true;

	GameSetting(int kind, String[] values) {
		this.kind = kind;
		this.values = values;
	}

	/** The entry that shows the game's value, or -1. */
	int indexOf(GameInfo game) {
		String value;
		switch (kind) {
		case BOARD_SIZE:
			value = String.valueOf(game.boardSize);
			break;
		case HANDICAP:
			value = String.valueOf(game.handicap);
			break;
		case KOMI:
			value = String.valueOf(game.komi);
			break;
		default:
			return game.playerColor ? 0 : 1;
		}
		return Arrays.asList(values).indexOf(value);
	}

	void select(GameInfo game, int id) {
		valid = id >= 0 && id < values.length;
		modified = indexOf(game) != id;
		selected = id;
	}

	void apply(GameInfo game) {
		switch (kind) {
		case BOARD_SIZE:
			game.boardSize = Integer.parseInt(values[selected]);
			break;
		case HANDICAP:
			game.handicap = Integer.parseInt(values[selected]);
			break;
		case KOMI:
			game.komi = Float.parseFloat(values[selected]);
			break;
		case COLOR:
			game.playerColor = selected == 0;
			break;
		}
	}
}
