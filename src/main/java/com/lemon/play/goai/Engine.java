package com.lemon.play.goai;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;

/**
 * The app's sound and ad settings. The sound setting is kept in SharedPreferences.
 */
class Engine {
	private static final String SOUND_KEY = "sound";

	/** 0 off, 1 on. */
	int soundSetting;

	private final SharedPreferences preferences;
	private final AudioManager audioManager;

	Engine(Context context) {
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		soundSetting = preferences.getInt(SOUND_KEY, 1);
	}

	void saveSettings() {
		preferences.edit().putInt(SOUND_KEY, soundSetting).apply();
	}

	/**
	 * Plays the click when sound is on.
	 */
	void playSound(int sound) {
		if (soundSetting == 1 && audioManager != null) {
			audioManager.playSoundEffect(AudioManager.FX_KEY_CLICK);
		}
	}

	/** The free app shows the ad banner on the game screen. */
	boolean adsEnabled() {
		return true;
	}
}
