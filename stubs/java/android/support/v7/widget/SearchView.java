// Stands in for the support library's SearchView: the platform's, with the close button in the
// field "j" (callers reach it by reflection) and its OnQueryTextListener.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SearchView extends android.widget.SearchView {
	/** the close button */
	private ImageView j;

	public interface OnQueryTextListener extends android.widget.SearchView.OnQueryTextListener {
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		j = (ImageView) findViewById(context.getResources().getIdentifier("search_close_btn", "id", "android"));
	}

	public void setOnQueryTextListener(OnQueryTextListener listener) {
		super.setOnQueryTextListener(listener);
	}
}
