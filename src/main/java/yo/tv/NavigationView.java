package yo.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The navigation panel's view; the places in it tell its fragment of their focus.
 */
public class NavigationView extends FrameLayout {
	public NavigationFragment fragment;

	public NavigationView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
