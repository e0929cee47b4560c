// Stands in for the support library's SearchView: the platform's, with the close button in the
// field "j" (callers reach it by reflection) and the query listener c_2.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SearchView extends android.widget.SearchView {
	/** the close button */
	private ImageView j;

	public interface c_2 extends OnQueryTextListener {
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		j = (ImageView) findViewById(context.getResources().getIdentifier("search_close_btn", "id", "android"));
	}

	public void setOnQueryTextListener(c_2 listener) {
		super.setOnQueryTextListener(listener);
	}
}
