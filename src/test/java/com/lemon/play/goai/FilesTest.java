/*
 * Robolectric tests of the file screens, driven only through menus, buttons and dialogs. They
 * cover saving under a cleaned name with an overwrite prompt, rejecting unusable names, continuing
 * or discarding the autosave, the prompt on leaving with unsaved moves, deleting from the browser,
 * picking one game from a multi-game file, and sharing. Alerts are found through
 * ShadowAlertDialog's latest dialog, so each step reads whatever dialog the previous click opened.
 * Files are written to and checked in activity.getSaveDirectory().
 */
package com.lemon.play.goai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.lemon.go.prajna.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;

/** Saving, autosave, loading, collections and sharing, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class FilesTest extends GoTestSupport {

	/**
	 * The helpers below read forms and confirmations through this most recently shown alert.
	 */
	AlertDialog latestAlert() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/**
	 * Clicks one of the dialog's buttons, such as DialogInterface.BUTTON_POSITIVE, then calls
	 * settle before the caller inspects the result.
	 */
	void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		settle();
	}

	/**
	 * Opens the save form from the options menu, types the name into the form's EditText view and
	 * confirms it.
	 */
	void saveAs(String name) {
		shadowOf(activity).clickMenuItem(R.id.menuSave);
		AlertDialog form = latestAlert();
		((EditText) shadowOf(form).getView()).setText(name);
		press(form, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Reads the name field of the last alert, used to check what the save form holds when it
	 * reopens.
	 */
	String formName() {
		return ((EditText) shadowOf(latestAlert()).getView()).getText().toString();
	}

	/** The file browser, from the start-up screen; returns its list. */
	ListView openBrowser() {
		// Goes back from the game screen before pressing load; tests already on the start-up
		// screen click load directly.
		click(R.id.back);
		click(R.id.startUpViewbtnload);
		return (ListView) activity.findViewById(R.id.fileList);
	}

	/**
	 * Index of a saved file's full path in activity.filePaths, or -1 when the path is not listed.
	 */
	int row(String name) {
		return activity.filePaths.indexOf(new File(activity.getSaveDirectory(), name).getPath());
	}

	@Test
	public void saveUnderASanitisedNameAsksBeforeOverwritingAndLoadsBack() throws Exception {
		launch();
		startNewGame();
		place(2, 2);
		place(6, 6);
		// Snapshot of the board before saving, compared after the reload and redoAll.
		int[][] position = GameTest.copy(AppState.controller.board);
		// The ':' is stripped, so the file is mygame.sgf; its text must open with the root and
		// game-info properties, then B[cc] for place(2, 2).
		saveAs("my:game");
		File file = new File(activity.getSaveDirectory(), "mygame.sgf");
		String sgf = new String(Files.readAllBytes(file.toPath()), "UTF-8");
		assertTrue(sgf, sgf.startsWith("(;FF[4]GM[1]SZ[9]KM[6.5]PB[Player]PW[Computer];B[cc];W["));

		// Saving again under the cleaned name hits the existing file, so the alert names its
		// absolute path; declining returns to the form with the name kept.
		saveAs("mygame");
		assertTrue(shadowOf(latestAlert()).getMessage().toString().contains(file.getAbsolutePath()));
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertEquals("mygame", formName());

		ListView list = openBrowser();
		// Loading shows the start of the game with no black stones, until redoAll replays every
		// move back to the saved position.
		shadowOf(list).performItemClick(row("mygame.sgf"));
		surface();
		assertEquals(0, stones(Controller.BLACK));
		click(R.id.redoAll);
		assertArrayEquals(position, AppState.controller.board);
	}

	@Test
	public void anEmptyOrInvalidNameAlertsAndReopensTheForm() {
		// sanitizeFileName drops / \ : * ? " < > |, so only a and b remain.
		assertEquals("ab", MainActivity.sanitizeFileName("a/\\:*?\"<>|b"));
		launch();
		startNewGame();
		place(2, 2);
		// Once ':' and '?' are removed this name is unusable, so an alert quoting the save folder
		// appears and nothing is written.
		saveAs(" :? ");
		AlertDialog alert = latestAlert();
		assertEquals(activity.getString(R.string.invalidFileNameAlertMessage, activity.getSaveDirectory() + "/"),
				shadowOf(alert).getMessage().toString());
		alert.dismiss();
		settle();
		// Dismissing the alert reopens the form with an empty name field.
		assertEquals("", formName());
		assertEquals(0, activity.getSaveDirectory().list().length);
	}

	@Test
	public void autosaveContinuesWithItsSetupAndMovesOrIsDeleted() {
		launch();
		// A 2-stone handicap is stored as the preference, so the autosaved game carries setup
		// stones as well as a move.
		GameInfo handicap = new GameInfo();
		handicap.handicap = 2;
		activity.savePreferences(handicap);
		startNewGame();
		place(4, 4);
		int[][] position = GameTest.copy(AppState.controller.board);
		// saveProgress writes the autosave; new game then offers to continue it, and the positive
		// button restores the same board.
		click(R.id.saveProgress);
		click(R.id.back);
		click(R.id.startUpViewbtnnewgame);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		surface();
		assertArrayEquals(position, AppState.controller.board);

		click(R.id.newGame);
		assertTrue(activity.newGameDialog.isShowing());
		activity.newGameDialog.dismiss();
		click(R.id.back);
		click(R.id.startUpViewbtnnewgame);
		// Declining the continue prompt deletes the autosave and goes on to the new-game dialog.
		press(latestAlert(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(activity.hasAutoSave());
		assertTrue(activity.newGameDialog.isShowing());
	}

	@Test
	public void leavingWithUnsavedMovesAsksToSave() {
		launch();
		startNewGame();
		place(2, 2);
		click(R.id.back);
		// The neutral button of the leave prompt keeps the player on the board; the positive one
		// saves, leaving exactly one file, and returns to start-up.
		press(latestAlert(), DialogInterface.BUTTON_NEUTRAL);
		assertNotNull(activity.findViewById(R.id.boardView));
		click(R.id.back);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertNotNull(activity.findViewById(R.id.startUpViewbtnnewgame));
		assertEquals(1, activity.getSaveDirectory().list().length);
	}

	@Test
	public void fileBrowserDeletesFilesOnLongPressButNotFolders() throws Exception {
		launch();
		// Writes a one-move SGF straight into the save folder so the browser lists it.
		new FileWriter(new File(activity.getSaveDirectory(), "old.sgf")).append("(;SZ[9];B[aa])").close();
		click(R.id.startUpViewbtnload);
		ListView list = (ListView) activity.findViewById(R.id.fileList);
		int old = row("old.sgf");
		// The long-press listener is called directly with a null view; confirming deletes the file
		// and drops its row from both filePaths and the adapter.
		list.getOnItemLongClickListener().onItemLongClick(list, null, old, 0);
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertFalse(new File(activity.getSaveDirectory(), "old.sgf").exists());
		assertEquals(-1, row("old.sgf"));
		assertEquals(activity.filePaths.size(), list.getAdapter().getCount());

		// Row 0 is the parent folder: its prompt hides the negative button, and pressing positive
		// leaves the folder on disk.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		assertEquals(View.GONE, latestAlert().getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		press(latestAlert(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(new File((String) activity.filePaths.get(0)).exists());
		// A folder opens in place.
		shadowOf(list).performItemClick(0);
		assertEquals(activity.getSaveDirectory().getParentFile().getCanonicalPath(),
				new File(activity.currentPath).getCanonicalPath());
	}

	@Test
	public void aFileWithTwoGamesAsksWhichToLoad() throws Exception {
		launch();
		// Two games in one file, 9x9 and 13x13, give two trees, so loading asks which one to open.
		new FileWriter(new File(activity.getSaveDirectory(), "two.sgf"))
				.append("(;GN[first]SZ[9];B[aa];W[bb])(;GN[second]SZ[13];B[cc];W[dd])").close();
		click(R.id.startUpViewbtnload);
		shadowOf((ListView) activity.findViewById(R.id.fileList)).performItemClick(row("two.sgf"));
		surface();
		Dialog choice = ShadowDialog.getLatestDialog();
		// Cancelling the choice clears the pending load and stays in the browser.
		choice.cancel();
		settle();
		assertFalse(activity.gameInfo.pendingLoad);
		assertNotNull(activity.findViewById(R.id.fileList));

		shadowOf((ListView) activity.findViewById(R.id.fileList)).performItemClick(row("two.sgf"));
		surface();
		choice = ShadowDialog.getLatestDialog();
		ListView games = (ListView) choice.findViewById(R.id.collectionList);
		// populateItems builds the list's rows so child 1 exists; OK stays disabled until a game
		// is picked.
		shadowOf(games).populateItems();
		assertFalse(choice.findViewById(R.id.collectionOk).isEnabled());
		games.getChildAt(1).performClick();
		choice.findViewById(R.id.collectionOk).performClick();
		surface();
		// One redo plays B[cc], a black stone at [2][2] on the 13x13 board of the second game.
		click(R.id.redo);
		assertEquals(13, AppState.controller.board.length);
		assertEquals(Controller.BLACK, AppState.controller.board[2][2]);
	}

	@Test
	public void shareSendsTheSavedFile() {
		launch();
		startNewGame();
		place(2, 2);
		// Share is expected to start a chooser wrapping an ACTION_SEND whose stream is a non-empty
		// saved file.
		shadowOf(activity).clickMenuItem(R.id.menuShare);
		settle();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
		assertTrue(new File(uri.getPath()).length() > 0);
	}
}
