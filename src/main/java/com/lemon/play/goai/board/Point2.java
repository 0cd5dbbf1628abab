/*
 * Represents a move or point on a 19x19 board. It holds coordinates, a color, and a move order
 * where -1 marks a pass; TRUE is black, FALSE is white and null is neither side. The full
 * constructor rejects coordinates outside 0..18, clone rebuilds through that constructor, and
 * equals, hashCode and toString all read the same four fields.
 */
package com.lemon.play.goai.board;

public class Point2 implements Cloneable{

	public static final Boolean BLACK = Boolean.TRUE;
	public static final Boolean WHITE = Boolean.FALSE;
	public static final Boolean NON_CAMP = null;

	/**
	 * Pass moves sit at 0,0 and are told apart from a real move there only by order -1.
	 */
	public static final Point2 PASS_BLACK = new Point2(0, 0, BLACK, -1);
	public static final Point2 PASS_WHITE = new Point2(0, 0, WHITE, -1);

	private int x;
	private int y;
	private Boolean color; // BLACK/WHITE/NON-CAMP
	private int order; // 第几手, -1:PASS

	public Point2() {
		this(0, 0, null, 0);
	}

	public Point2(final int x, final int y, final Boolean color) {
		this(x, y, color, 0);
	}

	public Point2(final int x, final int y, final Boolean color, final int order) {

		if (x < 0 || x > 18 || y < 0 || y > 18)
			throw new IllegalArgumentException("The value of x and y must be [0,19)!");

		this.x = x;
		this.y = y;
		this.color = color;
		this.order = order;

	}

	public void setColor(Boolean color) {
		this.color = color;
	}

	public void setX(int x) {
		this.x = x;
	}

	@Override
	public Object clone() {
		return new Point2(this.x, this.y, this.color, this.order);
	}

	public Boolean getColor() {
		return color;
	}

	public void setY(int y) {
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	@Override
	public boolean equals(Object obj) {

		boolean equal = false;

		// Matches the exact class, so an Intersection is never equal to a Point2, even with the
		// same fields.
		if (obj != null && obj.getClass().equals(Point2.class)) {
			Point2 point2 = (Point2) obj;
			if (point2.getColor() == this.color && point2.getX() == this.x && point2.getY() == this.y && point2.getOrder() == this.order)
				equal = true;
		}

		return equal;
	}

	public int getY() {
		return y;
	}

	public int getOrder() {
		return order;
	}

	@Override
	public int hashCode() {
		// Packs the board index above bit 10 and adds the order and a color bit; for x 3, y 2,
		// order 5, black: (2*19+3)<<10 = 41984, plus 5, plus 0x80000.
		return ((y * 19 + x) << 10) + order + (color == null ? 0 : (color ? 0x80000 : 0x100000));
	}

	@Override
	public String toString() {

		String colorStr;

		if (this.order == -1)
			colorStr = color == null ? "[ PASS ]" : (color == BLACK ? "[ BLACK, PASS ]" : "[ WHITE, PASS ]");
		else {
			StringBuilder stringBuilder = new StringBuilder();
			stringBuilder.append("[ X:").append(x).append(", Y:").append(y);
			if (color == null)
				stringBuilder.append(", NON-CAMP");
			else if (color == BLACK)
				stringBuilder.append(", BLACK");
			else
				stringBuilder.append(", WHITE");

			stringBuilder.append(", ORDER:").append(order).append(" ]");

			colorStr = stringBuilder.toString();

		}

		return colorStr;
	}


}
