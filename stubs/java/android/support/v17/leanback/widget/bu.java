// Stands in for leanback's RowPresenter: it makes a row's view holder (createRowViewHolder, then
// initializeRowViewHolder), binds it to its row and unbinds it. A row holder (b_2) keeps its row
// and the listener told of clicks in it. Rows here show no header and no select effect.
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class bu extends Presenter {
	/** the row view holder */
	public static class b_2 extends Presenter.ViewHolder {
		private Row myRow;
		private OnItemViewClickedListener myOnItemViewClickedListener;

		public b_2(View view) {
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

	protected abstract b_2 createRowViewHolder(ViewGroup parent);

	protected void initializeRowViewHolder(b_2 holder) {
	}

	protected void onBindRowViewHolder(b_2 holder, Object item) {
		holder.myRow = (Row) item;
	}

	protected void onUnbindRowViewHolder(b_2 holder) {
		holder.myRow = null;
	}

	protected void onSelectLevelChanged(b_2 holder) {
	}

	public void freeze(b_2 holder, boolean freeze) {
	}

	@Override
	public final Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
		b_2 holder = createRowViewHolder(parent);
		initializeRowViewHolder(holder);
		return holder;
	}

	@Override
	public final void onBindViewHolder(Presenter.ViewHolder holder, Object item) {
		onBindRowViewHolder((b_2) holder, item);
	}

	@Override
	public final void onUnbindViewHolder(Presenter.ViewHolder holder) {
		onUnbindRowViewHolder((b_2) holder);
	}
}
