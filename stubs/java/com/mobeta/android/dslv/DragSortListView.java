// Stands in for the drag-sort list view: a ListView whose DragSortController turns a drag from one
// row to another into the drop listener's drop(from, to) and a sideways fling into the remove
// listener's remove(which); positions count the adapter's items, not the header rows.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {
	public interface DropListener {
		void drop(int from, int to);
	}

	public interface RemoveListener {
		void remove(int which);
	}

	/** The drag scroll profile: the list's scroll speed near its edges while dragging. */
	public interface DragScrollProfile {
		float getSpeed(float w, long t);
	}

	private DropListener myDropListener;
	private RemoveListener myRemoveListener;
	private DragScrollProfile myScrollProfile;
	private DragSortController myFloatViewManager;
	private boolean myIsDragEnabled;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(DropListener listener) {
		myDropListener = listener;
	}

	public void setRemoveListener(RemoveListener listener) {
		myRemoveListener = listener;
	}

	/** Kept as given: rows here move by a drop, without a scrolled float view. */
	public void setDragScrollProfile(DragScrollProfile profile) {
		myScrollProfile = profile;
	}

	public void setFloatViewManager(DragSortController manager) {
		myFloatViewManager = manager;
	}

	public void setDragEnabled(boolean value) {
		myIsDragEnabled = value;
	}

	public boolean isDragEnabled() {
		return myIsDragEnabled;
	}

	void drop(int from, int to) {
		if (myIsDragEnabled && myDropListener != null && from != to) myDropListener.drop(from, to);
	}

	void remove(int which) {
		if (myRemoveListener != null) myRemoveListener.remove(which);
	}
}
