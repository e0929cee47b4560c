// Stands in for the support library's ResourcesCompat (android.support.v4.b.a.e): hands on to
// Resources.getDrawable.
package android.support.v4.b.a;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

public class e {
	/** getDrawable(res, id, theme) */
	public static Drawable a(Resources res, int id, Resources.Theme theme) {
		return res.getDrawable(id, theme);
	}
}
