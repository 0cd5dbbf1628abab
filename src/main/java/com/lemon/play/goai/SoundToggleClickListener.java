/*
 * Flips the sound setting, plays the click sound, updates the startup sound button's label and
 * saves the settings.
 */
package com.lemon.play.goai;

import android.view.View;
import android.widget.Button;

import com.lemon.go.prajna.R;

class SoundToggleClickListener implements View.OnClickListener {
    final MainActivity activity;

    SoundToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only 0 becomes 1; any other value becomes 0.
        if (activity.engine.soundSetting == 0) {
            activity.engine.soundSetting = 1;
        } else {
            activity.engine.soundSetting = 0;
        }
        activity.engine.playSound(1);
        Button button = activity.findViewById(R.id.startUpViewbtnsound);
        // The label reads on only for exactly 1.
        if (1 == activity.engine.soundSetting) {
            button.setText(R.string.startUpView_btn_sound_on);
        } else {
            button.setText(R.string.startUpView_btn_sound_off);
        }
        activity.engine.saveSettings();
    }
}
