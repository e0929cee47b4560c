// Stands in for the support library's DrawableCompat: since API 23 its wrap gives the drawable
// itself.
package android.support.v4.graphics.drawable;

import android.graphics.drawable.Drawable;

public class DrawableCompat {
	public static Drawable wrap(Drawable drawable) {
		return drawable;
	}
}
