/*
 * Names the two history modes; the enum holds no data or behavior.
 */
package com.lemon.play.goai;

enum HistoryMode {
    HISTORY,
    REDO_MOVES;
}
