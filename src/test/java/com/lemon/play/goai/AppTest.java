/*
 * Robolectric tests, run on a 411x891dp xhdpi screen, of the start-up and game screens. They check
 * that the four start-up buttons show, that the sound button flips its label from on to off and
 * keeps it after a relaunch, and that the game screen's ad slot is a visible SubutilLayout.
 * Launching, clicking and starting a game come from GoTestSupport.
 */
package com.lemon.play.goai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;

import com.lemon.go.prajna.R;
import com.lemon.subutil.av.SubutilLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Start-up screen, sound setting and the ad banner. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class AppTest extends GoTestSupport {

	@Test
	public void startUpScreenShowsItsButtons() {
		launch();
		for (int id : new int[] { R.id.startUpViewbtnnewgame, R.id.startUpViewbtnload, R.id.startUpViewbtnsound,
				R.id.startUpViewbtnmenu }) {
			assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
		}
	}

	@Test
	public void soundToggleFlipsTheLabelAndIsRemembered() {
		launch();
		Button sound = (Button) activity.findViewById(R.id.startUpViewbtnsound);
		assertEquals(activity.getString(R.string.startUpView_btn_sound_on), sound.getText().toString());
		click(R.id.startUpViewbtnsound);
		assertEquals(activity.getString(R.string.startUpView_btn_sound_off), sound.getText().toString());
		// Finishing and relaunching checks that the off setting outlives the activity and is not
		// held only in the button label.
		finish();

		launch();
		sound = (Button) activity.findViewById(R.id.startUpViewbtnsound);
		assertEquals(activity.getString(R.string.startUpView_btn_sound_off), sound.getText().toString());
		// After the toggle, the engine's soundSetting is expected to read 0.
		assertEquals(0, activity.engine.soundSetting);
	}

	@Test
	public void gameScreenShowsTheAdBanner() {
		launch();
		startNewGame();
		View ad = activity.findViewById(R.id.ad1);
		assertTrue(ad instanceof SubutilLayout);
		assertEquals(View.VISIBLE, ad.getVisibility());
	}
}
