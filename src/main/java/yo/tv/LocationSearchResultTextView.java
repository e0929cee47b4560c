package yo.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A place found by the TV search; it is marked while selected.
 */
public class LocationSearchResultTextView extends TextView {
	public LocationSearchResultTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setSelected(boolean selected) {
		super.setSelected(selected);
		setBackgroundColor(selected ? 0xff2b6794 : 0);
	}
}
