package com.lemon.play.goai.board;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Stones of one color joined into a group, with territory tallies and an eye count used to judge
 * life.
 */
public class Group {

	private Boolean color; /* stone color */

	private int stoneCount;

	// Territory statistic
	private int territoryBlack = 0;
	private int territoryWhite = 0;
	private int territoryNeutral = 0;
	private int territoryDead = 0;


	private int unusedCount = 0;

	private int eyeCount = 0;

	private HashSet territories = new HashSet();

	private HashSet stones = new HashSet();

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

	public HashSet getStones() {
		return stones;
	}

	public void addBaseInfluence(int count) {
		stoneCount += count;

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

		HashSet parentStones = subGroup.getStones();
		// Every stone is checked before any is moved, so a rejected merge leaves both groups
		// unchanged.
		for (Object parentStone : parentStones) {
			if (this.stones.contains(parentStone))
				return false; // repeated
		}



		for (Object parentStone : parentStones) {
			this.stones.add(parentStone);
			((Intersection) parentStone).setGroup(this);
		}

		// Eyes are counted once per territory, so one shared by both groups is not counted twice.
		for (Object territory : subGroup.territories) {
			if (!this.territories.contains(territory))
				this.addTerritory((Territory) territory);
		}

		this.stoneCount += subGroup.stoneCount;

		this.territoryWhite += subGroup.territoryWhite;
		this.territoryBlack += subGroup.territoryBlack;
		this.territoryNeutral += subGroup.territoryNeutral;
		this.territoryDead += subGroup.territoryDead;

		return true;

	}

	/**
	 * Returns false on a color mismatch or a stone already present. stoneCount is kept separately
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
		territoryBlack += count;
	}

	public int getBaseInfluence() {
		return stoneCount;
	}

	public void addInfluenceYPlus(int count) {
		territoryWhite += count;
	}

	public int getUpInfluence() {
		return territoryBlack;
	}

	public void addInfluenceXPlus(int count) {
		territoryNeutral += count;
	}

	public int getDownInfluence() {
		return territoryWhite;
	}

	public void addInfluenceXMinus(int count) {
		territoryDead += count;
	}

	public int getRightInfluence() {
		return territoryNeutral;
	}

	public int getLeftInfluence() {
		return territoryDead;
	}

	public boolean isAlive() {
		return eyeCount > 1;
	}

	public boolean isDead() {
		return !isAlive();
	}



}
