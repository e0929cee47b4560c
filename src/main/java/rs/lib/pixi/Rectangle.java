/*
 * Float rectangle used as texture frames and hit areas.
 */
package rs.lib.pixi;

public class Rectangle {
	public float x;
	public float y;
	public float width;
	public float height;

	public Rectangle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	/**
	 * The right and bottom edges are outside.
	 */
	public boolean contains(float px, float py) {
		// With x 0 and width 16, px 16 is outside; a zero or negative size contains nothing.
		return px >= x && py >= y && px < x + width && py < y + height;
	}
}
