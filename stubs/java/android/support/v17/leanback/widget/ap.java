// Stands in for leanback's ItemBridgeAdapter: it bridges a row's items to their presenters' view
// holders (c_2), telling its subclass of each holder made, bound, unbound and attached. The rows
// here hold no items, so it keeps none and makes no holder; clear() drops what it bridges.
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;

public class ap {
	/** the view holder: the presenter's holder (b) and its item (c) */
	public static class c_2 extends RecyclerView.ViewHolder {
		private final Presenter.ViewHolder myHolder;
		private final Object myItem;

		public c_2(Presenter.ViewHolder holder, Object item) {
			super(holder.view);
			myHolder = holder;
			myItem = item;
		}

		public Presenter.ViewHolder b() {
			return myHolder;
		}

		public Object c() {
			return myItem;
		}
	}

	public void onAddPresenter(Presenter presenter, int type) {
	}

	protected void onCreate(c_2 viewHolder) {
	}

	public void onBind(c_2 viewHolder) {
	}

	public void onUnbind(c_2 viewHolder) {
	}

	public void onAttachedToWindow(c_2 viewHolder) {
	}

	public void clear() {
	}
}
