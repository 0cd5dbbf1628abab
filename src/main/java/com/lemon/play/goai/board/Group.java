package com.lemon.play.goai.board;

import java.util.HashSet;

/**
 * Stones of one color joined into a group, with the influence on each side and an eye count used
 * to judge life.
 */
public class Group {

	private Boolean color; /* stone color */

	private int baseInfluence;

	// Influence that reaches the group from each side
	private int upInfluence = 0;
	private int downInfluence = 0;
	private int rightInfluence = 0;
	private int leftInfluence = 0;

	private int eyeCount = 0;

	private HashSet<Territory> territories = new HashSet<>();

	private HashSet<Intersection> stones = new HashSet<>();

	public Group() {
		super();
	}

	/**
	 * The group takes its color from this stone, so the addStone call cannot be rejected for
	 * color.
	 */
	public Group(Intersection intersection) {
		super();
		this.color = intersection.getColor();
		this.addStone(intersection);
	}

	public HashSet<Intersection> getStones() {
		return stones;
	}

	public void addBaseInfluence(int count) {
		baseInfluence += count;

	}

	public void addTerritory(Territory territory) {
		territories.add(territory);

		// A territory of 7 or more points counts as two eyes and a smaller one as one eye, so one
		// large territory alone makes the group alive.
		if (territory.getStoneCount() >= 7)
			eyeCount += 2;
		else
			eyeCount++;
	}

	public boolean mergeWith(Group subGroup) {

		if (subGroup == null)
			throw new NullPointerException("Param must be non-null");

		if (subGroup.getColor() != this.color)
			return false; // mismatch not support

		HashSet<Intersection> parentStones = subGroup.getStones();
		// Every stone is checked before any is moved, so a rejected merge leaves both groups
		// unchanged.
		for (Intersection parentStone : parentStones) {
			if (this.stones.contains(parentStone))
				return false; // repeated
		}



		for (Intersection parentStone : parentStones) {
			this.stones.add(parentStone);
			parentStone.setGroup(this);
		}

		// Eyes are counted once per territory, so one shared by both groups is not counted twice.
		for (Territory territory : subGroup.territories) {
			if (!this.territories.contains(territory))
				this.addTerritory(territory);
		}

		this.baseInfluence += subGroup.baseInfluence;

		this.downInfluence += subGroup.downInfluence;
		this.upInfluence += subGroup.upInfluence;
		this.rightInfluence += subGroup.rightInfluence;
		this.leftInfluence += subGroup.leftInfluence;

		return true;

	}

	/**
	 * Returns false on a color mismatch or a stone already present. baseInfluence is kept separately
	 * and is not changed here.
	 */
	public boolean addStone(Intersection intersection) {

		if (intersection == null)
			throw new NullPointerException("Param must be non-null");

		if (intersection.getColor() != this.color)
			return false;

		if (stones.contains(intersection))
			return false;

		stones.add(intersection);
		intersection.setGroup(this);

		return true;

	}

	public Boolean getColor() {
		return color;
	}

	public void addInfluenceYMinus(int count) {
		upInfluence += count;
	}

	public int getBaseInfluence() {
		return baseInfluence;
	}

	public void addInfluenceYPlus(int count) {
		downInfluence += count;
	}

	public int getUpInfluence() {
		return upInfluence;
	}

	public void addInfluenceXPlus(int count) {
		rightInfluence += count;
	}

	public int getDownInfluence() {
		return downInfluence;
	}

	public void addInfluenceXMinus(int count) {
		leftInfluence += count;
	}

	public int getRightInfluence() {
		return rightInfluence;
	}

	public int getLeftInfluence() {
		return leftInfluence;
	}

	public boolean isAlive() {
		return eyeCount > 1;
	}

	public boolean isDead() {
		return !isAlive();
	}



}
