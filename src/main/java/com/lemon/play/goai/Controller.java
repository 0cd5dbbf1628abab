package com.lemon.play.goai;

import android.content.res.Resources;
import android.graphics.Point;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.lemon.go.prajna.R;
import com.lemon.play.goai.board.Board;
import com.lemon.play.goai.board.Board2;
import com.lemon.play.goai.sgf.SgfItem;
import com.lemon.play.goai.sgf.SgfNode;
import com.lemon.play.goai.sgf.SgfProperty;
import com.lemon.play.goai.sgf.SgfPropertyType;
import com.lemon.play.goai.sgf.SgfReader;
import com.lemon.play.goai.util.GoSets;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.List;
import java.util.Set;

/**
 * The game thread's side of the app. It keeps the Go rules and the move history, asks the engine
 * for the computer's moves, reads and writes SGF files and drives the BoardView. It answers the
 * UI thread with UiAction messages.
 */
class Controller {
	static final int EMPTY = 0;
	static final int BLACK = 1;
	static final int WHITE = 2;

	private static final int[][] STEPS = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };

	private final Resources resources;
	private final Handler gameHandler;
	private final Handler uiHandler;
	private final GoEngine engine = new GoEngine();

	private GameInfo game;
	private int size;
	/** Black plays the first move of the game's move list. */
	private boolean firstBlack = true;
	private final List setupBlack = GoSets.newList();
	private final List setupWhite = GoSets.newList();
	/** The loaded file's game tree; saving a reviewed game adds to it. */
	private SgfItem tree;
	/** The BoardView whose surface is ready. */
	private BoardView readyView;

	/* The position that the game's moves lead to, indexed [y][x]; rebuilt by rebuild(). */
	int[][] board = new int[0][0];
	private int koX = -1;
	private int koY = -1;
	int capturedByBlack;
	int capturedByWhite;

	Controller(Resources resources, Handler gameHandler, Handler uiHandler) {
		this.resources = resources;
		this.gameHandler = gameHandler;
		this.uiHandler = uiHandler;
	}

	/**
	 * Starts a game on the game thread: with index -1 a new game from the settings, or the file at
	 * sgfPath; with index >= 0 that game of the file's collection.
	 */
	void startGame(GameInfo gameInfo, int index) {
		BoardAction action = gameInfo.sgfPath != null ? BoardAction.LOAD_GAME : BoardAction.NEW_GAME;
		gameHandler.obtainMessage(action.code, index, 0, gameInfo).sendToTarget();
	}

	void setReplayMode(boolean replay) {
		GameInfo.replayMode = replay;
		// Posted through the UI thread, so the redraw comes after the caller has entered or left
		// try play.
		uiHandler.post(new Runnable() {
			public void run() {
				gameHandler.sendEmptyMessage(BoardAction.DRAW_BOARD.code);
			}
		});
	}

	void handleMessage(Message m) {
		BoardAction action = null;
		for (BoardAction a : BoardAction.values()) {
			if (a.code == m.what) {
				action = a;
			}
		}
		if (action == null) {
			return;
		}
		synchronized (game != null ? game : this) {
			switch (action) {
			case INIT_BOARD:
				readyView = (BoardView) m.obj;
				readyView.setZoom(false);
				refresh();
				break;
			case DRAW_BOARD:
				refresh();
				break;
			case NEW_GAME:
				newGame((GameInfo) m.obj);
				break;
			case LOAD_GAME:
				loadGame((GameInfo) m.obj, m.arg1);
				break;
			case PLAY_MOVE:
				playerMove((Point) m.obj);
				break;
			case UNDO_MOVE:
				undo();
				break;
			case REDO_MOVE:
				redo();
				break;
			case SAVE_GAME:
				save((String) m.obj);
				break;
			case RESTART_GAME:
				restart();
				break;
			case SHOW_TERRITORY:
				showTerritory();
				break;
			case SHARE_GAME:
				if (save((String) m.obj)) {
					send(UiAction.SHARE_GAME, 0, 0, Uri.fromFile(new File((String) m.obj)));
				}
				break;
			default:
				break;
			}
		}
	}

	private void send(UiAction action, int arg1, int arg2, Object obj) {
		uiHandler.obtainMessage(action.value, arg1, arg2, obj).sendToTarget();
	}

	void newGame(GameInfo gameInfo) {
		game = gameInfo;
		tree = null;
		size = gameInfo.boardSize;
		gameInfo.moves.clear();
		gameInfo.redoMoves.clear();
		setupBlack.clear();
		setupWhite.clear();
		setupBlack.addAll(handicapPoints(size, gameInfo.handicap));
		// After handicap stones white moves first.
		firstBlack = setupBlack.isEmpty();
		GameInfo.saveRequested = false;
		moved();
		computerMoveIfDue();
	}

	private void loadGame(GameInfo gameInfo, int index) {
		game = gameInfo;
		List trees = GoSets.newList();
		try (Reader in = new InputStreamReader(new FileInputStream(gameInfo.sgfPath), "UTF-8")) {
			trees = SgfReader.read(in);
		} catch (IOException e) {
			Log.w(MainActivity.logTag, "cannot read " + gameInfo.sgfPath, e);
		}
		if (trees.isEmpty() || ((SgfItem) trees.get(0)).getNode() == null) {
			newGame(gameInfo);
			return;
		}
		if (index < 0 && trees.size() > 1) {
			List names = GoSets.newList();
			for (int i = 0; i < trees.size(); i++) {
				names.add(gameName(((SgfItem) trees.get(i)).getNode(), i));
			}
			gameInfo.collectionNames = names;
			gameInfo.pendingLoad = true;
			send(UiAction.SHOW_COLLECTION_LIST, 0, 0, null);
			return;
		}
		gameInfo.pendingLoad = false;
		tree = (SgfItem) trees.get(Math.max(index, 0));
		SgfNode root = tree.getNode();
		size = Math.min(19, parseInt(root.getSingleValue(SgfPropertyType.SZ), 19));
		gameInfo.boardSize = size;
		gameInfo.handicap = parseInt(root.getSingleValue(SgfPropertyType.HA), 0);
		try {
			gameInfo.komi = Float.parseFloat(root.getSingleValue(SgfPropertyType.KM));
		} catch (RuntimeException noKomi) {
			gameInfo.komi = 0;
		}
		String playerName = resources.getString(R.string.playerName);
		if (playerName.equals(root.getSingleValue(SgfPropertyType.PW))) {
			gameInfo.playerColor = false;
		} else if (playerName.equals(root.getSingleValue(SgfPropertyType.PB))) {
			gameInfo.playerColor = true;
		}
		setupBlack.clear();
		setupWhite.clear();
		addPoints(setupBlack, root.getValues(SgfPropertyType.AB));
		addPoints(setupWhite, root.getValues(SgfPropertyType.AW));

		// The main line: each node's first child.
		List fileMoves = GoSets.newList();
		firstBlack = setupBlack.size() < 2 || !setupWhite.isEmpty();
		for (SgfNode node = next(root); node != null; node = next(node)) {
			String black = node.getSingleValue(SgfPropertyType.B);
			String white = node.getSingleValue(SgfPropertyType.W);
			if (black != null || white != null) {
				if (fileMoves.isEmpty()) {
					firstBlack = black != null;
				}
				fileMoves.add(toPoint(black != null ? black : white));
			}
		}
		gameInfo.moves.clear();
		gameInfo.redoMoves.clear();
		if (gameInfo.reviewLoaded) {
			gameInfo.redoMoves.addAll(fileMoves);
		} else {
			gameInfo.moves.addAll(fileMoves);
		}
		GameInfo.saveRequested = false;
		moved();
		computerMoveIfDue();
	}

	private static SgfNode next(SgfNode node) {
		List children = node.getChildren();
		if (children == null || children.isEmpty()) {
			return null;
		}
		SgfItem first = (SgfItem) children.get(0);
		return first instanceof SgfNode ? (SgfNode) first : first.getNode();
	}

	/** Numbered, so that names stay apart. */
	private static String gameName(SgfNode root, int i) {
		String name = root == null ? null : root.getSingleValue(SgfPropertyType.GN);
		if (name == null && root != null && root.getSingleValue(SgfPropertyType.PB) != null) {
			name = root.getSingleValue(SgfPropertyType.PB) + " - " + root.getSingleValue(SgfPropertyType.PW);
		}
		return (i + 1) + ". " + (name == null ? "" : name);
	}

	private static int parseInt(String value, int fallback) {
		try {
			return Integer.parseInt(value);
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	private void addPoints(List points, List values) {
		if (values != null) {
			for (Object value : values) {
				points.add(toPoint((String) value));
			}
		}
	}

	/** SGF coordinates: "cd" is x 2, y 3. An empty value, "tt" or a point off the board is a pass. */
	private Point toPoint(String value) {
		if (value.length() == 2) {
			int x = value.charAt(0) - 'a';
			int y = value.charAt(1) - 'a';
			if (x >= 0 && x < size && y >= 0 && y < size) {
				return new Point(x, y);
			}
		}
		return GameInfo.Passed.BY_PLAYER;
	}

	private static String toSgf(Point p) {
		return p instanceof GameInfo.Passed ? "" : "" + (char) ('a' + p.x) + (char) ('a' + p.y);
	}

	/**
	 * The handicap stones: the corners first, then the sides, and the centre for odd numbers.
	 */
	static List handicapPoints(int size, int handicap) {
		List points = GoSets.newList();
		if (handicap < 2) {
			return points;
		}
		int low = size < 13 ? 2 : 3;
		int high = size - 1 - low;
		int mid = size / 2;
		int[][] order = { { high, low }, { low, high }, { high, high }, { low, low }, { low, mid },
				{ high, mid }, { mid, low }, { mid, high } };
		int sides = handicap % 2 == 1 && handicap > 4 ? handicap - 1 : handicap;
		for (int i = 0; i < Math.min(sides, order.length); i++) {
			points.add(new Point(order[i][0], order[i][1]));
		}
		if (sides != handicap) {
			points.add(new Point(mid, mid));
		}
		return points;
	}

	/* ---- Rules ---- */

	/**
	 * Collects the chain at (x, y) into chain, when it is not null, and returns the number of its
	 * liberties.
	 */
	static int liberties(int[][] b, int x, int y, List chain) {
		final int n = b.length;
		final int colour = b[y][x];
		boolean[][] seen = new boolean[n][n];
		Set free = GoSets.newSet();
		List todo = GoSets.newList();
		todo.add(new Point(x, y));
		seen[y][x] = true;
		while (!todo.isEmpty()) {
			Point p = (Point) todo.remove(todo.size() - 1);
			if (chain != null) {
				chain.add(p);
			}
			for (int[] step : STEPS) {
				int nx = p.x + step[0], ny = p.y + step[1];
				if (nx < 0 || ny < 0 || nx >= n || ny >= n) {
					continue;
				}
				if (b[ny][nx] == EMPTY) {
					free.add(ny * n + nx);
				} else if (b[ny][nx] == colour && !seen[ny][nx]) {
					seen[ny][nx] = true;
					todo.add(new Point(nx, ny));
				}
			}
		}
		return free.size();
	}

	/**
	 * The opponent stones that a stone of the colour would capture on the empty point (x, y).
	 */
	static List captured(int[][] b, int x, int y, int colour) {
		final int n = b.length;
		List stones = GoSets.newList();
		b[y][x] = colour;
		for (int[] step : STEPS) {
			int nx = x + step[0], ny = y + step[1];
			if (nx >= 0 && ny >= 0 && nx < n && ny < n && b[ny][nx] == BLACK + WHITE - colour
					&& !stones.contains(new Point(nx, ny))) {
				List chain = GoSets.newList();
				if (liberties(b, nx, ny, chain) == 0) {
					stones.addAll(chain);
				}
			}
		}
		b[y][x] = EMPTY;
		return stones;
	}

	/** Empty, not the ko point, and not suicide. */
	boolean legal(int x, int y, int colour) {
		if (board[y][x] != EMPTY || (x == koX && y == koY)) {
			return false;
		}
		if (!captured(board, x, y, colour).isEmpty()) {
			return true;
		}
		board[y][x] = colour;
		boolean free = liberties(board, x, y, null) > 0;
		board[y][x] = EMPTY;
		return free;
	}

	/**
	 * Places a stone and removes what it captures. A single stone that captures a single stone
	 * and is left with one liberty makes the captured point a ko for the next move.
	 */
	boolean play(int x, int y, int colour) {
		if (!legal(x, y, colour)) {
			return false;
		}
		List taken = captured(board, x, y, colour);
		board[y][x] = colour;
		for (Object o : taken) {
			Point p = (Point) o;
			board[p.y][p.x] = EMPTY;
		}
		if (colour == BLACK) {
			capturedByBlack += taken.size();
		} else {
			capturedByWhite += taken.size();
		}
		koX = koY = -1;
		List own = GoSets.newList();
		if (taken.size() == 1 && liberties(board, x, y, own) == 1 && own.size() == 1) {
			Point p = (Point) taken.get(0);
			koX = p.x;
			koY = p.y;
		}
		return true;
	}

	private List legalPoints(int colour) {
		List points = GoSets.newList();
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				if (legal(x, y, colour)) {
					points.add(new Point(x, y));
				}
			}
		}
		return points;
	}

	private boolean isBlackMove(int index) {
		return (index % 2 == 0) == firstBlack;
	}

	/** Replays the setup and the moves into board, counting captures. */
	private void rebuild() {
		board = new int[size][size];
		capturedByBlack = capturedByWhite = 0;
		koX = koY = -1;
		for (Object o : setupBlack) {
			board[((Point) o).y][((Point) o).x] = BLACK;
		}
		for (Object o : setupWhite) {
			board[((Point) o).y][((Point) o).x] = WHITE;
		}
		List moves = game.moves;
		boolean playerMoved = false;
		for (int i = 0; i < moves.size(); i++) {
			Point p = (Point) moves.get(i);
			if (p instanceof GameInfo.Passed) {
				koX = koY = -1;
			} else {
				play(p.x, p.y, isBlackMove(i) ? BLACK : WHITE);
			}
			playerMoved |= isBlackMove(i) == game.playerColor;
		}
		game.blackToMove = isBlackMove(moves.size());
		game.moveCount = moves.size();
		game.canUndo = computerPlays() ? playerMoved : !moves.isEmpty();
		game.canRedo = !game.redoMoves.isEmpty();
	}

	private int colourToMove() {
		return game.blackToMove ? BLACK : WHITE;
	}

	/** Two passes in a row end the game. */
	private boolean ended() {
		List moves = game.moves;
		int n = moves.size();
		return n >= 2 && moves.get(n - 1) instanceof GameInfo.Passed
				&& moves.get(n - 2) instanceof GameInfo.Passed;
	}

	/** The computer answers, unless a loaded game is reviewed without try play. */
	private boolean computerPlays() {
		return !GameInfo.replayMode
				&& (!GameInfo.sgfMode || (AppState.activity != null && AppState.activity.pendingAutoPlay));
	}

	private boolean isPlayerTurn() {
		return game != null && !game.pendingLoad && !ended() && !GameInfo.replayMode
				&& game.blackToMove == game.playerColor;
	}

	private static boolean sameMove(Point a, Point b) {
		return (a instanceof GameInfo.Passed) == (b instanceof GameInfo.Passed) && a.equals(b);
	}

	/** A move that follows the redo line keeps the rest of it; any other move drops it. */
	private void addMove(Point p) {
		List redo = game.redoMoves;
		if (!redo.isEmpty() && sameMove(p, (Point) redo.get(0))) {
			redo.remove(0);
		} else {
			redo.clear();
		}
		game.moves.add(p);
		GameInfo.saveRequested = true;
	}

	private void playerMove(Point p) {
		if (!isPlayerTurn()) {
			return;
		}
		if (!(p instanceof GameInfo.Passed) && !legal(p.x, p.y, colourToMove())) {
			draw();
			return;
		}
		addMove(p);
		if (readyView != null) {
			readyView.setZoom(false);
		}
		moved();
		computerMoveIfDue();
	}

	private void computerMoveIfDue() {
		if (game.pendingLoad || ended() || !computerPlays() || game.blackToMove == game.playerColor) {
			return;
		}
		send(UiAction.SHOW_WAIT_PROGRESS, 0, 0, resources.getString(R.string.computerThinking));
		List moves = game.moves;
		boolean opponentPassed = !moves.isEmpty() && moves.get(moves.size() - 1) instanceof GameInfo.Passed;
		Point move = engine.chooseMove(board, legalPoints(colourToMove()), colourToMove(), opponentPassed);
		addMove(move == null ? GameInfo.Passed.BY_COMPUTER : move);
		send(UiAction.SHOW_WAIT_PROGRESS, 0, 0, null);
		moved();
	}

	private void undo() {
		if (game == null || !game.canUndo) {
			return;
		}
		// Against the computer, steps back to the player's own turn.
		boolean toPlayer = computerPlays();
		int last;
		do {
			last = game.moves.size() - 1;
			game.redoMoves.add(0, game.moves.remove(last));
		} while (toPlayer && last > 0 && isBlackMove(last) != game.playerColor);
		moved();
	}

	private void redo() {
		if (game == null || game.redoMoves.isEmpty()) {
			return;
		}
		// Against the computer, steps forward to the player's own turn.
		do {
			game.moves.add(game.redoMoves.remove(0));
		} while (computerPlays() && !game.redoMoves.isEmpty()
				&& isBlackMove(game.moves.size()) != game.playerColor);
		moved();
		computerMoveIfDue();
	}

	private void restart() {
		if (game == null) {
			return;
		}
		if (GameInfo.sgfMode && game.sgfPath != null) {
			// A loaded game starts again from the file, reviewed from its start.
			GameInfo.replayMode = true;
			game.reviewLoaded = true;
			send(UiAction.START_SGF_GAME, 0, 0, game);
		} else {
			newGame(game);
		}
	}

	/* ---- Updates for the UI ---- */

	private void refresh() {
		if (game != null && !game.pendingLoad) {
			moved();
		}
	}

	/** Rebuilds the position and tells the UI and the board about it. */
	private void moved() {
		rebuild();
		List moves = game.moves;
		String text = null;
		if (!moves.isEmpty()) {
			Point last = (Point) moves.get(moves.size() - 1);
			text = last instanceof GameInfo.Passed
					? resources.getString(last == GameInfo.Passed.BY_COMPUTER ? R.string.computerPass : R.string.playerPass)
					: BoardCoordinates.format(last, size);
		}
		send(UiAction.SHOW_MOVE, game.blackToMove ? 0 : 1, 0, text);
		send(UiAction.SHOW_CAPTURES, capturedByBlack, capturedByWhite, null);
		send(UiAction.ENABLE_PASS_MENU, 0, 0, isPlayerTurn());
		send(UiAction.ENABLE_UNDO_MENU, 0, 0, game);
		if (ended()) {
			sendScore();
		}
		draw();
	}

	/** New Points for the points of the grid, [y][x], that hold the value. */
	private List pointsOf(int[][] grid, int value) {
		List points = GoSets.newList();
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				if (grid[y][x] == value) {
					points.add(new Point(x, y));
				}
			}
		}
		return points;
	}

	/** The owner of each point, [y][x]: 1 black, 2 white, 0 open. */
	private int[][] estimate() {
		Board.boardSize = size;
		Board position = new Board();
		position.loadPositions(pointsOf(board, BLACK), pointsOf(board, WHITE));
		return new Board2(position).estimate(position);
	}

	/**
	 * Each side scores the points the estimate gives it that its own stones do not fill, and its
	 * captures; white adds the komi.
	 */
	void sendScore() {
		int[][] owner = estimate();
		int black = capturedByBlack, white = capturedByWhite;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				if (owner[y][x] == BLACK && board[y][x] != BLACK) {
					black++;
				} else if (owner[y][x] == WHITE && board[y][x] != WHITE) {
					white++;
				}
			}
		}
		float lead = black - white - game.komi;
		String result = lead > 0 ? resources.getString(R.string.blackWins, lead)
				: lead < 0 ? resources.getString(R.string.whiteWins, -lead) : resources.getString(R.string.drawResult);
		send(UiAction.SHOW_SCORE, black, white, result);
	}

	private void showTerritory() {
		if (game == null || readyView != AppState.boardView || readyView == null) {
			return;
		}
		int[][] owner = estimate();
		readyView.drawDimmedMoves(pointsOf(owner, BLACK), pointsOf(owner, WHITE), false);
		readyView.repaint();
	}

	/**
	 * Draws the position, the history (latest first, gone stones as null) and the redo moves.
	 * The view maps the Points it gets in place, so each is a fresh copy.
	 */
	private void draw() {
		BoardView view = readyView;
		if (view == null || view != AppState.boardView) {
			return;
		}
		if (view.boardSize != size) {
			Board.boardSize = size;
			view.setBoardSize(size);
		}
		List moves = game.moves;
		List history = GoSets.newList();
		for (int i = moves.size() - 1; i >= 0; i--) {
			Point p = (Point) moves.get(i);
			if (p instanceof GameInfo.Passed) {
				history.add(p);
			} else {
				history.add(board[p.y][p.x] == (isBlackMove(i) ? BLACK : WHITE) ? new Point(p) : null);
			}
		}
		List redo = null;
		if (!GameInfo.sgfMode || game.showLoadedMoves) {
			redo = GoSets.newList();
			// Labels run from A to Z.
			for (int i = 0; i < Math.min(26, game.redoMoves.size()); i++) {
				Point p = (Point) game.redoMoves.get(i);
				redo.add(p instanceof GameInfo.Passed ? p : new Point(p));
			}
		}
		view.drawBoard(pointsOf(board, BLACK), pointsOf(board, WHITE), history, redo, moves.size() - 1, !game.blackToMove);
		boolean turn = isPlayerTurn();
		view.setLegalMoves(turn ? legalPoints(colourToMove()) : null);
		view.setLocked(!turn);
	}

	/* ---- Files ---- */

	/**
	 * Writes the game as SGF. A reviewed game keeps its file's tree, and moves off its lines
	 * become variations; any other game is written afresh.
	 */
	private boolean save(String path) {
		if (game == null) {
			return false;
		}
		SgfItem out = GameInfo.sgfMode ? tree : null;
		SgfNode node;
		if (out == null) {
			out = new SgfItem(null);
			node = new SgfNode(out, new SgfProperty(SgfPropertyType.FF, "4"));
			node.addProperty(new SgfProperty(SgfPropertyType.GM, "1"));
			node.addProperty(new SgfProperty(SgfPropertyType.SZ, String.valueOf(size)));
			node.addProperty(new SgfProperty(SgfPropertyType.KM, String.valueOf(game.komi)));
			if (game.handicap > 0) {
				node.addProperty(new SgfProperty(SgfPropertyType.HA, String.valueOf(game.handicap)));
			}
			String player = resources.getString(R.string.playerName);
			String computer = resources.getString(R.string.computerName);
			node.addProperty(new SgfProperty(SgfPropertyType.PB, game.playerColor ? player : computer));
			node.addProperty(new SgfProperty(SgfPropertyType.PW, game.playerColor ? computer : player));
			for (Object p : setupBlack) {
				node.addProperty(new SgfProperty(SgfPropertyType.AB, toSgf((Point) p)));
			}
			for (Object p : setupWhite) {
				node.addProperty(new SgfProperty(SgfPropertyType.AW, toSgf((Point) p)));
			}
		} else {
			node = out.getNode();
		}
		List moves = game.moves;
		for (int i = 0; i < moves.size(); i++) {
			node = node.findOrAddChild(new SgfProperty(isBlackMove(i) ? SgfPropertyType.B : SgfPropertyType.W,
					toSgf((Point) moves.get(i))));
		}
		File file = new File(path);
		file.getParentFile().mkdirs();
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
			out.write(writer);
			return true;
		} catch (IOException e) {
			Log.w(MainActivity.logTag, "cannot write " + path, e);
			return false;
		}
	}
}
