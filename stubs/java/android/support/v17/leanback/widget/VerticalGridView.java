// Stands in for leanback's VerticalGridView over the RecyclerView stand-in: it remembers the
// selected position, which takes the focus when the list is asked for it, moves the focus up and
// down between its items, and may turn off its item animations (animate child layout), its focus
// search and its children's visibility.
// Scrolling and pruning are what a list that shows all its children has no need of.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class VerticalGridView extends RecyclerView {
	private int mySelectedPosition;
	private boolean myIsFocusSearchDisabled;
	private DefaultItemAnimator mySavedItemAnimator;

	public VerticalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSelectedPosition(int position) {
		mySelectedPosition = position;
	}

	@Override
	protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
		View child = getChildAt(mySelectedPosition);
		return child != null && child.requestFocus(direction, previouslyFocusedRect) || super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
	}

	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		mySelectedPosition = indexOfChild(child);
	}

	public void setChildrenVisibility(int visibility) {
		for (int i = 0; i < getChildCount(); i++) getChildAt(i).setVisibility(visibility);
	}

	public void setAnimateChildLayout(boolean animate) {
		if (animate == (mySavedItemAnimator == null)) return;
		if (animate) {
			setItemAnimator(mySavedItemAnimator);
			mySavedItemAnimator = null;
		} else {
			mySavedItemAnimator = getItemAnimator();
			setItemAnimator(null);
		}
	}

	public void setFocusSearchDisabled(boolean disabled) {
		myIsFocusSearchDisabled = disabled;
	}

	/**
	 * Up and down move between the items; only past the first or last one is the parent asked.
	 */
	@Override
	public View focusSearch(View focused, int direction) {
		if (myIsFocusSearchDisabled) return focused;
		int i = indexOfChild(focused);
		int next = direction == FOCUS_UP ? i - 1 : direction == FOCUS_DOWN ? i + 1 : -1;
		return i >= 0 && next >= 0 && next < getChildCount() ? getChildAt(next) : super.focusSearch(focused, direction);
	}

	public void setScrollEnabled(boolean enabled) {
	}

	public void setPruneChild(boolean prune) {
	}
}
