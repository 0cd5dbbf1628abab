package com.lemon.play.goai;

import android.content.res.Resources;
import android.view.View;

/**
 * The parts of the running app that the views and the game thread reach.
 */
final class AppState {
	static MainActivity activity;
	/** Set before any BoardView is inflated. */
	static Resources resources;
	static BoardView boardView;
	/** The root that the board paints its background on. */
	static View contentView;
	static Controller controller;

	private AppState() {
	}
}
