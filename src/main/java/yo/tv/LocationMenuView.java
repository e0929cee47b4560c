package yo.tv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

import rs.lib.locale.RsLocale;

/**
 * The menu beside the selected place of the navigation list: up, down and delete; the beta delete
 * does the same as delete. A hidden button leaves no gap.
 */
public class LocationMenuView extends LinearLayout {
	public static class MenuButton extends Button {
		MenuButton(Context context, String text) {
			super(context);
			setText(RsLocale.get(text));
		}

		public void setHidden(boolean hidden) {
			setVisibility(hidden ? GONE : VISIBLE);
		}
	}

	public final MenuButton upButton;
	public final MenuButton downButton;
	public final MenuButton deleteButton;
	public final MenuButton deleteBetaButton;

	public LocationMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		addView(upButton = new MenuButton(context, "Up"));
		addView(downButton = new MenuButton(context, "Down"));
		addView(deleteButton = new MenuButton(context, "Delete"));
		addView(deleteBetaButton = new MenuButton(context, "Delete (beta)"));
	}
}
