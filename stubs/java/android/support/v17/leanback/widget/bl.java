// Stands in for leanback's Presenter: it makes a view holder (a) for an item's view, binds an item
// to it and unbinds it.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class bl {
	/** the view holder */
	public static class a {
		public final View view;

		public a(View view) {
			this.view = view;
		}
	}

	public abstract a onCreateViewHolder(ViewGroup parent);

	public abstract void onBindViewHolder(a holder, Object item);

	public abstract void onUnbindViewHolder(a holder);
}
