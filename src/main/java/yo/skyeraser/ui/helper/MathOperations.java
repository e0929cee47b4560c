package yo.skyeraser.ui.helper;

import android.graphics.Matrix;
import android.view.MotionEvent;

public class MathOperations {
	/**
	 * The event's position mapped through the matrix, as {x, y}.
	 */
	public static float[] mapPoints(Matrix matrix, MotionEvent event) {
		float[] point = {event.getX(), event.getY()};
		matrix.mapPoints(point);
		return point;
	}
}
