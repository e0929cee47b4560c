// Stands in for leanback's SearchOrbView: a round button in the orb's colour showing the
// orb's icon, a magnifier unless set; a click on it is the orb click.
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class SearchOrbView extends ImageButton {
	public static class Colors {
		public final int color;

		public Colors(int color) {
			this.color = color;
		}
	}

	public SearchOrbView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setImageResource(android.R.drawable.ic_menu_search);
	}

	public void setOrbColors(Colors colors) {
		GradientDrawable orb = new GradientDrawable();
		orb.setShape(GradientDrawable.OVAL);
		orb.setColor(colors.color);
		setBackground(orb);
	}

	public void setOrbIcon(Drawable icon) {
		setImageDrawable(icon);
	}

	public void setOnOrbClickedListener(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
}
