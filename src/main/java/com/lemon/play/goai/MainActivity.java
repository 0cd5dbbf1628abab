/*
 * Runs the whole UI and hands every game action to a background thread. onCreate fills AppState,
 * starts a HandlerThread named "game", and builds the Controller with a Handler on that thread's
 * Looper plus a Handler on the main thread. Buttons, menu items and board events become
 * BoardAction messages through sendAction, and the Controller handles them one at a time off the
 * UI thread. Its replies reach methods such as showMoveText, setCaptures, updateMenuState and
 * updateScoreBoard. Each screen is swapped in through setContentView, which also refreshes the
 * options menu, so onPrepareOptionsMenu can show the game-only items only while a board view is on
 * screen.
 */
package com.lemon.play.goai;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.StrictMode;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.go.prajna.R;
import com.lemon.play.goai.debuglog.FileBrowserAdapter;
import com.lemon.play.goai.util.GoSets;
import com.lemon.subutil.av.SubutilLayout;
import com.lemon.subutil.av.SubutilListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The app's only activity: the start-up screen, the game screen, the file browser and the
 * dialogs. Moves and files are handled by the Controller on the game thread; its answers come
 * back through the MessageHandler.
 */
public class MainActivity extends Activity implements SubutilListener {
	/**
	 * Set in onCreate; each newly created activity replaces the previous one here.
	 */
	static MainActivity instance;
	static final String logTag = "GoAI";
	/** UiAction by its code, filled by UiAction. */
	static final SparseArray<UiAction> valuesByIndex = new SparseArray<UiAction>();

	/**
	 * Created in onCreate before showStartUpScreen reads its sound setting for the button label.
	 */
	Engine engine;
	/**
	 * Starts out holding the last new-game settings from preferences, and setGame replaces it.
	 */
	GameInfo gameInfo;
	/**
	 * Null when the plain layout is used or the main layout has no banner; bindGameViews posts
	 * ShowViewTask only when it is set.
	 */
	SubutilLayout adLayout;

	/**
	 * Runs on the main thread. The Controller posts its UiAction replies here, so those replies
	 * may touch views.
	 */
	Handler uiHandler;
	HandlerThread gameThread;
	/**
	 * Bound to gameThread's Looper, so every Controller call that sendAction triggers runs on that
	 * one thread, in the order sent.
	 */
	Handler gameHandler;

	/**
	 * A Handler built without a Looper uses the Looper of the thread that creates the activity,
	 * which is the main thread.
	 */
	final Handler autoPlayHandler = new Handler();
	final AutoPlayTask autoPlayRunnable = new AutoPlayTask(this);
	final int[] autoPlayDelays = { 500, 1000, 2000, 4000 };
	/**
	 * Index into autoPlayDelays. It starts at 1, the second delay, and the speed dialog stores the
	 * chosen row's index here.
	 */
	int autoPlaySpanIndex = 1;
	/** Auto play is running. */
	boolean autoPlaying;
	/** In try play the computer answers. */
	boolean pendingAutoPlay;
	/** The start-up screen's load: the file browser opens files for review. */
	boolean replayMode;
	/**
	 * Set by saveToPath as soon as a save is queued.
	 */
	boolean gameSaved;
	boolean autoCloseForm = true;

	/**
	 * Built on first use by createNewGameDialog; showNewGameDialog needs it built first, which
	 * deleteAutoSave makes sure of.
	 */
	Dialog newGameDialog;
	String defaultSaveName;
	String currentPath;
	String currentFileName;
	String loadedPath;
	/**
	 * Rebuilt by listDirectory: index 0 is always the parent entry "..", then the subfolders, then
	 * the .sgf files.
	 */
	final List filePaths = GoSets.newList();

	/**
	 * Copies of the game's canUndo and canRedo, refreshed by updateMenuState.
	 */
	boolean undoEnabled;
	boolean redoEnabled;
	CharSequence noUndoHintText;
	CharSequence noRedoHintText;

	/**
	 * The "game" preferences file holds the last new-game settings. It is separate from the
	 * "settings" file that Engine uses.
	 */
	private SharedPreferences preferences;
	private TextView moveText;
	private TextView captureText;
	private TextView pointText;
	private TextView waitText;
	private TextView scoreText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		AppState.activity = this;
		// Has to be set before any layout with a BoardView is inflated; showStartUpScreen, the
		// first setContentView, comes only at the end of onCreate.
		AppState.resources = getResources();
		engine = new Engine(this);
		preferences = getSharedPreferences("game", MODE_PRIVATE);
		defaultSaveName = getString(R.string.defaultSaveName);
		noUndoHintText = getText(R.string.noUndoHint);
		noRedoHintText = getText(R.string.noRedoHint);
		// On first run no keys exist, so the GameInfo defaults stay: size 9, no handicap, komi
		// 6.5, player black.
		gameInfo = prepareNewGame(new GameInfo());

		uiHandler = new MessageHandler(this);
		gameThread = new HandlerThread("game");
		// The thread is started before getLooper, which waits until the thread's Looper exists.
		gameThread.start();
		gameHandler = new LooperHandler(this, gameThread.getLooper());
		// Built after both handlers exist; sendAction and startGame rely on AppState.controller
		// being set.
		AppState.controller = new Controller(getResources(), gameHandler, uiHandler);
		showStartUpScreen();
	}

	@Override
	protected void onDestroy() {
		// Pending auto-play steps are dropped so none runs after destruction. quit then stops the
		// game Looper and discards messages not yet handled.
		autoPlayHandler.removeCallbacks(autoPlayRunnable);
		gameThread.quit();
		super.onDestroy();
	}

	/**
	 * Returns the toast without showing it; the caller calls show().
	 */
	static Toast makeCenteredToast(Context context, String text) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	/** Drops the characters that a file name cannot hold. */
	static String sanitizeFileName(String name) {
		// Removes backslash, slash, colon, asterisk, question mark, double quote, angle brackets,
		// pipe and the control characters 0 to 31. For example "a/b:c?" becomes "abc", and a name
		// made only of such characters becomes empty.
		return name.replaceAll("[\\\\/:*?\"<>|\\x00-\\x1f]", "");
	}

	void sendAction(BoardAction action, Object obj) {
		// arg1 and arg2 stay 0. Controller.handleMessage ignores any code that matches no
		// BoardAction.
		gameHandler.obtainMessage(action.code, obj).sendToTarget();
	}

	/* ---- Screens ---- */

	void showStartUpScreen() {
		// stopAutoPlay looks for the auto-play button and skips the label when the current layout
		// lacks it, so it can run from any screen.
		stopAutoPlay();
		setContentView(R.layout.startup);
		bindButton(R.id.startUpViewbtnnewgame, new NewGameClickListener(this));
		bindButton(R.id.startUpViewbtnload, new ShowBoardClickListener(this));
		bindButton(R.id.startUpViewbtnsound, new SoundToggleClickListener(this));
		bindButton(R.id.startUpViewbtnmenu, new OptionsMenuClickListener(this));
		((Button) findViewById(R.id.startUpViewbtnsound)).setText(engine.soundSetting == 1
				? R.string.startUpView_btn_sound_on : R.string.startUpView_btn_sound_off);
	}

	private Button bindButton(int id, View.OnClickListener listener) {
		Button button = findViewById(id);
		button.setOnClickListener(listener);
		// Each bound button also gets a ButtonTouchListener next to its click listener.
		button.setOnTouchListener(new ButtonTouchListener(this));
		return button;
	}

	/** Wires the game screen after setContentView. */
	void bindGameViews() {
		// The root that the board paints its background on is taken from the newly set layout.
		AppState.contentView = findViewById(android.R.id.content);
		ScoreView scoreView = findViewById(R.id.scoreView);
		scoreView.gestureDetector = new GestureDetector(this, new FlingListener(this));
		moveText = findViewById(R.id.moveText);
		captureText = findViewById(R.id.captureText);
		pointText = findViewById(R.id.pointText);
		waitText = findViewById(R.id.waitText);
		scoreText = findViewById(R.id.scoreText);
		bindButton(R.id.pass, new PassClickListener(this));
		bindButton(R.id.undo, new UndoClickListener(this));
		bindButton(R.id.redo, new RedoClickListener(this));
		bindButton(R.id.undoAll, new UndoAllClickListener(this));
		bindButton(R.id.redoAll, new RedoAllClickListener(this));
		Button autoPlay = findViewById(R.id.autoPlay);
		bindButton(R.id.autoPlay, new AutoPlayToggleListener(this, autoPlay));
		bindButton(R.id.tryPlay, new TryPlayToggleListener(this, findViewById(R.id.tryPlay), autoPlay));
		bindButton(R.id.saveProgress, new ActionClickListener(this));
		bindButton(R.id.newGame, new ContinueGameClickListener(this));
		bindButton(R.id.back, new MenuClickListener(this));
		bindButton(R.id.menu, new OptionsMenuClickListener(this));
		// Each game screen starts outside review: GameInfo.replayMode is cleared, the review
		// buttons are disabled, and auto play and try play end.
		onSgfModeChanged(false);
		if (adLayout != null) {
			// Posted, so ShowViewTask runs only after the current main-thread work that set up
			// this layout has finished.
			uiHandler.post(new ShowViewTask(this));
		}
	}

	private void showGameLayout() {
		// Cleared first so that a banner from an earlier layout is never kept once the plain
		// layout is chosen.
		adLayout = null;
		if (engine.adsEnabled()) {
			setContentView(R.layout.main);
			adLayout = findViewById(R.id.ad1);
			if (adLayout != null) {
				adLayout.setSubutilListener(this);
			}
		} else {
			setContentView(R.layout.main_clear);
		}
		bindGameViews();
	}

	/** Opens the game screen for the file at loadedPath, reviewed from its start. */
	void initGameView() {
		showGameLayout();
		// Has to follow showGameLayout, because bindGameViews clears GameInfo.replayMode through
		// onSgfModeChanged(false).
		GameInfo.replayMode = true;
		setReplayEnabled(true);
		uiHandler.post(new SetLoadedSgfRunnable(this, uiHandler));
	}

	void loadFromStart() {
		// With no unsaved moves the start-up screen comes back at once, without the dialog.
		if (!GameInfo.saveRequested) {
			showStartUpScreen();
			return;
		}
		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.mainView_dialog_save_progress_title)
				.setMessage(R.string.mainView_dialog_save_progress)
				.setPositiveButton(R.string.mainView_dialog_save_progress_btn_yes, new DialogYesClickListener(this))
				.setNegativeButton(R.string.mainView_dialog_save_progress_btn_no, new ResetDialogClickListener(this))
				.setNeutralButton(android.R.string.cancel, new DialogDismissClickListener(this))
				.create();
		// Saved, or not to be saved: back to the start-up screen.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface d) {
				// Runs after whichever button closed the dialog. The screen changes only if
				// saveRequested is cleared by then, as saveToPath does; the cancel button leaves
				// it set, so the game screen stays.
				if (!GameInfo.saveRequested) {
					showStartUpScreen();
				}
			}
		});
		dialog.show();
	}

	/* ---- New game ---- */

	GameInfo getGameInfo() {
		return gameInfo;
	}

	/** Fills the game with the settings of the last new game. */
	GameInfo prepareNewGame(GameInfo game) {
		// Each key falls back to the game's current field, so missing keys keep the GameInfo
		// defaults.
		game.boardSize = preferences.getInt("boardSize", game.boardSize);
		game.handicap = preferences.getInt("handicap", game.handicap);
		game.komi = preferences.getFloat("komi", game.komi);
		game.playerColor = preferences.getBoolean("playerColor", game.playerColor);
		return game;
	}

	GameInfo savePreferences(GameInfo game) {
		// apply() updates the in-memory preferences at once and writes them to disk in the
		// background.
		preferences.edit().putInt("boardSize", game.boardSize).putInt("handicap", game.handicap)
				.putFloat("komi", game.komi).putBoolean("playerColor", game.playerColor).apply();
		return game;
	}

	/** Makes the game current; with start true, starts it on the game thread. */
	void setGame(GameInfo game, Boolean start) {
		gameInfo = game;
		// Boolean.TRUE.equals treats a null start the same as false.
		if (Boolean.TRUE.equals(start)) {
			// Index -1 asks for a new game, or for the file at sgfPath; the Controller asks which
			// game to load when the file holds several.
			AppState.controller.startGame(game, -1);
		}
	}

	void createNewGameDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.newGameTitle);
		dialog.setContentView(R.layout.new_game_dialog);
		// The two arrays run in parallel, and index i is also passed as the GameSetting kind. The
		// order therefore has to stay size, handicap, komi, colour, matching constants 0 to 3.
		int[] spinners = { R.id.sizeSpinner, R.id.handicapSpinner, R.id.komiSpinner, R.id.colorSpinner };
		int[] entries = { R.array.boardSizes, R.array.handicaps, R.array.komis, R.array.colors };
		GameSetting[] settings = new GameSetting[spinners.length];
		Map handlers = GoSets.newLookupMap(spinners.length);
		GameInfo saved = prepareNewGame(new GameInfo());
		for (int i = 0; i < spinners.length; i++) {
			String[] values = getResources().getStringArray(entries[i]);
			settings[i] = new GameSetting(i, values);
			Spinner spinner = dialog.findViewById(spinners[i]);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, values);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			// indexOf compares String.valueOf of the stored value with the entries. A stored komi
			// of 6.5 matches only the entry "6.5", and a value with no matching entry selects
			// entry 0.
			int selected = Math.max(0, settings[i].indexOf(saved));
			settings[i].selected = selected;
			spinner.setSelection(selected);
			handlers.put(spinner, settings[i]);
		}
		SelectionListener listener = new SelectionListener(this, handlers, settings);
		for (Object spinner : handlers.keySet()) {
			((Spinner) spinner).setOnItemSelectedListener(listener);
		}
		dialog.findViewById(R.id.newGameOk).setOnClickListener(new NewGameConfirmListener(this, settings, dialog));
		newGameDialog = dialog;
	}

	void showNewGameDialog() {
		newGameDialog.show();
	}

	/* ---- Autosave ---- */

	File getSaveDirectory() {
		File base = getExternalFilesDir(null);
		// getExternalFilesDir can return null when shared storage is unavailable; the app's
		// internal files folder is used then. mkdirs runs on every call.
		File directory = new File(base != null ? base : getFilesDir(), "sgf");
		directory.mkdirs();
		return directory;
	}

	String getSgfExtension() {
		return ".sgf";
	}

	private File autoSaveFile() {
		return new File(getSaveDirectory(), defaultSaveName + getSgfExtension());
	}

	boolean hasAutoSave() {
		return autoSaveFile().exists();
	}

	void saveGameState() {
		// Goes through saveToPath, so an autosave also clears saveRequested and shows the saved
		// message.
		saveToPath(autoSaveFile().getAbsolutePath());
	}

	void confirmContinueProgress() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.continueProgressTitle)
				.setMessage(R.string.continueProgressMessage)
				.setPositiveButton(R.string.continueProgressContinue, new ContinueProgressClickListener(this))
				.setNeutralButton(R.string.continueProgressNewGame, new RestartGameClickListener(this))
				.setNegativeButton(R.string.continueProgressDelete, new RestartClickListener(this))
				.show();
	}

	/** Deletes the autosave and offers a new game. */
	void deleteAutoSave() {
		// The delete result is not checked, and the new-game dialog opens either way.
		autoSaveFile().delete();
		if (newGameDialog == null) {
			createNewGameDialog();
		}
		showNewGameDialog();
	}

	/* ---- Saving ---- */

	/**
	 * The save form. Without a name, SAVE_FORM_CURRENT suggests one made of the date and time,
	 * and SAVE_FORM_WITHOUT_DATE leaves the field empty.
	 */
	void showSaveForm(SaveMenuMode mode, String name, String title) {
		EditText nameField = new EditText(this);
		nameField.setSingleLine();
		if (name == null && mode == SaveMenuMode.SAVE_FORM_CURRENT) {
			name = timestamp();
		}
		nameField.setText(name == null ? "" : name);
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setView(nameField)
				.setIcon(R.drawable.saveLoadMenuIcon)
				.setPositiveButton(R.string.menuSaveLabel,
						new SaveFileClickListener(this, nameField, getResources(), getSgfExtension()))
				.setNegativeButton(android.R.string.cancel, null);
		if (title != null) {
			builder.setTitle(title);
		} else {
			builder.setTitle(R.string.menuSaveLabel);
		}
		builder.show();
	}

	private static String timestamp() {
		// Locale.US keeps the digits ASCII on any device locale; the result is 15 characters,
		// eight date digits, an underscore and six time digits.
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	void saveToPath(String path) {
		// Only queues the write. The flags are set and the message is shown right away, before the
		// game thread writes the file, whatever Controller.save then returns.
		sendAction(BoardAction.SAVE_GAME, path);
		gameSaved = true;
		GameInfo.saveRequested = false;
		showMessage(getString(R.string.savedMessage, path));
	}

	void saveWithTimestamp() {
		saveToPath(new File(getSaveDirectory(), timestamp() + getSgfExtension()).getAbsolutePath());
	}

	/** Shows the message with an OK button; callers may add a dismiss listener. */
	AlertDialog showMessage(String message) {
		AlertDialog dialog = new AlertDialog.Builder(this).setMessage(message)
				.setPositiveButton(android.R.string.ok, new NoOpClickListener(this)).create();
		dialog.show();
		return dialog;
	}

	void showToast(CharSequence text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	void shareFile(Uri uri) {
		// The file is handed on by its file: URI.
		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("application/x-go-sgf");
		send.putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(send, getString(R.string.menuShare)));
	}

	/* ---- Loading ---- */

	void showSelectScreen() {
		stopAutoPlay();
		setContentView(R.layout.file_browser);
		ListView list = findViewById(R.id.fileList);
		list.setOnItemClickListener(new FileItemClickListener(this));
		list.setOnItemLongClickListener(new FileItemLongClickListener(this));
		// The browser always opens in the app's save folder, whatever folder was browsed before.
		currentPath = getSaveDirectory().getAbsolutePath();
		listDirectory(currentPath);
	}

	/**
	 * Lists the folder: its parent first, then its folders and SGF files by name. Throws when the
	 * folder cannot be read.
	 */
	void listDirectory(String path) {
		File directory = new File(path);
		// listFiles returns null when the path is not a readable folder.
		File[] files = directory.listFiles();
		if (files == null) {
			throw new SecurityException("Permission denied: " + path);
		}
		// File's natural order compares whole path names.
		Arrays.sort(files);
		filePaths.clear();
		filePaths.add(new File(directory, "..").getPath());
		for (File file : files) {
			if (file.isDirectory()) {
				filePaths.add(file.getPath());
			}
		}
		for (File file : files) {
			// The extension check is case-sensitive, so a file named GAME.SGF is not listed.
			if (file.isFile() && file.getName().endsWith(getSgfExtension())) {
				filePaths.add(file.getPath());
			}
		}
		((TextView) findViewById(R.id.pathText)).setText(path);
		((ListView) findViewById(R.id.fileList)).setAdapter(new FileBrowserAdapter(this, filePaths));
	}

	/** Asks which game of the file's collection to load. */
	void showLoadDialog() {
		List names = gameInfo.collectionNames;
		// collectionNames is filled by Controller.loadGame when a file holds more than one game.
		String[] items = (String[]) names.toArray(new String[names.size()]);
		final Dialog dialog = new Dialog(this);
		dialog.setTitle(R.string.chooseGameTitle);
		dialog.setContentView(R.layout.collection_dialog);
		Button ok = dialog.findViewById(R.id.collectionOk);
		// Starts disabled and is handed to SelectionClickListener.
		ok.setEnabled(false);
		Set rows = GoSets.newSet();
		// A one-element holder shared by the adapter, the selection listener and the OK listener,
		// so all three see the same chosen name.
		String[] selected = new String[1];
		Map nameByButton = GoSets.newLookupMap(items.length);
		((ListView) dialog.findViewById(R.id.collectionList)).setAdapter(new FileListAdapter(this, this,
				R.layout.load_game_list_entry, items, getLayoutInflater(), rows,
				new SelectionClickListener(this, ok, rows, selected, nameByButton), selected, nameByButton));
		ok.setOnClickListener(new CollectionListClickListener(this, dialog, names, selected));
		dialog.findViewById(R.id.collectionCancel).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.setOnCancelListener(new LoadCancelListener(this, dialog, gameInfo));
		dialog.show();
	}

	/* ---- Moves ---- */

	void undoMove() {
		sendAction(BoardAction.UNDO_MOVE, null);
	}

	void redoMove() {
		sendAction(BoardAction.REDO_MOVE, null);
	}

	void handlePass(GameInfo.Passed pass) {
		// The Passed instance is sent as it is; the Controller tells a computer pass from a player
		// pass by which instance it is.
		sendAction(BoardAction.PLAY_MOVE, pass);
	}

	String getPassText(boolean computer) {
		return getString(computer ? R.string.computerPass : R.string.playerPass);
	}

	/* The board's events. */

	void onPointSelected(boolean blackToMove, String coordinates) {
		pointText.setText(coordinates);
	}

	void onPointCleared(Point point) {
		engine.playSound(1);
		// A copy is sent, because the view maps the Points it holds in place and the game thread
		// must not see those changes.
		sendAction(BoardAction.PLAY_MOVE, new Point(point));
	}

	void onZoomToggled(boolean zoomed) {
		sendAction(BoardAction.DRAW_BOARD, null);
	}

	/** The review buttons for the mode; auto play and try play end. */
	void onSgfModeChanged(boolean sgfMode) {
		// Sets the static flag directly, without the redraw that Controller.setReplayMode posts.
		GameInfo.replayMode = sgfMode;
		setReplayEnabled(sgfMode);
		stopAutoPlay();
		// In a loaded game, clearing this makes the Controller's computerPlays() false, so the
		// computer stops answering.
		pendingAutoPlay = false;
		((Button) findViewById(R.id.tryPlay)).setText(R.string.mainView_btn_tryplay);
	}

	/** The board's surface is ready: the controller sizes and draws the board after it. */
	void layoutScoreViews(int width, int height) {
		// Captured now: the Controller draws only while the view it got is still
		// AppState.boardView, so a view replaced before the post runs is not drawn.
		final BoardView view = AppState.boardView;
		uiHandler.post(new Runnable() {
			public void run() {
				sendAction(BoardAction.INIT_BOARD, view);
			}
		});
	}

	void setPlayerTurn(boolean playerTurn) {
		AppState.boardView.setLocked(!playerTurn);
		sendAction(BoardAction.DRAW_BOARD, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Present only on the game screen; on other screens the keys fall through to super.
		BoardView board = findViewById(R.id.boardView);
		if (board != null) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
				board.moveCursor(-1, 0);
				return true;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				board.moveCursor(1, 0);
				return true;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up lowers y because row 0 is the top line: on a 9x9 board, y 5 is row 4 in
				// BoardCoordinates.format.
				board.moveCursor(0, -1);
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				board.moveCursor(0, 1);
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				board.flushPendingTouch();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/* ---- The controller's answers ---- */

	void showMoveText(boolean black, String text) {
		moveText.setText(text == null ? ""
				: getString(R.string.moveTextFormat, getString(black ? R.string.black : R.string.white), text));
	}

	void setCaptures(int black, int white) {
		captureText.setText(getString(R.string.capturesFormat, black, white));
	}

	void setPassMenuEnabled(Boolean enabled) {
		View pass = findViewById(R.id.pass);
		if (pass != null) {
			// The Boolean is unboxed, so it has to be non-null.
			pass.setEnabled(enabled);
		}
	}

	/** A text while the computer thinks; null hides it. */
	void showProgress(String text) {
		waitText.setText(text);
		// GONE also frees the space the text takes while hidden.
		waitText.setVisibility(text == null ? View.GONE : View.VISIBLE);
	}

	void updateScoreBoard(int black, int white, Object result) {
		// Controller.moved sends the score each time it runs on a game that two passes ended, so
		// this can run more than once for one game.
		String text = getString(R.string.scoreFormat, black, white, result);
		scoreText.setText(text);
		showMessage(text);
	}

	/** What can be undone and redone; auto play stops at the last move. */
	void updateMenuState(GameInfo game) {
		// A reply that arrives after the screen has changed finds no undo button and is ignored.
		if (game == null || findViewById(R.id.undo) == null) {
			return;
		}
		undoEnabled = game.canUndo;
		redoEnabled = game.canRedo;
		findViewById(R.id.undo).setEnabled(undoEnabled);
		findViewById(R.id.undoAll).setEnabled(undoEnabled);
		findViewById(R.id.redo).setEnabled(redoEnabled);
		findViewById(R.id.redoAll).setEnabled(redoEnabled);
		// Auto play stops once there is no move left to redo.
		if (autoPlaying && !redoEnabled) {
			stopAutoPlay();
		}
	}

	/** The review buttons: auto play and try play. */
	void setReplayEnabled(boolean enabled) {
		findViewById(R.id.autoPlay).setEnabled(enabled);
		findViewById(R.id.tryPlay).setEnabled(enabled);
	}

	private void stopAutoPlay() {
		autoPlayHandler.removeCallbacks(autoPlayRunnable);
		autoPlaying = false;
		Button autoPlay = findViewById(R.id.autoPlay);
		if (autoPlay != null) {
			autoPlay.setText(R.string.mainView_btn_auto_play);
		}
	}

	/* ---- Options menu ---- */

	/** Each screen has its own menu items. */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Makes the menu be prepared again for the new layout.
		invalidateOptionsMenu();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.options, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The game screen is recognised by its board view being in the current layout.
		boolean inGame = findViewById(R.id.boardView) != null;
		int[] gameItems = { R.id.menuSave, R.id.menuSaveTimestamp, R.id.menuTerritory, R.id.menuShare, R.id.menuRestart };
		for (int id : gameItems) {
			menu.findItem(id).setVisible(inGame);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The click sound plays for every item, including items handed on to super.
		engine.playSound(1);
		int id = item.getItemId();
		if (id == R.id.menuSave) {
			// Without a current file name, showSaveForm suggests a timestamp.
			showSaveForm(SaveMenuMode.SAVE_FORM_CURRENT, currentFileName, null);
		} else if (id == R.id.menuSaveTimestamp) {
			saveWithTimestamp();
		} else if (id == R.id.menuLoad) {
			// Marks the browser as opening files for review.
			replayMode = true;
			showSelectScreen();
		} else if (id == R.id.menuTerritory) {
			sendAction(BoardAction.SHOW_TERRITORY, null);
		} else if (id == R.id.menuShare) {
			String name = currentFileName != null ? currentFileName : timestamp();
			// The Controller shares the file only if saving it to this path succeeded.
			sendAction(BoardAction.SHARE_GAME, new File(getSaveDirectory(), name + getSgfExtension()).getAbsolutePath());
		} else if (id == R.id.menuRestart) {
			if (GameInfo.sgfMode) {
				// In a loaded game the review state is set again before the Controller reloads the
				// file from its start.
				onSgfModeChanged(true);
			}
			sendAction(BoardAction.RESTART_GAME, null);
		} else if (id == R.id.menuSpeed) {
			new AlertDialog.Builder(this).setTitle(R.string.menuSpeed)
					.setSingleChoiceItems(R.array.autoPlaySpeeds, autoPlaySpanIndex, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// which is the index of the chosen row of autoPlaySpeeds.
							autoPlaySpanIndex = which;
							dialog.dismiss();
						}
					}).show();
		} else {
			return super.onOptionsItemSelected(item);
		}
		return true;
	}
}
