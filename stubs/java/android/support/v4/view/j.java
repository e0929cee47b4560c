// Stands in for the support library's GravityCompat (android.support.v4.view.j): hands on to
// Gravity.apply.
package android.support.v4.view;

import android.graphics.Rect;
import android.view.Gravity;

public class j {
	/** apply(gravity, w, h, container, outRect, layoutDirection) */
	public static void a(int gravity, int w, int h, Rect container, Rect outRect, int layoutDirection) {
		Gravity.apply(gravity, w, h, container, outRect, layoutDirection);
	}
}
