// Stands in for the drag-sort list view: a ListView whose controller (a_2) turns a drag from one
// row to another into the drop listener's drop(from, to) and a sideways fling into the remove
// listener's remove(which); positions count the adapter's items, not the header rows.
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {
	public interface h {
		void drop(int from, int to);
	}

	public interface m {
		void remove(int which);
	}

	/** The drag scroll profile: the list's scroll speed near its edges while dragging. */
	public interface c_2 {
		float getSpeed(float w, long t);
	}

	private h myDropListener;
	private m myRemoveListener;
	private c_2 myScrollProfile;
	private a_2 myFloatViewManager;
	private boolean myIsDragEnabled;

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDropListener(h listener) {
		myDropListener = listener;
	}

	public void setRemoveListener(m listener) {
		myRemoveListener = listener;
	}

	/** Kept as given: rows here move by a drop, without a scrolled float view. */
	public void setDragScrollProfile(c_2 profile) {
		myScrollProfile = profile;
	}

	public void setFloatViewManager(a_2 manager) {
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
