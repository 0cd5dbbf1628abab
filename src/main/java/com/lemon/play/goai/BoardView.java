package com.lemon.play.goai;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.PathShape;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.lemon.go.prajna.R;
import com.lemon.play.goai.util.GoSets;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Renders the board into boardBitmap and copies it to the surface. Cursor updates lock only small
 * rectangles and restore them from that bitmap. Most methods map the given Points to screen
 * coordinates in place, so a Point must not be mapped twice.
 */
public class BoardView extends SurfaceView implements SurfaceHolder.Callback {

	/* Paints for the different drawing operations. */
	private static final Paint copyPaint = new Paint();
	static {
		// SRC replaces destination pixels, alpha included, so a copy from boardBitmap fully
		// overwrites what was there.
		copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
	}
	private static final Paint overlayPaint = new Paint();
	static {
		// SRC_ATOP draws only where the destination already has alpha and keeps that alpha, so
		// stones and texture never paint into transparent areas.
		overlayPaint
				.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
	}
	/**
	 * These copies are taken at class initialisation, so later settings change only the copy.
	 */
	private static final Paint movingStonePaint = new Paint(overlayPaint);
	private static final Paint crossCursorPaint = new Paint(copyPaint);
	private static final Paint labelPaint = new Paint(overlayPaint);
	static {
		labelPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		labelPaint.setTextAlign(Paint.Align.CENTER);
		labelPaint.setStrokeWidth(8);
	}
	private static final Paint boardTexturePaint = new Paint(overlayPaint);
	private static final Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;

	/* Bitmaps for storing partial renderings of the board. */
	private Bitmap boardBitmap;
	private Bitmap blackStoneBitmap;
	private Bitmap whiteStoneBitmap;
	private Bitmap blackStoneZoomBitmap;
	private Bitmap whiteStoneZoomBitmap;
	private Bitmap whiteMarkerBitmap;
	private Bitmap blackMarkerBitmap;
	private Bitmap whiteMarkerZoomBitmap;
	private Bitmap blackMarkerZoomBitmap;
	private Bitmap crossMarkerBitmap;
	private Bitmap crossMarkerZoomBitmap;

	/** Resources that are reused during each repaint. */
	private BitmapDrawable backgroundDrawable;
	private PathShape gridShape;
	private PathShape starPointShape;
	/** Positions of the column labels above and below the board. */
	private float[] labelXPositions;
	private float[] labelYPositions;

	/**
	 * The size of the board's surface, in pixels.
	 */
	private int boardWidth, boardHeight;

	/** The size of the game board, in number of intersections. */
	int boardSize;

	/** The distance between adjacent intersections, in pixels. */
	private float cellSize;
	/** The distance between the corner and the boards edge. */
	private float marginSize;
	/** The margin reserved for index labels. */
	private float labelMargin;
	/** The cell size and the margin, as integers. */
	private int cellSizePx, marginPx;

	/** The origin of the screen coordinates of the board's intersections. */
	int offsetXPx, offsetYPx;

	/** The offset of the square board area within the surface. */
	private int offsetX, offsetY;

	/** The size of a field at them moment, in pixels. */
	private int hitSize;

	/** The offset of the cross cursor lines within a field. */
	private int crossOffset;

	/**
	 * A display factor that is used to emphasize the area around the cursor.
	 */
	private float zoomFactor;

	/**
	 * The cell size, the margin, the size of a field and the margin when
	 * zoomed in.
	 */
	private float zoomCellSize, zoomMargin;
	private int zoomStoneSizePx, zoomMarginPx;

	/** The center an extent of the active area when zoomed in. */
	Point zoomCenter;
	boolean zoomed = false;
	private int zoomMinCell, zoomMaxCell, zoomEdgeCell;

	/** The current scaling factor from board to screen coordinates. */
	float scale;

	/**
	 * The star points, in screen coordinates.
	 */
	private final List markedPoints = GoSets.newList();

	/**
	 * A set containing all intersections that are currently legal for a stone
	 * to be placed on them.
	 */
	final Set legalMoves = GoSets.newSet();

	/* The surface holder of this SurfaceView. */
	private final SurfaceHolder surfaceHolder;

	/** Counts repeated redraws of a cursor line while the surface is fully locked. */
	private int redrawAttempts = 0;

	private int crossCursorWidth;

	private final int blackStoneColor;

	private final int whiteStoneColor;

	/** The toast that hints how to select a point for a move. */
	final Toast tapHintToast;

	/** The board's gesture listener and detector. */
	private final BoardGestureListener touchListener;
	private final GestureDetector gestureDetector;

	/** Initializes utility objects and input processing. */
	public BoardView(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The context must be a MainActivity, or the cast throws, and AppState.resources must
		// already be set. The paints changed below are static, so each new BoardView overwrites
		// them for every instance.
		MainActivity activity = (MainActivity) context;
		AppState.boardView = this;

		Resources resources = AppState.resources;

		// Set up paints that depend on variable colors.
		movingStonePaint.setAlpha(resources
				.getInteger(R.integer.movingStoneAlphaTransperency));
		crossCursorPaint.setStrokeWidth(crossCursorWidth = resources
				.getInteger(R.integer.crossCursorStrokeWidth));
		crossCursorPaint.setColor(resources
				.getColor(R.color.crossCursorColor));
		boardTexturePaint.setShader(new BitmapShader(BitmapFactory
				.decodeResource(resources, R.drawable.board),
				Shader.TileMode.MIRROR, Shader.TileMode.MIRROR));
		// MIRROR repeats the texture flipped at each edge. Alpha 190 of 255 lets the board colour
		// drawn underneath in drawBoard show through.
		boardTexturePaint.setAlpha(190);

		// Store variable colors.
		blackStoneColor = resources.getColor(R.color.blackStoneColor);
		whiteStoneColor = resources.getColor(R.color.whiteStoneColor);

		// Create a Toast for hinting how to select points.

		tapHintToast = MainActivity.makeCenteredToast(activity,
				resources.getString(R.string.tapHintText));

		// Initialize the SurfaceHolder and it's gesture processing.
		surfaceHolder = getHolder();
		surfaceHolder.setFormat(PixelFormat.TRANSPARENT);
		surfaceHolder.addCallback(this);
		touchListener = new BoardGestureListener(this);
		gestureDetector = new GestureDetector(context, touchListener);
	}

	/**
	 * Determines the rectangle covering the given point.
	 * 
	 * @param p
	 *            The field all computations are relative to.
	 * @return The rectangle covering the closed rectangle given by the border
	 *         coordinates p, p + hitSize.
	 */
	private Rect pointRect(Point p) {
		// Transform to screen coordinates.
		mapToScreen(p);
		// Determine left, top, right and bottom coordinates of the point.
		int left = p.x, top = p.y, right = left + hitSize, bottom = top
				+ hitSize;
		// Return the appropriate rectangle.
		return new Rect(left, top, right, bottom);
	}

	/**
	 * Computes the rectangle that tightly covers one of the two lines of the
	 * cross cursor.
	 * 
	 * @param p
	 *            The field all computations are relative to.
	 * @param vertical
	 *            <code>true</code> for the line spanning the surface's width,
	 *            <code>false</code> for the line spanning its height.
	 * @param boardWidth
	 *            The width of the drawing surface in pixels.
	 * @param boardHeight
	 *            The height of the drawing surface in pixels.
	 * @return The Rectangle exactly covering the requested cursor part.
	 */
	private Rect crossRect(Point p, boolean vertical, int boardWidth,
			int boardHeight) {
		// The band is crossCursorWidth thick and starts crossOffset pixels into the field, so p
		// must already be in screen coordinates.
		Rect rect;
		if (vertical) {
			// Line across the full width.
			final int y = p.y + crossOffset;
			rect = new Rect(0, y, boardWidth, y + crossCursorWidth);
		} else {
			// Line across the full height.
			final int x = p.x + crossOffset;
			rect = new Rect(x, 0, x + crossCursorWidth, boardHeight);
		}
		return rect;
	}

	/**
	 * Transforms a list of board coordinates to a list of screen (pixmap)
	 * coordinates.
	 * 
	 * @param p
	 *            The points to transform in place.
	 * @return The input list of fields where each field has been mapped to
	 *         screen coordinates.
	 */
	private List toScreenPoints(List p) {
		// Points are changed in place and the same list is returned. Mapping a list twice applies
		// scale and offset twice.
		for (Iterator it = p.iterator(); it.hasNext();) {
			// Replace each point by it's transformed point.
			mapToScreen((Point) it.next());
		}

		return p;
	}

	/**
	 * Draws a stone at the given position.
	 * 
	 * @param canvas
	 *            The canvas that should receive the drawing commands.
	 * @param p
	 *            The point at which the stone is placed.
	 * @param isBlack
	 *            <code>true</code> for a black stone, <code>false</code> for a
	 *            white one.
	 * @param marked
	 *            If <code>true</code>, a marker is drawn instead of the stone.
	 * @param dimmed
	 *            If <code>true</code>, a cross is drawn instead of the stone.
	 * @param simplePaint
	 *            If <code>true</code>, the point is already in screen
	 *            coordinates and is not mapped.
	 * @param transparent
	 *            If <code>true</code>, use our transparency paint
	 */
	private void drawStone(Canvas canvas, Point p, boolean isBlack,
			boolean marked, boolean dimmed, boolean simplePaint,
			boolean transparent) {
		// Passes have no position and draw nothing.
		if (!(p instanceof GameInfo.Passed)) {
			if (!simplePaint)
				// Map the stone position to pixel coordinates.
				mapToScreen(p);

			// Extract pixel coordinates.
			final int px = p.x, py = p.y;

			final boolean z = zoomed;

			// isBlack selects the white marker and !isBlack the black one.
			if (marked) {
				// A stone with a marker is requested.
				canvas.drawBitmap(isBlack ? (z ? whiteMarkerZoomBitmap
						: whiteMarkerBitmap) : (z ? blackMarkerZoomBitmap
						: blackMarkerBitmap), px, py, overlayPaint);
			} else {
				// Dimmed ignores zoom. A black point gets crossMarkerBitmap, the thin black cross.
				// A white one gets crossMarkerZoomBitmap, which holds the wide white cross at
				// normal field size. transparent applies only in this branch.
				canvas.drawBitmap(isBlack ? (dimmed ? crossMarkerBitmap
						: (z ? blackStoneZoomBitmap : blackStoneBitmap))
						: (dimmed ? crossMarkerZoomBitmap
								: (z ? whiteStoneZoomBitmap : whiteStoneBitmap)),
						px, py, transparent ? movingStonePaint : overlayPaint);
			}
		}
	}

	/**
	 * Draws all stones in a list.
	 * 
	 * @param canvas
	 *            The canvas that should receive the drawing commands.
	 * @param points
	 *            The list of stones to draw.
	 * @param isBlack
	 *            <code>true</code> for black stones, <code>false</code> for
	 *            white ones.
	 * @param dimmed
	 *            See {@link #drawStone}.
	 * @param simplePaint
	 *            See {@link #drawStone}.
	 * @param transparent
	 *            See {@link #drawStone}.
	 */
	private void drawStones(Canvas canvas, List points, boolean isBlack,
			boolean dimmed, boolean simplePaint, boolean transparent) {
		// A null list draws nothing.
		if (points != null) {
			// Iterate over the list of points and delegate the actual work.
			for (Iterator it = points.iterator(); it.hasNext();)
				drawStone(canvas, (Point) it.next(), isBlack, false, dimmed,
						simplePaint, transparent);
		}
	}

	/**
	 * Redraws a single line of the cross cursor.
	 * 
	 * @param p
	 *            The field all computations are relative to.
	 * @param vertical
	 *            See {@link #crossRect}.
	 */
	private void redrawCell(SurfaceHolder sh, Point p, boolean vertical,
			int boardWidth, int boardHeight) {
		// Calculate the rectangle to redraw.
		Rect rect = crossRect(p, vertical, boardWidth, boardHeight);
		// Lock this area of the surface canvas.
		Canvas c = sh.lockCanvas(rect);
		// A null canvas means the surface is not available, and the line is skipped.
		if (c != null) {
			Rect r = c.getClipBounds();
			// lockCanvas(rect) may widen the dirty area to the whole surface, and a clip starting
			// at (0,0) is taken as that case. There are at most two retries (counter 0 and 1)
			// before the line is drawn anyway. A band that really starts at (0,0) always uses up
			// both retries.
			if (r.top == 0 && r.left == 0 && redrawAttempts <= 1) {
				// The whole surface was locked: restore it and try again.
				c.drawBitmap(boardBitmap, rect, rect, copyPaint);
				sh.unlockCanvasAndPost(c);
				redrawAttempts += 1;
				redrawCell(sh, p, vertical, boardWidth, boardHeight);
			} else {
				// Reset only after drawing, so the next line starts with the full retry budget.
				redrawAttempts = 0;
				int sx, sy, tx, ty;
				sx = rect.left;
				sy = rect.top;
				// The line runs along the band's top or left edge: left to right for a horizontal
				// band, top to bottom for a vertical one.
				tx = vertical ? rect.right : rect.left;
				ty = vertical ? rect.top : rect.bottom;
				c.drawLine(sx, sy, tx, ty, crossCursorPaint);
				sh.unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Clears the given rectangle with the information from the board bitmap.
	 * 
	 * @param sh
	 *            The surface holder to draw on.
	 * @param rect
	 *            The rectangle in screen coordinates.
	 */
	private void clearRect(SurfaceHolder sh, Rect rect) {
		// Lock the area on the canvas to be cleared.
		Canvas c;
		if ((c = sh.lockCanvas(rect)) != null) {
			// Clear that area on the surface.
			c.drawBitmap(boardBitmap, rect, rect, copyPaint);
			// Release the lock.
			sh.unlockCanvasAndPost(c);
		}
	}

	/**
	 * Updates the highlighted cell and redraws the cross cursor.
	 * 
	 * The given points are mapped to screen coordinates in place.
	 * 
	 * @param nextCell
	 *            The cell to put the cursor on.
	 * @param currentCell
	 *            The previous cell the cursor was on.
	 * @return <code>true</code> if black is to move.
	 */
	boolean updateHover(Point nextCell, Point currentCell) {
		final SurfaceHolder sh = surfaceHolder;

		Canvas c;
		Rect rect;

		// A null currentCell means no cursor is shown yet, so only the new one is painted.
		if (currentCell != null) {
			// Clear the current cell by redrawing everything in it's area from
			// the bitmap.
			rect = pointRect(currentCell);

			// pointRect above has already mapped currentCell to screen coordinates. Both bands are
			// computed from that mapped point, so this order must stay.
			final int bw = boardWidth, bh = boardHeight;
			clearRect(sh, crossRect(currentCell, true, bw, bh));
			clearRect(sh, crossRect(currentCell, false, bw, bh));

			// Restores the field itself, removing the stone drawn there by refreshCell.
			if ((c = sh.lockCanvas(rect)) != null) {
				c.drawBitmap(boardBitmap, rect, rect, copyPaint);
				sh.unlockCanvasAndPost(c);
			}
		}

		// Draw the next cursor.
		return refreshCell(nextCell, true);
	}

	/**
	 * Transforms a point from board to screen coordinates.
	 */
	private void mapToScreen(Point p) {

		// The int cast truncates. With scale 56.84 and offset 0, x = 3 maps to 170 (from 170.52).
		if (!(p instanceof GameInfo.Passed)) {
			// Only real points are mapped, passes are just ignored.

			p.set((int) (p.x * scale + offsetXPx),
					(int) (scale * p.y + offsetYPx));
		}
	}

	/** Redraws the view. */
	public void repaint() {
		final SurfaceHolder sh = surfaceHolder;
		Canvas c;
		// Full-surface lock. A null canvas skips this frame.
		if ((c = sh.lockCanvas()) != null) {
			c.drawBitmap(boardBitmap, 0, 0, copyPaint);
			sh.unlockCanvasAndPost(c);
		}
	}

	/**
	 * Computes intermediate value for future repaints.
	 * */
	void setBoardSize(int size) {
		// Must run after surfaceChanged has set boardWidth, boardHeight and offsetX/offsetY. With
		// r = 1080 and size 19: scaledSize 108000, fullCellWidth ≈ 5684.2, cellSize ≈ 56.84,
		// marginSize ≈ 28.42, cellSizePx 56, marginPx 28.
		boardSize = size;

		// Extract the canvas dimensions.
		final int r = Math.min(boardWidth, boardHeight);
		// The shapes are built in a space scaled by 100.
		final float scaledSize = r * 100.0f,
		// Compute the width of a field and it's partition.
		fullCellWidth = scaledSize / size, l = fullCellWidth / 2.0f;

		cellSize = fullCellWidth / 100.0f;
		labelMargin = marginSize = l / 100.0f;
		marginPx = (int) marginSize;
		cellSizePx = (int) cellSize;

		// This equals size / 5, so five fields fill the short side when zoomed. For 19 it is 3.8,
		// giving zoomCellSize = r / 5 = 216.
		zoomFactor = r / (5.0f * cellSize);
		// drawBoard starts the zoom window at column center - 2, clamped to 0..size - 5 (14 for
		// size 19). zoomEdgeCell is where the upper clamp takes over.
		zoomMinCell = 2;
		zoomEdgeCell = size - 2;
		zoomMaxCell = size - 5;
		zoomCellSize = cellSize * zoomFactor;
		zoomMargin = zoomFactor * marginSize;
		zoomMarginPx = (int) zoomMargin;
		zoomStoneSizePx = (int) zoomCellSize;

		// The unzoomed mapping must be set before the star points are mapped below.
		scale = cellSize;
		offsetXPx = offsetX;
		offsetYPx = offsetY;
		// Record useful resources.
		final Resources resources = AppState.resources;

		// Initialize and store the grid and star point geometry shapes.
		Path path = new Path();
		final float border = l, end = scaledSize - l;
		// Lines run from l to scaledSize - l, half a field in from each edge. resize(r, r) later
		// divides these coordinates by 100.
		for (int i = 0; i < size; i++) {
			// Horizontal axis.
			float value = i * fullCellWidth + border;
			path.moveTo(border, value);
			path.lineTo(end, value);
			// Vertical axis.
			path.moveTo(value, border);
			path.lineTo(value, end);
		}
		// Store the grid shape.
		gridShape = new PathShape(path, scaledSize, scaledSize);
		gridShape.resize(r, r);

		path = new Path();

		// Circles for the star points.
		List starPoints = markedPoints;
		// markedPoints is reused, so it is emptied before every refill.
		starPoints.clear();
		starPoints.addAll(toScreenPoints(BoardCoordinates.starPoints()));

		// The radius is fixed in scaled units: 3600 / 19 ≈ 189.5, about 1.9 px after the division
		// by 100.
		final float markSize = 3600.0f / size;
		// Removing the offset turns p.x * 100 back into i * fullCellWidth, up to the truncation in
		// mapToScreen. Adding l puts the circle on the grid line, and 50 adds half a pixel.
		final float center = l + 50.0f,
		// Remove the board offset again.
		adjustmentX = offsetX * 100.0f, adjustmentY = offsetY * 100.0f;
		for (Iterator it = starPoints.iterator(); it.hasNext();) {
			// For each star point, determine the center.
			Point p = (Point) it.next();
			final float x = p.x * 100.0f + center - adjustmentX,
			y = p.y * 100.0f + center - adjustmentY;
			path.addCircle(x, y, markSize, Path.Direction.CW);
		}

		// Store the star point shape.
		starPointShape = new PathShape(path, scaledSize, scaledSize);
		starPointShape.resize(r, r);

		// drawPosText reads x,y pairs. Even entries hold the column x, odd entries the y. Both
		// arrays share the x values and differ only in y.
		int arraySize = 2 * size;

		labelXPositions = new float[arraySize];
		labelYPositions = new float[arraySize];
		// With marginSize 28.42 and r 1080: top y ≈ 28.42 - 3 - 3.55 = 21.87, and bottom y ≈ 1077
		// + 3.55 = 1080.55.
		final float halfMargin = marginSize / 2.0f, topY = marginSize - 3.0f,
				bottomY = r - 3;
		for (int k = 0, p = 0; k < size; k++, p += 2) {
			labelXPositions[p] = labelYPositions[p] = k * cellSize
					+ marginSize;
			labelXPositions[p + 1] = topY - halfMargin / 4.0f;
			labelYPositions[p + 1] = halfMargin / 4.0f + bottomY;
		}

		/*
		 * Draw stones on buffer bitmaps for later reuse. Each bitmap represents
		 * the content of one field.
		 */

		// Initialize buffer bitmaps for each kind of stones.
		final Bitmap.Config config = bitmapConfig;
		// Bitmaps are truncated to whole pixels (56 for 56.84), while the shapes are resized to
		// the exact cellSize.
		final int size2 = (int) cellSize;
		blackStoneBitmap = Bitmap.createBitmap(size2, size2, config);
		final Canvas canvas = new Canvas(blackStoneBitmap);
		// Shrink the radius so the stone doesn't touch the field's edge.
		final float stoneCenter = scaledSize / 2.0f, radius = stoneCenter
				- scaledSize / 30.0f;
		final Path stonePath = new Path();
		// Initialize the stone path.
		stonePath.addCircle(stoneCenter, stoneCenter, radius,
				Path.Direction.CW);
		// Initialize a geometry shape for that path.
		final PathShape stoneShape = new PathShape(stonePath, scaledSize,
				scaledSize);
		stoneShape.resize(cellSize, cellSize);

		// Configure a paint for a black stone.
		Paint strongPaint = new Paint(copyPaint);
		strongPaint.setStyle(Paint.Style.FILL);
		strongPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		// The highlight sits at two thirds of the centre, toward the upper left. CLAMP gives
		// everything beyond radius stoneCenter / 3 the plain stone colour.
		final float highlight = stoneCenter - stoneCenter / 3.0f;
		strongPaint.setShader(new RadialGradient(highlight, highlight,
				stoneCenter / 3.0f, resources
						.getColor(R.color.blackStoneHighlightColor),
				blackStoneColor, Shader.TileMode.CLAMP));
		stoneShape.draw(canvas, strongPaint);
		// Snapshot of the black-stone paint, taken before its shader is replaced. It draws the
		// zoomed black stone.
		Paint paint = new Paint(strongPaint);
		canvas.setBitmap(whiteStoneBitmap = Bitmap
				.createBitmap(size2, size2, config));

		// Configure a paint for a white stone.
		float shade = stoneCenter
				+ (float) Math.sqrt(stoneCenter * stoneCenter / 2.0f);
		// shade is the centre plus radius / sqrt(2) on both axes, the circle's lower-right point,
		// so the gradient runs diagonally across the stone.
		strongPaint.setShader(new LinearGradient(highlight, highlight,
				shade, shade, whiteStoneColor, resources
						.getColor(R.color.whiteStoneHighlightColor),
				Shader.TileMode.CLAMP));
		stoneShape.draw(canvas, strongPaint);

		// Draw and store white and black stone for the zoomed view.
		canvas.setBitmap(blackStoneZoomBitmap = Bitmap.createBitmap(
				zoomStoneSizePx, zoomStoneSizePx, config));
		// From here on stoneShape has the zoom size. Both normal-size stones are already drawn.
		stoneShape.resize(zoomCellSize, zoomCellSize);
		stoneShape.draw(canvas, paint);

		canvas.setBitmap(whiteStoneZoomBitmap = Bitmap.createBitmap(
				zoomStoneSizePx, zoomStoneSizePx, config));
		stoneShape.draw(canvas, strongPaint);

		blackMarkerBitmap = Bitmap.createBitmap(size2, size2, config);
		canvas.setBitmap(blackMarkerBitmap);
		stonePath.rewind();
		// Initialize the marker circles.
		stonePath.addCircle(stoneCenter, stoneCenter, 0.7f * radius,
				Path.Direction.CW);
		// The marker ring has 0.7 times the stone radius.
		final PathShape markerShape = new PathShape(stonePath, scaledSize,
				scaledSize);
		markerShape.resize(cellSize, cellSize);

		// Set up a marker paint object.
		strongPaint.setStyle(Paint.Style.STROKE);
		strongPaint.setStrokeWidth(stoneCenter / 9.0f);
		// Without the shader, the paint's own colour shows. That colour was never set, so the
		// black marker uses the Paint default, opaque black.
		strongPaint.setShader(null);
		// Copy taken before the colour turns white. It draws the zoomed black marker.
		paint = new Paint(strongPaint);
		// Draw and store white and black markers.
		markerShape.draw(canvas, strongPaint);

		canvas.setBitmap(whiteMarkerBitmap = Bitmap.createBitmap(size2, size2,
				config));
		strongPaint.setColor(whiteStoneColor);
		markerShape.draw(canvas, strongPaint);
		canvas.setBitmap(whiteMarkerZoomBitmap = Bitmap.createBitmap(
				zoomStoneSizePx, zoomStoneSizePx, config));
		// Both normal-size markers are drawn before this resize.
		markerShape.resize(zoomCellSize, zoomCellSize);
		markerShape.draw(canvas, strongPaint);
		canvas.setBitmap(blackMarkerZoomBitmap = Bitmap.createBitmap(
				zoomStoneSizePx, zoomStoneSizePx, config));
		markerShape.draw(canvas, paint);

		// Draw and store the cross marker shapes.
		canvas.setBitmap(crossMarkerZoomBitmap = Bitmap.createBitmap(size2,
				size2, config));
		// crossMarkerZoomBitmap has normal size (size2) and receives the wide white cross.
		// crossMarkerBitmap receives the thin black one. Crosses start 1/7 of a field in from each
		// corner.
		final float crossCorner = scaledSize / 7.0f,
		// Determine the cross geometry.
		crossEnd = scaledSize - crossCorner;
		stonePath.rewind();
		stonePath.moveTo(crossCorner, crossCorner);
		stonePath.lineTo(crossEnd, crossEnd);
		stonePath.moveTo(crossCorner, crossEnd);
		stonePath.lineTo(crossEnd, crossCorner);
		final PathShape crossShape = new PathShape(stonePath, scaledSize,
				scaledSize);
		crossShape.resize(cellSize, cellSize);

		// Use a wide marker paint object for the cross shape.
		strongPaint.setStrokeWidth(scaledSize / 15.0f);
		// Stroke widths are 1/15 of a field for the white cross and 1/30 for the black one.
		strongPaint.setStrokeCap(Paint.Cap.ROUND);
		// Draw the white cross into the bitmap.
		crossShape.draw(canvas, strongPaint);
		// Draw the black cross into the bitmap;
		canvas.setBitmap(crossMarkerBitmap = Bitmap.createBitmap(size2, size2,
				config));
		strongPaint.setColor(blackStoneColor);
		strongPaint.setStrokeWidth(scaledSize / 30.0f);
		crossShape.draw(canvas, strongPaint);
	}

	/**
	 * Moves the cursor of the gesture listener to the given position.
	 * 
	 * @param x
	 *            The new x coordinate.
	 * @param y
	 *            The new y coordinate.
	 */
	void moveCursor(final int x, final int y) {
		touchListener.moveCursor(x, y);
	}

	/**
	 * Draws the move numbers (history) or letters (redo moves) onto the
	 * given points.
	 * 
	 * @param moves
	 *            The points to label; they are not cloned.
	 * @param n
	 *            The number of the first labeled history move, counting
	 *            down.
	 * @param blackTurn
	 *            Selects the label color of the first labeled move.
	 * @param leftPx
	 *            The horizontal offset of the labels.
	 * @param fSizePx
	 *            The base text size.
	 * @param topPx
	 *            The vertical offset of the labels.
	 * @param canvas
	 *            The canvas to draw on.
	 * @param mode
	 *            Whether history moves or redo moves are labeled.
	 */
	void drawLabels(List moves, int n, boolean blackTurn, final int leftPx,
			float fSizePx, final int topPx, Canvas canvas, HistoryMode mode) {

		if (moves != null) {

			final Paint paint = labelPaint;

			// Text is a third larger than the base. A base of 28.42 gives about 37.9.
			paint.setTextSize(fSizePx + fSizePx / 3);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// ascent is negative, so this is usually negative and raises the baseline by half the
			// text height.
			int metricsHalf = (int) ((fm.ascent + fm.descent) / 2);

			final int size = moves.size();
			String text;
			char upperCaseBase = 'A';
			// HISTORY starts at 1 because index 0 is the marked last move.
			for (int i = (mode == HistoryMode.HISTORY ? 1 : 0); i < size; ++i) {		
				
				Point point = (Point) moves.get(i);
				if (point != null && !(point instanceof GameInfo.Passed)) {
					paint.setColor(blackTurn ? blackStoneColor
							: whiteStoneColor);
					text = "";
					switch (mode) {
					case HISTORY:
						// Only the last two digits are shown, so move 123 is labelled "23".
						text = String.valueOf(n % 100);
						n--;
						blackTurn = !blackTurn;
						// Each point is changed in place, so the same list must not be labelled
						// twice.
						mapToScreen(point);
						break;

					case REDO_MOVES:
						// Letters advance only for drawn points: A, B, C in list order, with
						// passes skipped.
						text = String.valueOf(upperCaseBase++);
						mapToScreen(point);
						break;
					}

					// leftPx is half a field, so the centre-aligned text lands in the middle of
					// the field horizontally.
					point.offset(leftPx, topPx + metricsHalf);

					canvas.drawText(text, point.x, point.y,
							paint);
				}else if (mode == HistoryMode.HISTORY) {
					// A pass still uses up a move number and flips the colour, keeping later
					// labels in step.
					blackTurn = !blackTurn;
					n--;
				}
			}
		}
	}

	/**
	 * Paints the given stones translucently onto the board bitmap.
	 */
	void drawMoves(List black, List white) {

		// Points are mapped in place. The stones reach the screen only after repaint, and the next
		// drawBoard overwrites them.
		final Canvas canvas = new Canvas(boardBitmap);
		drawStones(canvas, black, true, false, false, true);
		drawStones(canvas, white, false, false, false, true);
	}

	/** Paints the current board without redo moves. */
	void drawFullBoard(List black, List white, List stones,
			int history, boolean isBlackTurn) {
		drawBoard(black, white, stones, null, history, isBlackTurn);
	}

	/**
	 * Redraws the image of the game board, either zoomed or not.
	 * 
	 * @param black
	 *            The list of black points to draw.
	 * @param white
	 *            The list of white points to draw.
	 * @param stones
	 *            The history moves; the first one gets a marker.
	 * @param redoMoves
	 *            The moves that can be redone, labeled with letters.
	 * @param history
	 *            The number of the first labeled history move.
	 * @param isBlackTurn
	 *            Selects the color of the marker and the first label.
	 */
	void drawBoard(List black, List white, List stones, List redoMoves,
			int history, boolean isBlackTurn) {

		// Cache repeatedly used values in the local scope.
		final Bitmap b = boardBitmap;
		// boardWidth is the full surface width. The fill covers the whole surface, and the square
		// board is placed by translation.
		final int r = boardWidth;
		final int size = boardSize;
		final float c = cellSize;
		final float m = labelMargin;
		final Resources resources = AppState.resources;

		// Provide a paint for filling the bitmap with a background color.
		final Paint paint = new Paint(copyPaint);
		paint.setColor(resources.getColor(R.color.boardColor));
		final Canvas canvas = new Canvas(b);
		// copyPaint (SRC) replaces every pixel, so nothing from the previous board survives. The
		// texture then blends over it with SRC_ATOP.
		canvas.drawRect(0, 0, r, boardHeight, paint);
		canvas.drawRect(0, 0, r, boardHeight, boardTexturePaint);

		// Configure the paint for stroke style drawing.
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(0);
		paint.setColor(resources.getColor(R.color.boardLineColor));
		canvas.drawLine(0, 0, r, 0, paint);

		final float inverseFactor = 1.0f / zoomFactor;
		boolean shouldTranslate;

		float translatePosX;
		float translatePosY;

		int crossOffSet, hitSize;
		float labelWidth;

		final boolean useZoom = zoomed;

		// Scale the whole board if zoomed is set.
		if (useZoom) {
			canvas.scale(zoomFactor, zoomFactor);

			// Save value for faster access.
			float cell = zoomMinCell, edge = zoomEdgeCell, max = zoomMaxCell;
			final Point center = zoomCenter;
			final int centerx = center.x, centery = center.y;

			if (centerx < cell)
				translatePosX = 0;
			else if (centerx >= edge)
				translatePosX = -c * max;
			else
				translatePosX = -c * (centerx - cell);

			if (centery < cell)
				translatePosY = 0;
			else if (centery >= edge)
				translatePosY = -c * max;
			else
				translatePosY = -c * (centery - cell);

			// The translation follows the scale, so it is in unzoomed units. Multiplying by
			// zoomFactor gives the screen origin that mapToScreen uses. offsetX and offsetY are
			// not applied when zoomed.
			offsetXPx = (int) (translatePosX * zoomFactor);
			offsetYPx = (int) (translatePosY * zoomFactor);
			shouldTranslate = true;

			scale = zoomCellSize;
			crossOffSet = zoomMarginPx;
			hitSize = zoomStoneSizePx;
			labelWidth = zoomMargin;
		} else {

			translatePosX = offsetXPx = offsetX;
			translatePosY = offsetYPx = offsetY;
			shouldTranslate = (offsetX != 0 || offsetY != 0);

			scale = cellSize;
			crossOffSet = marginPx;
			hitSize = cellSizePx;
			labelWidth = marginSize;
		}

		if (shouldTranslate)
			canvas.translate(translatePosX, translatePosY);

		// pointRect and crossRect read these, so cursor geometry follows the latest drawBoard.
		this.hitSize = hitSize;
		this.crossOffset = crossOffSet;

		touchListener.setCellSize(scale);

		// Draw the grid and the star points.
		gridShape.draw(canvas, paint);
		paint.setFlags(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.FILL);
		starPointShape.draw(canvas, paint);

		// Draw the indices of all cells.
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(m - 2.0f);

		// Initialize helpers for label positioning.
		final float half = m / 2, p = m + half,
		// Compute the right inside's horizontal offset.
		q = (r > boardHeight ? boardHeight : r) - half;
		// Draw the indices.
		for (int k = 0; k < size; k++) {
			// Increment the height component.
			float t = k * c + p;
			// Rows count down, so the top row is labelled size and the bottom row 1.
			String txt = String.valueOf(size - k);
			// Draw on the left side and then on the right side.
			canvas.drawText(txt, half, t, paint);
			canvas.drawText(txt, q, t, paint);
		}

		// Draw the labels on the upper and lower edge of the board.
		char[] label = BoardCoordinates.labelChars;
		// Draw above board.
		canvas.drawPosText(label, 0, size, labelXPositions, paint);
		// Draw below board.
		canvas.drawPosText(label, 0, size, labelYPositions, paint);

		// Draw the stones, marks (for last moves) and stone numbers.
		if (shouldTranslate)
			canvas.translate(-translatePosX, -translatePosY);

		// Translation and scale are undone before the stones because mapToScreen already applies
		// offsetXPx, offsetYPx and scale. Leaving them on would apply both twice.
		if (useZoom)
			canvas.scale(inverseFactor, inverseFactor);

		drawStones(canvas, black, true, false, false, false);
		drawStones(canvas, white, false, false, false, false);
		// The marker goes on stones.get(0). drawLabels skips index 0 in HISTORY mode, so it gets
		// no number.
		if (stones != null && !stones.isEmpty()) {

			// Draw the last move mark.
			Point mark = (Point) stones.get(0);

			if (mark != null && !(mark instanceof GameInfo.Passed)) {
				drawStone(canvas, mark, isBlackTurn, true, false, false, false);
			}
			// Draw the move labels.
			drawLabels(stones, history, isBlackTurn, crossOffSet, labelWidth,
					hitSize, canvas, HistoryMode.HISTORY);
		}

		if (redoMoves != null && !redoMoves.isEmpty()) {
			// Redo labels start at 'A'. n is not used in this mode.
			drawLabels(redoMoves, 0, isBlackTurn, crossOffSet, labelWidth,
					hitSize, canvas, HistoryMode.REDO_MOVES);
		}

		// Repaint the board.
		repaint();
	}

	/**
	 * Draws crosses at the given points onto the board bitmap.
	 * 
	 * @param black
	 *            The black stones, as a list of Points.
	 * @param white
	 *            The white stones, as a list of Points.
	 * @param simplePaint
	 *            See {@link #drawStone}.
	 */
	void drawDimmedMoves(List black, List white,
			boolean simplePaint) {
		final Canvas canvas = new Canvas(boardBitmap);
		drawStones(canvas, black, true, true, simplePaint, false);
		drawStones(canvas, white, false, true, simplePaint, false);
	}

	/** Sets the locked state of the gesture listener. */
	void setLocked(final boolean locked) {
		touchListener.locked = locked;
	}
	
	/**
	 * Redraws the cross cursor and the stone of the player to move at the
	 * given point.
	 * 
	 * @return <code>true</code> if black is to move.
	 */
	boolean refreshCell(Point p, boolean transparent) {
		// Cache values needed for the redrawing.
		final int bw = boardWidth, bh = boardHeight;

		// pointRect maps p in place, so it must run before redrawCell, which expects screen
		// coordinates. That is also why drawStone gets simplePaint true.
		final Rect rect = pointRect(p);
		final SurfaceHolder sh = surfaceHolder;

		// The cursor lines are drawn first. The field restore below then overwrites their crossing
		// inside the field before the stone is drawn.
		redrawCell(sh, p, true, bw, bh);
		redrawCell(sh, p, false, bw, bh);

		final boolean isBlack = AppState.activity.getGameInfo().blackToMove;

		final Canvas c = sh.lockCanvas(rect);
		
		if (c != null) {
			c.drawBitmap(boardBitmap, rect, rect, copyPaint);
			drawStone(c, p, isBlack, false, false, true, transparent);
			
			// A non-transparent stone also gets the marker on top.
			if (!transparent)
				drawStone(c, p, isBlack, true, false, true, transparent);

			sh.unlockCanvasAndPost(c);
		}

		return isBlack;
	}

	/**
	 * Lets the gesture listener handle a pending touch, unless it is locked.
	 */
	void flushPendingTouch() {
		if (!touchListener.locked && touchListener.hasSelection) {
			touchListener.clearSelection();
		}
	}

	/**
	 * Shows or hides the painted background of the content view.
	 * 
	 * @param visible
	 *            <code>true</code> to show the background.
	 */
	void setBackgroundVisible(boolean visible) {
		AppState.contentView
				.setBackgroundDrawable(visible ? backgroundDrawable : null);
	}

	/**
	 * Makes the view 5% higher than wide.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// heightMeasureSpec is ignored. Height is width plus 5%, so 1080 gives 1134.
		final int width = resolveSize(getSuggestedMinimumWidth(),
				widthMeasureSpec), height = (int) (width + width / 100f * 5f);

		setMeasuredDimension(width, height);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		gestureDetector.onTouchEvent(e);
		// Let the touch handler know when the user stops input.
		if (e.getAction() == MotionEvent.ACTION_UP)
			touchListener.flushToast();
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * Updates the board's list of legal moves.
	 * 
	 * @param moves
	 *            The new list of intersection that should be displayed as legal
	 *            moves.
	 */
	void setLegalMoves(final List moves) {
		legalMoves.clear();
		// null leaves the set empty.
		if (moves != null)
			legalMoves.addAll(moves);
	}

	/**
	 * Selects the zoomed or the normal board variant.
	 * 
	 * @param zoomed
	 *            Set to <code>true</code> for the zoomed board variant.
	 */
	void setZoom(final boolean zoomed) {
		// Update the state.
		this.zoomed = zoomed;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

		final boolean isLandscape = width > height;	
		// r is the short side of the surface.
		final int r = isLandscape ? height : width;
		final MainActivity activity = AppState.activity;
		final View contentView = AppState.contentView;
		final int w = contentView.getWidth();
		final int h = contentView.getHeight();

		// The painting is stretched to the content view size, ignoring its aspect ratio.
		final Bitmap bmp = Bitmap.createBitmap(w, h, bitmapConfig);
		final Resources resources = AppState.resources;
		Drawable d = resources.getDrawable(R.drawable.painting);
		final int sw = d.getIntrinsicWidth();
		final int sh = d.getIntrinsicHeight();
		d.setBounds(0, 0, sw, sh);
		final Canvas c = new Canvas(bmp);
		c.scale((float) w / sw, (float) h / sh);
		d.draw(c);

		// If this fails, the earlier backgroundDrawable, or null, stays in use.
		try {
			backgroundDrawable = new BitmapDrawable(resources, bmp);
		} catch (Exception resourceExhaustion) {
		}

		setBackgroundVisible(true);
		activity.layoutScoreViews(w, h);

		// boardWidth holds a width, so this matches only when the width is the short side
		// (portrait or square). The bitmap is created only once. A surface of another size keeps
		// the first bitmap and dimensions and only calls setPlayerTurn.
		if (boardBitmap != null && boardWidth == r) {
			repaint();
		} else if (boardBitmap == null) {

			// The new bitmap is empty until drawBoard fills it.
			boardBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			boardWidth = width;
			boardHeight = height;

			// Center the square board area.
			if (isLandscape) {
				offsetY = 0;
				offsetX = (width - height) / 2;
			} else {
				// 1080 x 1134 in portrait gives offsetY 27.
				offsetY = (height - width) / 2;
				offsetX = 0;
			}
		} else {
			activity.setPlayerTurn(true);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}

}
