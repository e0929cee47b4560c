package rs.lib.display;

import rs.lib.pixi.DisplayObject;
import rs.lib.pixi.DisplayObjectContainer;
import rs.lib.pixi.Point;
import rs.lib.pixi.Rectangle;

public class DisplayUtil {

	/**
	 * Puts the child into the parent (on top) when isNested, takes it out otherwise; a child that
	 * is already where it should be stays as it is.
	 */
	public static void nest(DisplayObjectContainer parent, DisplayObject child, boolean isNested) {
		if (isNested && child.parent != parent) {
			parent.addChild(child);
		} else if (!isNested && child.parent == parent) {
			parent.removeChild(child);
		}
	}

	/**
	 * Writes the size of the object's bounds (its children's, for a container with children) into
	 * size.
	 */
	public static void findSize(DisplayObject ob, Point size) {
		Rectangle r = findBounds(ob);
		size.x = r.width;
		size.y = r.height;
	}

	/**
	 * The bounds in the object's own coordinates. A container with children spans them, anything
	 * else spans 0,0 to its width and height.
	 */
	static Rectangle findBounds(DisplayObject ob) {
		if (!(ob instanceof DisplayObjectContainer) || ((DisplayObjectContainer) ob).children.isEmpty()) {
			return new Rectangle(0, 0, ob.getWidth(), ob.getHeight());
		}
		float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
		for (DisplayObject child : ((DisplayObjectContainer) ob).children) {
			Rectangle r = findBounds(child);
			Point a = toParent(child, new Point(r.x, r.y));
			Point b = toParent(child, new Point(r.x + r.width, r.y + r.height));
			x0 = Math.min(x0, Math.min(a.x, b.x));
			y0 = Math.min(y0, Math.min(a.y, b.y));
			x1 = Math.max(x1, Math.max(a.x, b.x));
			y1 = Math.max(y1, Math.max(a.y, b.y));
		}
		return new Rectangle(x0, y0, x1 - x0, y1 - y0);
	}

	/**
	 * The point of the object's coordinates in the coordinates of its topmost parent (the stage),
	 * as a new Point.
	 */
	public static Point localToGlobal(DisplayObject ob, Point p) {
		Point result = new Point(p.x, p.y);
		for (DisplayObject o = ob; o != null; o = o.parent) {
			result = toParent(o, result);
		}
		return result;
	}

	/**
	 * The inverse of localToGlobal, as a new Point.
	 */
	public static Point globalToLocal(DisplayObject ob, Point p) {
		Point result = ob.parent == null ? new Point(p.x, p.y) : globalToLocal(ob.parent, p);
		result.x = (result.x - ob.getX()) / ob.getScaleX() + ob.getPivotX();
		result.y = (result.y - ob.getY()) / ob.getScaleY() + ob.getPivotY();
		return result;
	}

	private static Point toParent(DisplayObject ob, Point p) {
		return new Point(ob.getX() + (p.x - ob.getPivotX()) * ob.getScaleX(), ob.getY() + (p.y - ob.getPivotY()) * ob.getScaleY());
	}
}
