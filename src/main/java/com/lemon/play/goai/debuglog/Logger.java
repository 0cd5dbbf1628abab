/*
 * Static pass-throughs to android.util.Log; the private constructor stops instances.
 */
package com.lemon.play.goai.debuglog;

import android.util.Log;

/**
 * Debug logging, handed on to android.util.Log.
 */
public final class Logger {

	private Logger() {
	}

	public static boolean isLoggable(String tag, int level) {
		return Log.isLoggable(tag, level);
	}

	public static void log(String tag, int level, String message) {
		// Log.println takes the priority first, unlike this method's tag-first parameter order.
		Log.println(level, tag, message);
	}
}
