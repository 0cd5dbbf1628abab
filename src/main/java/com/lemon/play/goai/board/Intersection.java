package com.lemon.play.goai.board;

public class Intersection extends Point2 {


	private Group group;
	private Territory territory;

	private int visits = 0;


	public Intersection() {
		super();
		this.visits = 0;
	}

	public int getVisits() {
		return visits;
	}

	public void setGroup(Group group) {
		this.group = group;
	}

	public void setTerritory(Territory territory) {
		this.territory = territory;
	}

	/**
	 * Copies position, order and color only. Group, territory and visits stay as they were, and
	 * these setters skip the constructor's range check.
	 */
	public void copyFrom(Point2 point) {
		super.setX(point.getX());
		super.setY(point.getY());
		super.setOrder(point.getOrder());
		super.setColor(point.getColor());
	}

	public void setVisits(int visits) {
		this.visits = visits;

	}

	public Group getGroup() {
		return group;
	}

	public void addInfluence(int i) {
		visits += i;
	}

	public Territory getTerritory() {
		return territory;
	}

}
