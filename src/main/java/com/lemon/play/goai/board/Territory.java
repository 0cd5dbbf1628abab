/*
 * Collects connected intersections into a region, tracks the groups that border it, and records
 * which colors touch it in two state bits: 1 for black, 2 for white. Merging another region pulls
 * its stones, border groups and bits into this one.
 */
package com.lemon.play.goai.board;

import java.util.HashSet;

public class Territory {

	private HashSet<Intersection> stones = new HashSet<>();
	private HashSet neighborStones = new HashSet();
	private HashSet<Group> borderGroups = new HashSet<>();
	private int state = 0;

	public Territory() {
		super();
	}


	public Territory(Intersection intersection) {
		super();
		this.addStone(intersection);
	}

	public HashSet<Intersection> getStones() {
		return stones;
	}

	public void addBorderGroup(Group group) {
		this.borderGroups.add(group);
	}

	public void addTerritory(Territory tobeMerged) {

		HashSet<Intersection> toStones = tobeMerged.getStones();

		if (toStones == this.stones)
			return;

		this.stones.addAll(toStones);

		// Loops over all stones, not just the added ones, so each stone points at this region
		// afterwards.
		for (Intersection toStone : this.stones)
			toStone.setTerritory(this);

		if (tobeMerged.borderGroups != null)
			this.borderGroups.addAll(tobeMerged.borderGroups);

		this.state = this.state | tobeMerged.state;

	}

	public void addStone(Intersection intersection) {
		stones.add(intersection);
		intersection.setTerritory(this);
	}


	public HashSet<Group> getBorderGroups() {
		return borderGroups;
	}

	public int getStoneCount() {
		return stones.size();
	}

	/**
	 * Must be exactly 1: a region marked both black and white has state 3 and counts as neither.
	 */
	public boolean isBlack() {
		return state == 1;
	}

	public boolean isWhite() {
		return state == 2;
	}

	public void markBlack() {

		if (state % 2 == 0) state++;
	}

	public void markWhite() {

		if (state < 2) state += 2;
	}



}
