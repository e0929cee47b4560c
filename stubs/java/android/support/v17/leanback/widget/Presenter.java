// Stands in for leanback's Presenter: it makes a view holder for an item's view, binds an item to
// it and unbinds it.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class Presenter {
	public static class ViewHolder {
		public final View view;

		public ViewHolder(View view) {
			this.view = view;
		}
	}

	public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

	public abstract void onBindViewHolder(ViewHolder holder, Object item);

	public abstract void onUnbindViewHolder(ViewHolder holder);
}
