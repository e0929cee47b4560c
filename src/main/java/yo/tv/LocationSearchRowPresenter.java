/*
 * Draws each Leanback Row as one inflated text view showing the name of the row's header item,
 * with no header and no default select effect. A click on the row view reports the header item as
 * the clicked item to the row's OnItemViewClickedListener, and focus sets the text view's selected
 * state. Each row holder also owns an ItemBridgeAdapter subclass: initializeRowViewHolder builds
 * it and onUnbindRowViewHolder clears it. Its hooks mark item views as transition groups, forward
 * item clicks together with the row, and copy the activated state to each item view when it
 * attaches. The select-level and freeze hooks do nothing.
 */
package yo.tv;

import android.content.Context;
import android.support.v17.leanback.transition.TransitionHelper;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.support.v17.leanback.widget.Row;
import android.support.v17.leanback.widget.RowPresenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import yo.app.R;

public class LocationSearchRowPresenter extends RowPresenter {

    public LocationSearchRowPresenter() {
        // Rows are shown without a header.
        setHeaderPresenter(null);
    }

    public static class ViewHolder extends RowPresenter.ViewHolder {

        public LocationSearchResultTextView textView;
        /**
         * Created once per holder in initializeRowViewHolder and cleared on each unbind.
         */
        ItemBridgeAdapter mItemBridgeAdapter;
        final LocationSearchRowPresenter mSimpleRowPresenter;

        public ViewHolder(View view, LocationSearchRowPresenter simpleRowPresenter) {
            super(view);
            textView = (LocationSearchResultTextView)view.findViewById(R.id.location_label);
            mSimpleRowPresenter = simpleRowPresenter;
        }
    }

    @Override
    public final boolean isUsingDefaultSelectEffect() {
        // Returning false keeps RowPresenter from applying its default select-level dimming;
        // onSelectLevelChanged below is empty as well, so selection changes nothing visible.
        return false;
    }

    @Override
    protected RowPresenter.ViewHolder createRowViewHolder(ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so no parent supplies layout params for the root view.
        View rootView = inflater.inflate(R.layout.location_search_result_item, null);
        return new ViewHolder(rootView, this);
    }

    @Override
    protected void initializeRowViewHolder(RowPresenter.ViewHolder holder) {
        super.initializeRowViewHolder(holder);
        ViewHolder rowViewHolder = (ViewHolder) holder;
        // One adapter per holder, built when the holder is initialised rather than on each bind.
        rowViewHolder.mItemBridgeAdapter = new SimpleRowPresenterItemBridgeAdapter(rowViewHolder);
    }

    @Override
    protected void onBindRowViewHolder(RowPresenter.ViewHolder holder, Object item) {
        super.onBindRowViewHolder(holder, item);
        ViewHolder vh = (ViewHolder)holder;
        final RowPresenter.ViewHolder rowViewHolder = holder;
        final Row rowItem = (Row) item;

        // rowItem.getHeaderItem() supplies both the label text and the item passed to the click
        // listener.
        vh.textView.setText(rowItem.getHeaderItem().getName());
        // The listener is looked up when the click happens, so one set after binding still gets
        // the click; with none set, the click is ignored.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (rowViewHolder.getOnItemViewClickedListener() != null) {
                    // The row holder fills the item view holder slot, the header item is the
                    // clicked item, and the row itself is passed as the row.
                    rowViewHolder.getOnItemViewClickedListener().onItemClicked(rowViewHolder, rowItem.getHeaderItem(), rowViewHolder, rowItem);
                }
            }
        });

        holder.view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                ViewHolder vh = (ViewHolder)rowViewHolder;
                // The text view's selected state follows the focus of the whole row view.
                vh.textView.setSelected(hasFocus);
            }
        });
    }

    @Override
    protected void onUnbindRowViewHolder(RowPresenter.ViewHolder holder) {
        ViewHolder vh = ((ViewHolder) holder);
        // Cleared before super unbinds the holder.
        vh.mItemBridgeAdapter.clear();
        super.onUnbindRowViewHolder(holder);
    }

    @Override
    protected void onSelectLevelChanged(RowPresenter.ViewHolder holder) {
    }

    @Override
    public void freeze(RowPresenter.ViewHolder holder, boolean freeze) {
    }

    class SimpleRowPresenterItemBridgeAdapter extends ItemBridgeAdapter {
        LocationSearchRowPresenter.ViewHolder mRowViewHolder;

        SimpleRowPresenterItemBridgeAdapter(LocationSearchRowPresenter.ViewHolder rowViewHolder) {
            mRowViewHolder = rowViewHolder;
        }

        @Override
        public void onAddPresenter(Presenter presenter, int type) {
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder viewHolder) {
            // Only ViewGroup item views are marked, so a transition treats each one as a single
            // unit.
            if (viewHolder.itemView instanceof ViewGroup) {
                TransitionHelper.setTransitionGroup((ViewGroup) viewHolder.itemView, true);
            }
        }

        @Override
        public void onBind(final ItemBridgeAdapter.ViewHolder viewHolder) {
            // The listener is attached only if the row had a click listener at bind time, and it
            // is checked again at click time.
            if (mRowViewHolder.getOnItemViewClickedListener() != null) {
                viewHolder.getViewHolder().view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mRowViewHolder.getOnItemViewClickedListener() != null) {
                            mRowViewHolder.getOnItemViewClickedListener()
                                    .onItemClicked(viewHolder.getViewHolder(), viewHolder.getItem(), mRowViewHolder, mRowViewHolder.getRow());
                        }
                    }
                });
            }
        }

        @Override
        public void onUnbind(ItemBridgeAdapter.ViewHolder viewHolder) {
        }

        @Override
        public void onAttachedToWindow(ItemBridgeAdapter.ViewHolder viewHolder) {
            // Copies the row holder's activated state onto the item view as it attaches.
            mRowViewHolder.syncActivatedStatus(viewHolder.itemView);
        }
    }

}
