package com.lemon.play.goai.sgf;

/**
 * An SgfLogger whose log call drops every message it receives.
 */
class NullLogger implements SgfLogger {

	@Override
	public void log(String msg) {
		// does nothing
	}

}
