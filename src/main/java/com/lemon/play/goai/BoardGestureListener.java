package com.lemon.play.goai;

import android.graphics.Point;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.Set;

/**
 * Turns touches and cursor moves on the board into the selection of a legal point. While locked is
 * true, every gesture is ignored.
 */
final class BoardGestureListener extends GestureDetector.SimpleOnGestureListener {
    final BoardView board;
    long lastToastTime;
    float halfCellSize;
    float tapRadius;
    float cellX;
    float cellY;
    Point selectedPoint;
    boolean hasSelection;
    boolean toastSuppressed;
    boolean locked;
    boolean selectionActive = true;

    BoardGestureListener(BoardView boardView) {
        board = boardView;
    }

    /**
     * Divides by the board scale and truncates toward zero. For example, with scale 40 an x of 95
     * maps to column 2.
     */
    Point toBoardPoint(float x, float y) {
        float scale = board.scale;
        return new Point((int) (x / scale), (int) (y / scale));
    }

    /**
     * Shows the hint toast at most once every 2000 ms. Calls inside that window are dropped.
     */
    void showToast() {
        long now = System.currentTimeMillis();
        if (now - 2000L >= lastToastTime) {
            board.tapHintToast.show();
            lastToastTime = now;
        }
    }

    /**
     * For example, value 30 gives halfCellSize 15, tapRadius 45 and cellX = cellY = -31. This moves
     * the remembered cell off the board and drops the selection.
     */
    void setCellSize(float value) {
        halfCellSize = value / 2.0F;
        tapRadius = value / 2.0F * 3.0F;
        cellY = cellX = -value - 1.0F;
        selectedPoint = null;
        hasSelection = false;
    }

    /**
     * Steps from the selection by (dx, dy) until it reaches a legal point. Reaching the board edge
     * ends the search and leaves the selection unchanged.
     */
    void moveCursor(int dx, int dy) {
        int stepX = 0;
        if (!locked) {
            Point selected = selectedPoint;
            if (dx != 0 || dy != 0) {
                Set legal = board.legalMoves;
                if (selected == null) {
                    // An empty legal set leaves nothing to select.
                    if (legal.size() == 0) {
                        hasSelection = false;
                        return;
                    }
                    // Without a selection the first legal point is chosen as is.
                    selected = (Point) legal.iterator().next();
                    // Both steps are now zero, so the loop's first check lands on this legal point
                    // and selects it.
                    dy = 0;
                } else {
                    stepX = dx;
                }

                int x = selected.x;
                int y = selected.y;
                int boardSize = board.boardSize;
                Point p = new Point();
                while (true) {
                    x += stepX;
                    y += dy;
                    if (x < 0 || x == boardSize || y < 0 || y == boardSize) {
                        return;
                    }
                    p.set(x, y);
                    if (legal.contains(p)) {
                        selectPoint(p);
                        return;
                    }
                }
            } else if (selected != null) {
                clearSelection();
            }
        }
    }

    /**
     * Records the cell's pixel origin so onScroll can tell when a drag leaves it. updateHover
     * receives the old selection before it is replaced. A copy is stored, so the caller may reuse
     * its Point.
     */
    void selectPoint(Point point) {
        float scale = board.scale;
        cellX = point.x * scale;
        cellY = scale * point.y;
        Point newPoint = new Point(point);
        String coordText = BoardCoordinates.format(point, board.boardSize);
        AppState.activity.onPointSelected(board.updateHover(point, selectedPoint), coordText);
        selectedPoint = newPoint;
        hasSelection = true;
    }

    void clearSelection() {
        // This is cleared even when nothing was selected.
        selectionActive = false;
        Point removed = selectedPoint;
        selectedPoint = null;
        if (removed != null) {
            board.refreshCell(new Point(removed), false);
            AppState.activity.onPointCleared(removed);
        }
    }

    /**
     * Shows the hint unless a tap or long press suppressed it since the last call. The suppression
     * lasts for one call only.
     */
    void flushToast() {
        if (!locked) {
            if (!toastSuppressed) {
                showToast();
            }
            toastSuppressed = false;
        }
    }

    @Override
    public boolean onDown(MotionEvent event) {
        boolean handled;
        if (locked) {
            handled = true;
        } else {
            hasSelection = false;
            handled = onScroll(null, event, 0.0F, 0.0F);
        }

        return handled;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        if (!locked) {
            if (board.zoomed) {
                board.zoomed = false;
            } else {
                board.zoomed = true;
                Point selected = selectedPoint;
                // Zooms on the current selection only if it is still legal. Otherwise it zooms on
                // the pressed point.
                if (!board.legalMoves.contains(selected)) {
                    selected = toBoardPoint(event.getX() - board.offsetXPx,
                            event.getY() - board.offsetYPx);
                }

                board.zoomCenter = selected;
            }

            AppState.activity.onZoomToggled(false);
            // Keeps the next flushToast from showing the hint.
            toastSuppressed = true;
        }
    }

    @Override
    public boolean onScroll(MotionEvent start, MotionEvent event,
            float dx, float dy) {
        if (!locked) {
            // Touch coordinates are made relative to the board's offset before the hit test.
            float x = event.getX() - board.offsetXPx;
            float y = event.getY() - board.offsetYPx;
            float scale = board.scale;

            // Only react once the touch leaves the currently selected cell.
            if (x < cellX || x > cellX + scale || y < cellY || y > scale + cellY) {
                Point point = toBoardPoint(x, y);
                if (board.legalMoves.contains(point)) {
                    selectPoint(point);
                }
            }
        }

        // The event is always consumed, even while locked.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (!locked) {
            toastSuppressed = true;
            // hasSelection means this gesture's press selected a new point, so the tap only shows
            // the hint. Otherwise a tap within tapRadius of the selected cell's center deselects
            // it. With value 30 the test is ±45 px on each axis around cellX + 15, so the area is
            // a square.
            if (hasSelection) {
                showToast();
            } else {
                float x = event.getX() - board.offsetXPx;
                float y = event.getY() - board.offsetYPx;
                float centerX = cellX + halfCellSize;
                float centerY = halfCellSize + cellY;

                if (Math.abs(centerX - x) < tapRadius && Math.abs(centerY - y) < tapRadius) {
                    clearSelection();
                }
            }
        }

        return true;
    }
}
