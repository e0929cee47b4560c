/*
 * Mutable float x, y pair; the empty constructor leaves both at zero.
 */
package rs.lib.pixi;

public class Point {
	public float x;
	public float y;

	public Point() {
	}

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
