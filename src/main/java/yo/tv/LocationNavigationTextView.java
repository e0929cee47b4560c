package yo.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * A place in the navigation list (the item's whole view): its focus goes to the navigation that
 * holds it, and it is marked while selected.
 */
public class LocationNavigationTextView extends TextView {
	public LocationNavigationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				// From the view told of, as the list's adapter hands every item's focus to the listener
				// of the item it made last.
				ViewParent parent = view.getParent();
				while (parent != null && !(parent instanceof NavigationView)) parent = parent.getParent();
				if (parent != null) ((NavigationView) parent).fragment.onLocationFocusChange(view, hasFocus);
			}
		});
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setBackgroundColor(selected ? 0xff2b6794 : 0);
	}
}
