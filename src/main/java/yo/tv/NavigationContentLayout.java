package yo.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The navigation's column (search orb, places, settings), whose listener may choose where the
 * focus goes next; where it chooses none, the focus search goes on as usual.
 */
public class NavigationContentLayout extends LinearLayout {
	public interface OnFocusSearchListener {
		View onFocusSearch(View focused, int direction);
	}

	private OnFocusSearchListener myOnFocusSearchListener;

	public NavigationContentLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnFocusSearchListener(OnFocusSearchListener listener) {
		myOnFocusSearchListener = listener;
	}

	@Override
	public View focusSearch(View focused, int direction) {
		View next = myOnFocusSearchListener == null ? null : myOnFocusSearchListener.onFocusSearch(focused, direction);
		return next != null ? next : super.focusSearch(focused, direction);
	}

	/**
	 * The child keeps its place in the column and is raised above the others.
	 */
	@Override
	public void bringChildToFront(View child) {
		for (int i = 0; i < getChildCount(); i++) getChildAt(i).setTranslationZ(getChildAt(i) == child ? 1 : 0);
	}
}
