// Stands in for leanback's RowPresenter: it makes a row's view holder (createRowViewHolder, then
// initializeRowViewHolder), binds it to its row and unbinds it. A row holder keeps its row
// and the listener told of clicks in it. Rows here show no header and no select effect.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class RowPresenter extends Presenter {
	public static class ViewHolder extends Presenter.ViewHolder {
		private Row myRow;
		private OnItemViewClickedListener myOnItemViewClickedListener;

		public ViewHolder(View view) {
			super(view);
		}

		public Row getRow() {
			return myRow;
		}

		public OnItemViewClickedListener getOnItemViewClickedListener() {
			return myOnItemViewClickedListener;
		}

		public void setOnItemViewClickedListener(OnItemViewClickedListener listener) {
			myOnItemViewClickedListener = listener;
		}

		/**
		 * An item's view shows the row's activated state.
		 */
		public void syncActivatedStatus(View itemView) {
			itemView.setActivated(view.isActivated());
		}
	}

	public void setHeaderPresenter(Presenter headerPresenter) {
	}

	public boolean isUsingDefaultSelectEffect() {
		return true;
	}

	protected abstract ViewHolder createRowViewHolder(ViewGroup parent);

	protected void initializeRowViewHolder(ViewHolder holder) {
	}

	protected void onBindRowViewHolder(ViewHolder holder, Object item) {
		holder.myRow = (Row) item;
	}

	protected void onUnbindRowViewHolder(ViewHolder holder) {
		holder.myRow = null;
	}

	protected void onSelectLevelChanged(ViewHolder holder) {
	}

	public void freeze(ViewHolder holder, boolean freeze) {
	}

	@Override
	public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
		ViewHolder holder = createRowViewHolder(parent);
		initializeRowViewHolder(holder);
		return holder;
	}

	@Override
	public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
		onBindRowViewHolder((ViewHolder) holder, item);
	}

	@Override
	public final void onUnbindViewHolder(Presenter.ViewHolder holder) {
		onUnbindRowViewHolder((ViewHolder) holder);
	}
}
