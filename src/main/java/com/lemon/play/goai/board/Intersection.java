package com.lemon.play.goai.board;

public class Intersection extends Point2 {


	private Group group;
	private Territory territory;

	private int influence = 0;


	public Intersection() {
		super();
		this.influence = 0;
	}

	public int getInfluence() {
		return influence;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public void setTerritory(Territory territory) {
		this.territory = territory;
	}

	/**
	 * Copies position, order and color only. Group, territory and influence stay as they were, and
	 * these setters skip the constructor's range check.
	 */
	public void copyFrom(Point2 point) {
		super.setX(point.getX());
		super.setY(point.getY());
		super.setOrder(point.getOrder());
		super.setColor(point.getColor());
	}

	public void setInfluence(int influence) {
		this.influence = influence;

	}

	public Group getGroup() {
		return group;
	}

	public void addInfluence(int i) {
		influence += i;
	}

	public Territory getTerritory() {
		return territory;
	}

}
