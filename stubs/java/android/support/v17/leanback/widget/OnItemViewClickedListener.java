// Stands in for leanback's OnItemViewClickedListener: told of a click on an item of a row.
package android.support.v17.leanback.widget;

public interface OnItemViewClickedListener {
	void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row);
}
