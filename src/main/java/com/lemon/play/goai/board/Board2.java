/*
 * Estimates which player controls each point of a Go position by radiating signed influence from
 * every stone. Black influence is positive and the other colour's is negative. analyze() drives
 * the steps in order: loadPosition copies stones from the stored Board, joins them into groups and
 * floods empty points into territories; spreadInfluence runs once per stone; addEdgeInfluence adds
 * edge pressure to groups; captureWeakGroups hands territories to groups. computeOwnership then
 * turns point influence and per-group directional totals into a grid of 0, 1 and 2. The points
 * grid, the territory set and the groups are shared state rebuilt on each analyze call.
 */
package com.lemon.play.goai.board;

import java.util.HashSet;

public class Board2 {

    /**
     * Influence by Manhattan distance from a stone, each step about 0.6 of the last. Index 0 goes
     * to the stone's own group as base influence, and indices 1 to 6 go to empty points. The same
     * table, indexed by distance to an edge, gives the edge bonuses; with edgeWidth at most 6, no
     * index goes past 6.
     */
    private static final int[] nearWeights = {1000, 600, 360, 215, 129, 77, 46};

    /**
     * Directional pressure put on groups that a stone's influence reaches, indexed by
     * straight-line distance. far[0] also seeds the diagonal formula, and addEdgeInfluence reads
     * index d+1 for edge distance d, which stays within 1 to 6.
     */
    private static final int[] farWeights = {2284, 1370, 822, 493, 295, 177, 106};

    /**
     * Only a starting value; the constructor and loadPosition overwrite it from position.
     */
    private int boardSize = 19;

    /**
     * Number of lines next to each edge that earn extra weight. loadPosition sets it to 4, 5 or 6
     * for 9, 13 or 19 boards, and other sizes keep the last value. It must stay at most 6, because
     * the bonus code reads weights up to index edgeWidth.
     */
    private int edgeWidth = 6;

    /**
     * Allocated at 19 by 19 and reused on every analysis, so only the top-left boardSize square is
     * live and boards above 19 do not fit.
     */
    private Intersection[][] points;

    /**
     * Connected empty regions found by buildTerritories; analyze clears the set first because
     * buildTerritories only adds to it.
     */
    private HashSet<Territory> territories;

    /**
     * Board whose stones are copied on every analysis.
     */
    private Board position;

    /**
     * Builds all 361 Intersection objects once; no analysis happens until analyze is called.
     */
    public Board2(Board pos) {
        points = new Intersection[19][19];
        territories = new HashSet<>();
        position = pos;
        boardSize = position.boardSize;
        for (int i = 0; i < 19; i++) {
            for (int j = 0; j < 19; j++) {
                points[i][j] = new Intersection();
            }
        }
    }

    /**
     * Spreads one stone's influence over a diamond of Manhattan radius 6: straight rays along the
     * four axes, then the off-axis points of each ring. Empty points receive weights[dist] plus
     * edge bonuses, and groups that are reached receive directional pressure from far. It expects
     * points[x][y] to belong to a group, which loadPosition sets for every stone point.
     */
    private void spreadInfluence(int x, int y, boolean color) {
        int[] weights = new int[7];
        int[] far = new int[7];
        // Copying signed tables lets the rest of the method ignore colour: Black adds, the other
        // colour subtracts.
        if (color == Point2.BLACK.booleanValue()) {
            for (int f = 0; f < 7; f++) {
                weights[f] = nearWeights[f];
                far[f] = farWeights[f];
            }
        } else {
            for (int f = 0; f < 7; f++) {
                weights[f] = -nearWeights[f];
                far[f] = -farWeights[f];
            }
        }
        Group g = points[x][y].getGroup();
        // The stone's own point gets no point influence; its distance-0 weight goes to its group
        // instead.
        g.addBaseInfluence(weights[0]);
        // Extra weights for stones close to each edge of the board
        int[] lowX = new int[4];
        int[] highX = new int[4];
        int[] lowY = new int[4];
        int[] highY = new int[4];
        // lowX[k] is the bonus for a stone x lines from the low edge, weights[x+k], and it is zero
        // once x+k passes edgeWidth. Example: black, x = 2, edgeWidth 6 gives {360, 215, 129, 77}.
        if (x < edgeWidth) {
            lowX[0] = weights[x];
            lowX[1] = x + 1 > edgeWidth ? 0 : weights[x + 1];
            lowX[2] = x + 2 > edgeWidth ? 0 : weights[x + 2];
            lowX[3] = x + 3 > edgeWidth ? 0 : weights[x + 3];
        }
        // Mirror of the low-edge case using distance boardSize-1-x. Example: 19 board, x = 17,
        // distance 1, gives {600, 360, 215, 129}.
        if (x >= boardSize - edgeWidth) {
            highX[0] = weights[boardSize - 1 - x];
            highX[1] = boardSize - x > edgeWidth ? 0 : weights[boardSize - x];
            highX[2] = boardSize + 1 - x > edgeWidth ? 0 : weights[boardSize + 1 - x];
            highX[3] = boardSize + 2 - x > edgeWidth ? 0 : weights[boardSize + 2 - x];
        }
        if (y < edgeWidth) {
            lowY[0] = weights[y];
            lowY[1] = y + 1 > edgeWidth ? 0 : weights[y + 1];
            lowY[2] = y + 2 > edgeWidth ? 0 : weights[y + 2];
            lowY[3] = y + 3 > edgeWidth ? 0 : weights[y + 3];
        }
        if (y >= boardSize - edgeWidth) {
            highY[0] = weights[boardSize - 1 - y];
            highY[1] = boardSize - y > edgeWidth ? 0 : weights[boardSize - y];
            highY[2] = boardSize + 1 - y > edgeWidth ? 0 : weights[boardSize + 1 - y];
            highY[3] = boardSize + 2 - y > edgeWidth ? 0 : weights[boardSize + 2 - y];
        }
        // A straight line of influence stops at the first foreign group
        boolean openYPlus = true, openYMinus = true, openXPlus = true, openXMinus = true;
        // Each pass handles ring dist: four axis points first, then the diagonal points whose
        // offsets add up to dist.
        for (int dist = 1; dist < 7; dist++) {
            if (x + dist < boardSize) {
                // Each ray adds weights[dist] plus that side's index-0 edge bonus to empty points.
                // It stops after the first stone of any group other than the source's, including a
                // separate friendly group. Stones of the source's own group take pressure but let
                // the ray continue.
                Group g1 = points[x + dist][y].getGroup();
                if (openXPlus) {
                    if (g1 == null) {
                        points[x + dist][y].addInfluence(weights[dist] + highX[0]);
                    } else {
                        // Pressure is recorded before the stop check, so the blocking group itself
                        // and the source's own group are both pushed.
                        g1.addInfluenceXPlus(far[dist]);
                        if (g1 != g) {
                            openXPlus = false;
                        }
                    }
                }
            }
            if (x - dist >= 0) {
                Group g1 = points[x - dist][y].getGroup();
                if (openXMinus) {
                    if (g1 == null) {
                        points[x - dist][y].addInfluence(weights[dist] + lowX[0]);
                    } else {
                        g1.addInfluenceXMinus(far[dist]);
                        if (g1 != g) {
                            openXMinus = false;
                        }
                    }
                }
            }
            if (y + dist < boardSize) {
                Group g1 = points[x][y + dist].getGroup();
                if (openYPlus) {
                    if (g1 == null) {
                        points[x][y + dist].addInfluence(weights[dist] + highY[0]);
                    } else {
                        g1.addInfluenceYPlus(far[dist]);
                        if (g1 != g) {
                            openYPlus = false;
                        }
                    }
                }
            }
            if (y - dist >= 0) {
                Group g1 = points[x][y - dist].getGroup();
                if (openYMinus) {
                    if (g1 == null) {
                        points[x][y - dist].addInfluence(weights[dist] + lowY[0]);
                    } else {
                        g1.addInfluenceYMinus(far[dist]);
                        if (g1 != g) {
                            openYMinus = false;
                        }
                    }
                }
            }
            // Off-axis points with xd + yd = dist and both at least 1, mirrored into four
            // quadrants. Example: dist 3 visits offsets (1,2) and (2,1).
            for (int xd = 1; xd < dist; xd++) {
                int yd = dist - xd;
                int ax = x + xd, ay = y + yd, bx = x - xd, by = y - yd;
                // Opponent stones inside the rectangle towards each diagonal point block its influence
                boolean ppBlockedY = false, ppBlockedX = false, mpBlockedY = false, mpBlockedX = false, mmBlockedY = false, mmBlockedX = false, pmBlockedY = false,
                        pmBlockedX = false;
                // Scans the rectangle between the stone and each mirrored target for stones of the
                // opposite colour only. A blocker off the x = 0 column and off the far row ye = yd
                // blocks the Y approach; one off the y = 0 row and off the far column xe = xd
                // blocks the X approach. Example: for offset (1,1), an opponent at (x+1, y) blocks
                // Y but not X, and the target cell itself never blocks.
                for (int xe = 0; xe <= xd; xe++) {
                    for (int ye = 0; ye <= yd; ye++) {
                        if (ax < boardSize && ay < boardSize) {
                            // The bounds checks test the target corner; every rectangle cell lies
                            // between the stone and that corner, so it is on the board too.
                            Boolean bt = points[x + xe][y + ye].getColor();
                            if (bt != null && color != bt.booleanValue()) {
                                if (xe != 0 && ye != yd) {
                                    ppBlockedY = true;
                                }
                                if (ye != 0 && xe != xd) {
                                    ppBlockedX = true;
                                }
                            }
                        }
                        if (bx >= 0 && ay < boardSize) {
                            Boolean bt = points[x - xe][y + ye].getColor();
                            if (bt != null && color != bt.booleanValue()) {
                                if (xe != 0 && ye != yd) {
                                    mpBlockedY = true;
                                }
                                if (ye != 0 && xe != xd) {
                                    mpBlockedX = true;
                                }
                            }
                        }
                        if (bx >= 0 && by >= 0) {
                            Boolean bt = points[x - xe][y - ye].getColor();
                            if (bt != null && color != bt.booleanValue()) {
                                if (xe != 0 && ye != yd) {
                                    mmBlockedY = true;
                                }
                                if (ye != 0 && xe != xd) {
                                    mmBlockedX = true;
                                }
                            }
                        }
                        if (ax < boardSize && by >= 0) {
                            Boolean bt = points[x + xe][y - ye].getColor();
                            if (bt != null && color != bt.booleanValue()) {
                                if (xe != 0 && ye != yd) {
                                    pmBlockedY = true;
                                }
                                if (ye != 0 && xe != xd) {
                                    pmBlockedX = true;
                                }
                            }
                        }
                    }
                }
                // An empty target is skipped only when both approaches are blocked. Its bonuses
                // come from the first matching k in 1 to 3: xd = k picks the Y-edge table and yd =
                // k picks the X-edge table. Example: offset (1,2) adds only highY[1], while (2,2)
                // adds highY[2] and highX[2].
                if (ax < boardSize) {
                    if (ay < boardSize) {
                        Intersection p = points[ax][ay];
                        Group g1 = p.getGroup();
                        if (g1 == null) {
                            if (ppBlockedY == false || ppBlockedX == false) {
                                p.addInfluence(weights[dist]);
                                if (xd == 1 && yd >= 1) {
                                    p.addInfluence(highY[1]);
                                } else if (xd == 2 && yd >= 2) {
                                    p.addInfluence(highY[2]);
                                } else if (xd == 3 && yd >= 3) {
                                    p.addInfluence(highY[3]);
                                }
                                if (yd == 1 && xd >= 1) {
                                    p.addInfluence(highX[1]);
                                } else if (yd == 2 && xd >= 2) {
                                    p.addInfluence(highX[2]);
                                } else if (yd == 3 && xd >= 3) {
                                    p.addInfluence(highX[3]);
                                }
                            }
                        } else {
                            // A target in another group gets pressure of magnitude far[0]·0.6^f at
                            // Euclidean distance f, split into axis shares yd/f and xd/f, and each
                            // share is dropped if that axis is blocked. Example: black at offset
                            // (1,1) gives f ≈ 1.414 and fc ≈ 1109, so about 784 each way. The
                            // source's own group gets nothing here.
                            if (g1 != g) {
                                double f = Math.sqrt(xd * xd + yd * yd);
                                double fc = far[0] * Math.pow(0.6, f);
                                if (ppBlockedY == false) g1.addInfluenceYPlus((int) (yd * fc / f));
                                if (ppBlockedX == false) g1.addInfluenceXPlus((int) (xd * fc / f));
                            }
                        }
                    }
                    // Same rules for the quadrant with x increasing and y decreasing, using the
                    // low-Y and high-X edge tables.
                    if (by >= 0) {
                        Intersection p = points[ax][by];
                        Group g1 = p.getGroup();
                        if (g1 == null) {
                            if (pmBlockedY == false || pmBlockedX == false) {
                                p.addInfluence(weights[dist]);
                                if (xd == 1 && yd >= 1) {
                                    p.addInfluence(lowY[1]);
                                } else if (xd == 2 && yd >= 2) {
                                    p.addInfluence(lowY[2]);
                                } else if (xd == 3 && yd >= 3) {
                                    p.addInfluence(lowY[3]);
                                }
                                if (yd == 1 && xd >= 1) {
                                    p.addInfluence(highX[1]);
                                } else if (yd == 2 && xd >= 2) {
                                    p.addInfluence(highX[2]);
                                } else if (yd == 3 && xd >= 3) {
                                    p.addInfluence(highX[3]);
                                }
                            }
                        } else {
                            if (g1 != g) {
                                double f = Math.sqrt(xd * xd + yd * yd);
                                double fc = far[0] * Math.pow(0.6, f);
                                if (pmBlockedY == false) g1.addInfluenceYMinus((int) (yd * fc / f));
                                if (pmBlockedX == false) g1.addInfluenceXPlus((int) (xd * fc / f));
                            }
                        }
                    }
                }
                // Quadrants with x decreasing, which use the low-X edge table; this first one has
                // y increasing.
                if (bx >= 0) {
                    if (ay < boardSize) {
                        Intersection p = points[bx][ay];
                        Group g1 = p.getGroup();
                        if (g1 == null) {
                            if (mpBlockedY == false || mpBlockedX == false) {
                                p.addInfluence(weights[dist]);
                                if (xd == 1 && yd >= 1) {
                                    p.addInfluence(highY[1]);
                                } else if (xd == 2 && yd >= 2) {
                                    p.addInfluence(highY[2]);
                                } else if (xd == 3 && yd >= 3) {
                                    p.addInfluence(highY[3]);
                                }
                                if (yd == 1 && xd >= 1) {
                                    p.addInfluence(lowX[1]);
                                } else if (yd == 2 && xd >= 2) {
                                    p.addInfluence(lowX[2]);
                                } else if (yd == 3 && xd >= 3) {
                                    p.addInfluence(lowX[3]);
                                }
                            }
                        } else {
                            if (g1 != g) {
                                double f = Math.sqrt(xd * xd + yd * yd);
                                double fc = far[0] * Math.pow(0.6, f);
                                if (mpBlockedY == false) g1.addInfluenceYPlus((int) (yd * fc / f));
                                if (mpBlockedX == false) g1.addInfluenceXMinus((int) (xd * fc / f));
                            }
                        }
                    }
                    // Quadrant with both coordinates decreasing; it uses the low-edge tables on
                    // both axes.
                    if (by >= 0) {
                        Intersection p = points[bx][by];
                        Group g1 = p.getGroup();
                        if (g1 == null) {
                            if (mmBlockedY == false || mmBlockedX == false) {
                                p.addInfluence(weights[dist]);
                                if (xd == 1 && yd >= 1) {
                                    p.addInfluence(lowY[1]);
                                } else if (xd == 2 && yd >= 2) {
                                    p.addInfluence(lowY[2]);
                                } else if (xd == 3 && yd >= 3) {
                                    p.addInfluence(lowY[3]);
                                }
                                if (yd == 1 && xd >= 1) {
                                    p.addInfluence(lowX[1]);
                                } else if (yd == 2 && xd >= 2) {
                                    p.addInfluence(lowX[2]);
                                } else if (yd == 3 && xd >= 3) {
                                    p.addInfluence(lowX[3]);
                                }
                            }
                        } else {
                            if (g1 != g) {
                                double f = Math.sqrt(xd * xd + yd * yd);
                                double fc = far[0] * Math.pow(0.6, f);
                                if (mmBlockedY == false) g1.addInfluenceYMinus((int) (yd * fc / f));
                                if (mmBlockedX == false) g1.addInfluenceXMinus((int) (xd * fc / f));
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Pushes every group stone within edgeWidth lines of an edge with farWeights[d+1], d being its
     * distance to that edge, signed against the group's own colour and recorded on the side facing
     * that edge. Groups therefore collect one share per stone, and corner stones collect one from
     * each nearby edge. Example: a black stone on the second line (d = 1) adds -822.
     */
    private void addEdgeInfluence() {
        for (int d = 0; d < edgeWidth; d++) {
            for (int e = 0; e < boardSize; e++) {
                Group g1 = points[d][e].getGroup();
                if (g1 != null) {
                    if (g1.getColor() == Point2.BLACK) {
                        g1.addInfluenceXPlus(-farWeights[d + 1]);
                    } else {
                        g1.addInfluenceXPlus(farWeights[d + 1]);
                    }
                }
                g1 = points[boardSize - 1 - d][e].getGroup();
                if (g1 != null) {
                    if (g1.getColor() == Point2.BLACK) {
                        g1.addInfluenceXMinus(-farWeights[d + 1]);
                    } else {
                        g1.addInfluenceXMinus(farWeights[d + 1]);
                    }
                }
                g1 = points[e][d].getGroup();
                if (g1 != null) {
                    if (g1.getColor() == Point2.BLACK) {
                        g1.addInfluenceYPlus(-farWeights[d + 1]);
                    } else {
                        g1.addInfluenceYPlus(farWeights[d + 1]);
                    }
                }
                g1 = points[e][boardSize - 1 - d].getGroup();
                if (g1 != null) {
                    if (g1.getColor() == Point2.BLACK) {
                        g1.addInfluenceYMinus(-farWeights[d + 1]);
                    } else {
                        g1.addInfluenceYMinus(farWeights[d + 1]);
                    }
                }
            }
        }
    }

    /**
     * Copies stones from position, clears the previous influence, group and territory of each
     * point, and rebuilds groups from scratch.
     */
    private void loadPosition() {
        // Board size and edge band are refreshed before any loop, because every loop below is
        // bounded by them.
        boardSize = position.boardSize;
        switch (boardSize) {
            case 9 :
                edgeWidth = 4;
                break;
            case 13 :
                edgeWidth = 5;
                break;
            case 19 :
                edgeWidth = 6;
                break;
            default :
                break;
        }
        Point2[][] board = position.getStones();
        // Single raster pass: the left and upper neighbours are already placed, so joining them
        // (merging their groups if they differ) builds orthogonally connected chains. Example: a
        // stone that closes an L shape touches two earlier groups, which are merged before the
        // stone is added.
        for (int x = 0; x < boardSize; x++) {
            for (int y = 0; y < boardSize; y++) {
                // Intersections are reused across calls, so influence, group and territory must be
                // reset here or values from the last analysis would remain.
                points[x][y].copyFrom(board[x][y]);
                points[x][y].setInfluence(0);
                points[x][y].setGroup(null);
                points[x][y].setTerritory(null);
                if (points[x][y].getColor() != Point2.NON_CAMP) {
                    Intersection left = x > 0 ? points[x - 1][y] : null;
                    Intersection above = y > 0 ? points[x][y - 1] : null;
                    boolean sameLeft = false, sameAbove = false;
                    if (left != null) {
                        sameLeft = (left.getColor() == points[x][y].getColor());
                    }
                    if (above != null) {
                        sameAbove = (above.getColor() == points[x][y].getColor());
                    }
                    if (sameLeft && sameAbove) {
                        Group g1 = left.getGroup();
                        Group g2 = above.getGroup();
                        if (g1 != g2) {
                            g1.mergeWith(above.getGroup());
                        }
                        g1.addStone(points[x][y]);
                    } else if (sameLeft) {
                        left.getGroup().addStone(points[x][y]);
                    } else if (sameAbove) {
                        above.getGroup().addStone(points[x][y]);
                    } else {
                        new Group(points[x][y]);
                    }
                }
            }
        }
        // Order matters: diagonal links need the orthogonal groups, and territories record the
        // final groups as their borders.
        mergeDiagonalChains();
        buildTerritories();
    }

    /**
     * Joins same-colour stones that touch diagonally into one group under shape rules. TL, TR, BL
     * and BR mean offsets (-1,-1), (+1,-1), (-1,+1) and (+1,+1). Each emptyXXXX counter holds how
     * many of the two orthogonal points shared with that diagonal neighbour are empty; off-board
     * points never count. A value of 2 means both shared points are open.
     */
    private void mergeDiagonalChains() {
        for (int x = 0; x < boardSize; x++) {
            for (int y = 0; y < boardSize; y++) {
                if (points[x][y].getColor() != Point2.NON_CAMP) {
                    boolean sameTL = false;
                    boolean sameBL = false;
                    boolean emptyT = false;
                    int emptyTLBR = 0;
                    int emptyTRBL = 0;
                    int emptyBLTR = 0;
                    boolean sameTR = false;
                    boolean sameBR = false;
                    int emptyBRTL = 0;
                    if (x > 0) {
                        if (points[x - 1][y].getColor() == Point2.NON_CAMP) {
                            emptyTLBR++;
                            emptyBLTR++;
                        }
                        if (y > 0 && points[x - 1][y - 1].getColor() == points[x][y].getColor()) {
                            sameTL = true;
                        }
                        if (y < boardSize - 1 && points[x - 1][y + 1].getColor() == points[x][y].getColor()) {
                            sameBL = true;
                        }
                    }
                    if (y > 0) {
                        if (points[x][y - 1].getColor() == Point2.NON_CAMP) {
                            emptyTLBR++;
                            emptyTRBL++;
                            emptyT = true;
                        }
                    }
                    if (x < boardSize - 1) {
                        if (points[x + 1][y].getColor() == Point2.NON_CAMP) {
                            emptyTRBL++;
                            emptyBRTL++;
                        }
                        if (y > 0 && points[x + 1][y - 1].getColor() == points[x][y].getColor()) {
                            sameTR = true;
                        }
                        if (y < boardSize - 1 && points[x + 1][y + 1].getColor() == points[x][y].getColor()) {
                            sameBR = true;
                        }
                    }
                    if (y < boardSize - 1) {
                        if (points[x][y + 1].getColor() == Point2.NON_CAMP) {
                            emptyBLTR++;
                            emptyBRTL++;
                        }
                    }
                    Group g = points[x][y].getGroup();
                    // TL links when both shared points are empty. Failing that, when BR is also a
                    // friendly stone and each pair has exactly one empty point, the stone joins
                    // only if TL and BR already share one group.
                    if (sameTL) {
                        if (emptyTLBR == 2) {
                            Group g2 = points[x - 1][y - 1].getGroup();
                            if (g2 != g) {
                                g2.mergeWith(g);
                            }
                        } else if (sameBR && emptyTLBR == 1 && emptyBRTL == 1) {
                            Group g2 = points[x - 1][y - 1].getGroup();
                            Group g3 = points[x + 1][y + 1].getGroup();
                            if (g3 == g2 && g2 != g) {
                                g2.mergeWith(g);
                            }
                        }
                        // When friendly stones sit at both upper diagonals and the point directly
                        // above is empty, all three groups are merged.
                        if (sameTR && emptyT) {
                            Group g2 = points[x - 1][y - 1].getGroup();
                            Group g3 = points[x + 1][y - 1].getGroup();
                            if (g2 != g) {
                                g2.mergeWith(g);
                            }
                            if (g3 != g && g2 != g3) {
                                g2.mergeWith(g3);
                            }
                        }
                    }
                    // Rules for BL mirror the TL ones, with TR as the opposite diagonal.
                    if (sameBL) {
                        if (emptyBLTR == 2) {
                            Group g2 = points[x - 1][y + 1].getGroup();
                            if (g2 != g) {
                                g2.mergeWith(g);
                            }
                        } else if (sameTR && emptyBLTR == 1 && emptyTRBL == 1) {
                            Group g2 = points[x - 1][y + 1].getGroup();
                            Group g3 = points[x + 1][y - 1].getGroup();
                            if (g3 == g2 && g2 != g) {
                                g2.mergeWith(g);
                            }
                        }
                    }
                    if (sameBR && emptyBRTL == 2) {
                        Group g2 = points[x + 1][y + 1].getGroup();
                        if (g2 != g) {
                            g2.mergeWith(g);
                        }
                    }
                    if (sameTR && emptyTRBL == 2) {
                        Group g2 = points[x + 1][y - 1].getGroup();
                        if (g2 != g) {
                            g2.mergeWith(g);
                        }
                    }
                }
            }
        }
    }

    /**
     * Raster pass in which every point first gets a fresh Territory. An empty point folds into the
     * territory of an empty left or upper neighbour, so connected empty regions collapse into one
     * object. Each adjacent stone's group is recorded as a border and marks the territory with
     * that stone's colour. Stone points keep their one-point territory in the set.
     */
    private void buildTerritories() {
        for (int x = 0; x < boardSize; x++) {
            for (int y = 0; y < boardSize; y++) {
                Intersection p = points[x][y];
                Group g = p.getGroup();
                Territory t = new Territory(p);
                territories.add(t);
                if (g == null) {
                    if (x > 0) {
                        Intersection p2 = points[x - 1][y];
                        Group g2 = p2.getGroup();
                        if (g2 == null) {
                            // t is merged into the left neighbour's territory and dropped from the
                            // set, and the code continues with the surviving object so the
                            // remaining neighbours update it.
                            p2.getTerritory().addTerritory(t);
                            territories.remove(t);
                            t = p2.getTerritory();
                        } else {
                            t.addBorderGroup(g2);
                            if (p2.getColor() == Point2.BLACK) {
                                t.markBlack();
                            } else {
                                t.markWhite();
                            }
                        }
                    }
                    if (x < boardSize - 1) {
                        Intersection p2 = points[x + 1][y];
                        Group g2 = p2.getGroup();
                        if (g2 != null) {
                            t.addBorderGroup(g2);
                            if (p2.getColor() == Point2.BLACK) {
                                t.markBlack();
                            } else {
                                t.markWhite();
                            }
                        }
                    }
                    if (y > 0) {
                        Intersection p2 = points[x][y - 1];
                        Group g2 = p2.getGroup();
                        if (g2 == null) {
                            p2.getTerritory().addTerritory(t);
                            // The left neighbour's territory may already be this one.
                            if (p2.getTerritory() != t) {
                                territories.remove(t);
                            }
                            // When left and upper regions were different, the upper one absorbs
                            // the merged left region here, e.g. where two arms of a U shape meet.
                            t = p2.getTerritory();
                        } else {
                            t.addBorderGroup(g2);
                            if (p2.getColor() == Point2.BLACK) {
                                t.markBlack();
                            } else {
                                t.markWhite();
                            }
                        }
                    }
                    if (y < boardSize - 1) {
                        Intersection p2 = points[x][y + 1];
                        Group g2 = p2.getGroup();
                        if (g2 != null) {
                            t.addBorderGroup(g2);
                            if (p2.getColor() == Point2.BLACK) {
                                t.markBlack();
                            } else {
                                t.markWhite();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Gives territories to their bordering groups. This runs after influence is spread, because it
     * reads each point's influence.
     */
    private void captureWeakGroups() {
        // Only territories under 30 points are ever handed out. One marked black, or else one
        // marked white, goes to every bordering group. Any other territory goes only to bordering
        // groups of a colour whose influence holds on every point.
        for (Territory t : territories) {
            if (t.isBlack() && t.getStoneCount() < 30) {
                for (Group g : t.getBorderGroups()) {
                    g.addTerritory(t);
                }
            } else if (t.isWhite() && t.getStoneCount() < 30) {
                for (Group g : t.getBorderGroups()) {
                    g.addTerritory(t);
                }
            } else {
                boolean strongWhite = true;
                boolean strongBlack = true;
                for (Intersection p : t.getStones()) {
                    // One weak point spoils the whole region: a point at 360 keeps strongBlack
                    // false even if every other point is far above 370.
                    if (p.getInfluence() < 370) {
                        strongBlack = false;
                    }
                    if (p.getInfluence() > -370) {
                        strongWhite = false;
                    }
                }
                if (strongBlack && t.getStoneCount() < 30) {
                    for (Group g : t.getBorderGroups()) {
                        if (g.getColor() == Point2.BLACK) {
                            g.addTerritory(t);
                        }
                    }
                }
                if (strongWhite && t.getStoneCount() < 30) {
                    for (Group g : t.getBorderGroups()) {
                        if (g.getColor() == Point2.WHITE) {
                            g.addTerritory(t);
                        }
                    }
                }
            }
        }
    }

    // 1: dominated by positive (BLACK) influence, 2: by negative influence, 0: undecided
    private int[][] computeOwnership() {
        // Returns a new boardSize × boardSize array; cells default to 0, undecided. Dead groups
        // stay 0.
        int[][] board = new int[boardSize][boardSize];
        for (int x = 0; x < boardSize; x++) {
            for (int y = 0; y < boardSize; y++) {
                Group g = points[x][y].getGroup();
                if (g != null) {
                    if (g.isDead()) {
                        board[x][y] = 0;
                    } else {
                        int base = g.getBaseInfluence();
                        int up = g.getUpInfluence();
                        int down = g.getDownInfluence();
                        int left = g.getLeftInfluence();
                        int right = g.getRightInfluence();
                        boolean color = g.getColor();
                        // A live group is counted as the opponent's when its base influence plus
                        // the pressure from one side crosses ±370 on three or four sides. Example:
                        // a lone white stone has base -1000, so it needs at least +1370 from each
                        // of three sides to be marked 1.
                        if (color == Point2.WHITE.booleanValue()) {
                            int alert = 0;
                            if (up + base >= 370) {
                                alert++;
                            }
                            if (down + base >= 370) {
                                alert++;
                            }
                            if (left + base >= 370) {
                                alert++;
                            }
                            if (base + right >= 370) {
                                alert++;
                            }
                            if (alert > 2) {
                                board[x][y] = 1;
                            } else {
                                board[x][y] = 0;
                            }
                        } else if (color == Point2.BLACK.booleanValue()) {
                            int alert = 0;
                            if (up + base <= -370) {
                                alert++;
                            }
                            if (down + base <= -370) {
                                alert++;
                            }
                            if (left + base <= -370) {
                                alert++;
                            }
                            if (base + right <= -370) {
                                alert++;
                            }
                            if (alert > 2) {
                                board[x][y] = 2;
                            } else {
                                board[x][y] = 0;
                            }
                        }
                    }
                } else {
                    // Empty points use their own summed influence against the same ±370 threshold.
                    int v = points[x][y].getInfluence();
                    if (v >= 370) {
                        board[x][y] = 1;
                    } else if (v <= -370) {
                        board[x][y] = 2;
                    } else {
                        board[x][y] = 0;
                    }
                }
            }
        }
        return board;
    }

    /**
     * Groups and influence are rebuilt before spreading. Stones are spread one by one into the
     * shared grid, so the result is a sum of every stone's contribution. captureWeakGroups runs
     * last because it reads finished point influence.
     */
    public void analyze() {
        boardSize = position.boardSize;
        territories.clear();
        loadPosition();
        for (int x = 0; x < boardSize; x++) {
            for (int y = 0; y < boardSize; y++) {
                Intersection i = points[x][y];
                if (i.getColor() != null) {
                    spreadInfluence(x, y, i.getColor().booleanValue());
                }
            }
        }
        addEdgeInfluence();
        captureWeakGroups();
    }

    /**
     * Analysis reads the position stored at construction, then converts the result to the 0/1/2
     * ownership grid.
     */
    public int[][] estimate(Board pos) {
        analyze();
        return computeOwnership();
    }

}
