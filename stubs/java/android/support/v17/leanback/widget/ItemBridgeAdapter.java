// Stands in for leanback's ItemBridgeAdapter: it bridges a row's items to their presenters' view
// holders, telling its subclass of each holder made, bound, unbound and attached. The rows
// here hold no items, so it keeps none and makes no holder; clear() drops what it bridges.
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;

public class ItemBridgeAdapter {
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final Presenter.ViewHolder myHolder;
		private final Object myItem;

		public ViewHolder(Presenter.ViewHolder holder, Object item) {
			super(holder.view);
			myHolder = holder;
			myItem = item;
		}

		public Presenter.ViewHolder getViewHolder() {
			return myHolder;
		}

		public Object getItem() {
			return myItem;
		}
	}

	public void onAddPresenter(Presenter presenter, int type) {
	}

	protected void onCreate(ViewHolder viewHolder) {
	}

	public void onBind(ViewHolder viewHolder) {
	}

	public void onUnbind(ViewHolder viewHolder) {
	}

	public void onAttachedToWindow(ViewHolder viewHolder) {
	}

	public void clear() {
	}
}
