// Stands in for the support library's RecyclerView: a vertical LinearLayout that makes and binds
// one child per item of its adapter and follows the adapter's changes at once. The item animator
// is told of each view a move shifts; scroll listeners hear onScrolled(0, 0) after the layout that
// follows a change, as the library's do when the shown items change.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends LinearLayout {
	public abstract static class Adapter<VH extends ViewHolder> {
		private RecyclerView myView;

		public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

		public abstract void onBindViewHolder(VH holder, int position);

		public abstract int getItemCount();

		public final void notifyItemInserted(int position) {
			if (myView != null) myView.insert(position);
		}

		public final void notifyItemRemoved(int position) {
			if (myView != null) myView.remove(position);
		}

		public final void notifyItemMoved(int fromPosition, int toPosition) {
			if (myView != null) myView.move(fromPosition, toPosition);
		}

		public final void notifyDataSetChanged() {
			if (myView != null) myView.rebuild();
		}
	}

	public static class ViewHolder {
		public final View itemView;

		public ViewHolder(View itemView) {
			this.itemView = itemView;
		}
	}

	public abstract static class OnScrollListener {
		public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
		}

		public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		}
	}

	public class LayoutManager {
		public View findViewByPosition(int position) {
			return getChildAt(position);
		}
	}

	private Adapter myAdapter;
	private final List<ViewHolder> myHolders = new ArrayList<ViewHolder>();
	private final List<OnScrollListener> myScrollListeners = new ArrayList<OnScrollListener>();
	private final LayoutManager myLayoutManager = new LayoutManager();
	private DefaultItemAnimator myItemAnimator = new DefaultItemAnimator();
	private boolean myIsLayoutFrozen;
	private boolean myIsChanged;

	public RecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(Adapter adapter) {
		if (myAdapter != null) myAdapter.myView = null;
		myAdapter = adapter;
		adapter.myView = this;
		rebuild();
	}

	public Adapter getAdapter() {
		return myAdapter;
	}

	public LayoutManager getLayoutManager() {
		return myLayoutManager;
	}

	public void setItemAnimator(DefaultItemAnimator animator) {
		myItemAnimator = animator;
	}

	public DefaultItemAnimator getItemAnimator() {
		return myItemAnimator;
	}

	public void addOnScrollListener(OnScrollListener listener) {
		myScrollListeners.add(listener);
	}

	public void removeOnScrollListener(OnScrollListener listener) {
		myScrollListeners.remove(listener);
	}

	/** -1 for a view that is no item of this list */
	public int getChildAdapterPosition(View child) {
		return child == null ? -1 : indexOfChild(child);
	}

	/**
	 * A frozen list keeps its children where they are.
	 */
	public void setLayoutFrozen(boolean frozen) {
		myIsLayoutFrozen = frozen;
		if (!frozen) requestLayout();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (myIsLayoutFrozen) return;
		super.onLayout(changed, left, top, right, bottom);
		if (!myIsChanged) return;
		myIsChanged = false;
		for (OnScrollListener listener : new ArrayList<OnScrollListener>(myScrollListeners)) listener.onScrolled(this, 0, 0);
	}

	private void rebuild() {
		myHolders.clear();
		removeAllViews();
		for (int i = 0; i < myAdapter.getItemCount(); i++) insert(i);
	}

	@SuppressWarnings("unchecked")
	private void insert(int position) {
		ViewHolder holder = myAdapter.onCreateViewHolder(this, 0);
		myAdapter.onBindViewHolder(holder, position);
		myHolders.add(position, holder);
		addView(holder.itemView, position);
		myIsChanged = true;
	}

	/**
	 * A focused view hands its focus first to the one that takes its place, or else to the one
	 * before it.
	 */
	private void remove(int position) {
		int n = getChildCount();
		if (getChildAt(position).hasFocus() && n > 1) getChildAt(position + 1 < n ? position + 1 : position - 1).requestFocus();
		myHolders.remove(position);
		removeViewAt(position);
		myIsChanged = true;
	}

	/**
	 * The moved view is detached and attached again, so it keeps its focus; each view between the
	 * two places goes to the animator with its old and new top.
	 */
	private void move(int from, int to) {
		int low = Math.min(from, to);
		int top = getChildAt(low).getTop();
		ViewHolder holder = myHolders.remove(from);
		myHolders.add(to, holder);
		detachViewFromParent(from);
		attachViewToParent(holder.itemView, to, holder.itemView.getLayoutParams());
		for (int i = low; i <= Math.max(from, to); i++) {
			View v = myHolders.get(i).itemView;
			if (myItemAnimator != null) myItemAnimator.animateMove(myHolders.get(i), v.getLeft(), v.getTop(), v.getLeft(), top);
			top += v.getHeight();
		}
		myIsChanged = true;
		requestLayout();
	}
}
