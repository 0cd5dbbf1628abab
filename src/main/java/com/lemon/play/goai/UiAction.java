package com.lemon.play.goai;

enum UiAction {
    SHOW_MOVE,
    SHOW_CAPTURES,
    ENABLE_PASS_MENU,
    SHOW_WAIT_PROGRESS,
    SHOW_SCORE,
    ENABLE_UNDO_MENU,
    SHOW_COLLECTION_LIST,
    SHARE_GAME,
    START_SGF_GAME;

    /**
     * Each constant is a single shared instance, so this value is shared by every user of that
     * constant.
     */
    int value;

    static {
        // Each constant gets its own code, and MessageHandler finds the constant by it.
        for (UiAction action : values()) {
            action.value = action.ordinal();
            MainActivity.valuesByIndex.put(action.value, action);
        }
    }
}
