/*
 * Routes a spinner selection to the GameSetting that handlers maps to that AdapterView. That
 * setting writes the chosen item id, narrowed to int, into the current GameInfo.
 */
package com.lemon.play.goai;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

class SelectionListener implements AdapterView.OnItemSelectedListener {
	final MainActivity activity;
    private final Map handlers;
    private final GameSetting[] selectionHandlers;

	SelectionListener(
			MainActivity mainActivity,
			Map handlers,
			GameSetting[] selectionHandlers
			) {
		this.activity = mainActivity;
		this.handlers = handlers;
		this.selectionHandlers = selectionHandlers;
	}

	public void onItemSelected(AdapterView parent, View v, int position, long id) {
		GameInfo gameInfo = activity.gameInfo;
		// Read-only games ignore selections, so spinner changes leave the game untouched.
		if (gameInfo.readOnly) {
			return;
		}

		((GameSetting)handlers.get(parent)).select(
				gameInfo,
				(int)id
				);

		for (GameSetting h : selectionHandlers) {
			if (!h.valid && h.modified) {
				break;
			}
		}
	}

	/**
	 * Clearing a selection leaves the game unchanged.
	 */
	public void onNothingSelected(AdapterView parent) {
	}
}
