package com.lemon.play.goai;

import static org.junit.Assert.assertEquals;

import com.lemon.go.prajna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class GameTest extends GoTestSupport {

	@Test
	public void playerPlacesAStoneAndTheComputerAnswers() {
		launch();
		startNewGame();
		place(2, 2);
		assertEquals(Controller.BLACK, AppState.controller.board[2][2]);
		assertEquals(1, stones(Controller.WHITE));
	}
}
