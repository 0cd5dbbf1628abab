package com.lemon.play.goai;

/**
 * The game thread's messages; a message's what is the constant's code.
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

    static {
        for (BoardAction action : values()) {
            action.code = action.ordinal();
        }
    }
}
