/*
 * Holds a 19 by 19 grid of Point2 cells, each filled with an empty cell at construction and
 * replaced whole whenever a stone is placed. loadPositions clears every cell to NON_CAMP, then
 * places the black stones and then the white ones, so a point listed in both ends up white.
 */
package com.lemon.play.goai.board;

import android.graphics.Point;
import android.util.Log;

import com.lemon.play.goai.board.util.ArrayCloner;

import java.util.List;

public class Board implements Cloneable{

    public static int boardSize = 19;

    private Point2[][] stones;

    public Board(){
        stones = new Point2[19][19];
        for (int i = 0; i < 19; i++){
            for (int j = 0; j < 19; j++){
                stones[i][j] = new Point2(i, j, null);
            }
        }
    }

    public void placeStone(int x, int y, Boolean stoneType){
        placeStoneWithState(x, y, stoneType, 0);
    }

    /*
     *   NOTE : here, we have assumed that (x, y) is legal
     */
    public void placeStoneWithState(int x, int y, Boolean stoneType, int status){
        setStone(new Point2(x, y, stoneType, status));
    }

    public void setStone(Point2 stone){
        // The stone's own coordinates pick the cell, and values outside 0 to 18 throw
        // ArrayIndexOutOfBoundsException.
        stones[stone.getX()][stone.getY()] = stone;
    }

    public void loadPositions(List<Point> blackPositions, List<Point> whitePositions){
        for (int i = 0; i < 19; i++){
            for (int j =0; j < 19; j++){
                placeStone(i, j, Point2.NON_CAMP);
            }
        }
        for (int i = 0; i < blackPositions.size(); i++){
            Log.d("Desk", "black line:" + blackPositions.get(i).y + " col:"+ blackPositions.get(i).x);
        }
        for (int i = 0; i < whitePositions.size(); i++){
            Log.d("Desk", "white line:" + whitePositions.get(i).y + " col:"+ whitePositions.get(i).x);
        }

        for (int i = 0; i < blackPositions.size(); i++){
            // The point's y is the first index and its x the second, so Point(3, 5) lands at
            // stones[5][3].
            placeStone(blackPositions.get(i).y, blackPositions.get(i).x, Point2.BLACK);
        }
        for (int i = 0; i < whitePositions.size(); i++){
            placeStone(whitePositions.get(i).y, whitePositions.get(i).x, Point2.WHITE);
        }
    }

    public Point2[][] getStones() {
        // Returns the live array, so changes made by callers alter this board.
        return stones;
    }

    @Override
    public Object clone(){
        // The constructor's empty grid is discarded once the deep copy replaces it.
        Board board = new Board();
        board.stones = (Point2[][]) ArrayCloner.deepClone(this.stones);
        return board;
    }
}
