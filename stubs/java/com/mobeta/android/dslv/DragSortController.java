// Stands in for the drag-sort list's DragSortController (an OnTouchListener):
// a touch that goes down on one row and up on another, mostly vertically, drops the first row at
// the second's place; a sideways fling of at least a third of the list's width removes the row,
// when removing is enabled. Other touches go on to the list.
package com.mobeta.android.dslv;

import android.view.MotionEvent;
import android.view.View;

public class DragSortController implements View.OnTouchListener {
	private final DragSortListView myList;
	private boolean myIsRemoveEnabled;
	private int myBackgroundColor;
	private float myDownX;
	private float myDownY;
	private int myDownPosition;

	/** (list, drag handle id, drag init mode, remove mode) */
	public DragSortController(DragSortListView list, int dragHandleId, int dragInitMode, int removeMode) {
		myList = list;
	}

	public void setRemoveEnabled(boolean value) {
		myIsRemoveEnabled = value;
	}

	/** The float view's background color; no row floats here, so it is only kept. */
	public void setBackgroundColor(int color) {
		myBackgroundColor = color;
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		int position = myList.pointToPosition((int) e.getX(), (int) e.getY());
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			myDownX = e.getX();
			myDownY = e.getY();
			myDownPosition = position;
		} else if (e.getAction() == MotionEvent.ACTION_UP && myDownPosition >= myList.getHeaderViewsCount()) {
			float dx = Math.abs(e.getX() - myDownX);
			float dy = Math.abs(e.getY() - myDownY);
			int from = myDownPosition - myList.getHeaderViewsCount();
			if (dx > dy && myIsRemoveEnabled && dx >= myList.getWidth() / 3f) {
				myList.remove(from);
			} else if (dx <= dy && position >= myList.getHeaderViewsCount() && position != myDownPosition) {
				myList.drop(from, position - myList.getHeaderViewsCount());
			} else {
				return false;
			}
			// The list's own touch ends without a click on the row.
			MotionEvent cancel = MotionEvent.obtain(e);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			myList.onTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return false;
	}
}
