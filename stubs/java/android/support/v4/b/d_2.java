// Stands in for the support library's ContextCompat (android.support.v4.b.d_2): hands on to
// Context.getDrawable.
package android.support.v4.b;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class d_2 {
	/** getDrawable(context, id) */
	public static Drawable a(Context context, int id) {
		return context.getDrawable(id);
	}
}
