package com.lemon.play.goai.sgf;

/**
 * Receives the SGF parser's debug output.
 */
public interface SgfLogger {

	void log(String msg);
}
