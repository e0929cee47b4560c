// Stands in for the support library's PopupMenu, its dismiss listener and item click listener:
// hands on to android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

public class PopupMenu {
	public interface OnDismissListener {
		void onDismiss(PopupMenu menu);
	}

	public interface OnMenuItemClickListener {
		boolean onMenuItemClick(MenuItem item);
	}

	private final android.widget.PopupMenu myMenu;

	public PopupMenu(Context context, View anchor) {
		myMenu = new android.widget.PopupMenu(context, anchor);
	}

	public Menu getMenu() {
		return myMenu.getMenu();
	}

	public MenuInflater getMenuInflater() {
		return myMenu.getMenuInflater();
	}

	public void show() {
		myMenu.show();
	}

	public void dismiss() {
		myMenu.dismiss();
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		// A null listener throws NullPointerException here, unlike the support library's
		// PopupMenu, which takes null to clear it.
		myMenu.setOnMenuItemClickListener(listener::onMenuItemClick);
	}

	public void setOnDismissListener(OnDismissListener listener) {
		myMenu.setOnDismissListener(m -> listener.onDismiss(this));
	}
}
