package com.lemon.play.goai;

/**
 * Each constant's code is not set here, so it starts at zero.
 */
enum BoardAction {
	DRAW_BOARD,
	INIT_BOARD,
	PLAY_MOVE,
	NEW_GAME,
	CHANGE_GAME,
	HIDE_WAIT_PROGRESS,
	UNDO_MOVE,
	REDO_MOVE,
	SAVE_GAME,
	LOAD_GAME,
	RESTART_GAME,
	SHOW_TERRITORY,
	SHARE_GAME;

    int code;
}
