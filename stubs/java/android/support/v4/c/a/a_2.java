// Stands in for the support library's DrawableCompat (android.support.v4.c.a.a_2): since API 23
// its wrap gives the drawable itself.
package android.support.v4.c.a;

import android.graphics.drawable.Drawable;

public class a_2 {
	/** wrap */
	public static Drawable f(Drawable drawable) {
		return drawable;
	}
}
