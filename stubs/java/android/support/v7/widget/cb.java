// Stands in for the support library's PopupMenu (android.support.v7.widget.cb), its dismiss
// listener a_2 and item click listener b_2: hands on to android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

public class cb {
	public interface a_2 {
		void onDismiss(cb menu);
	}

	public interface b_2 {
		boolean onMenuItemClick(MenuItem item);
	}

	private final PopupMenu myMenu;

	public cb(Context context, View anchor) {
		myMenu = new PopupMenu(context, anchor);
	}

	/** getMenu */
	public Menu a() {
		return myMenu.getMenu();
	}

	/** getMenuInflater */
	public MenuInflater b() {
		return myMenu.getMenuInflater();
	}

	/** show */
	public void c() {
		myMenu.show();
	}

	/** dismiss */
	public void d() {
		myMenu.dismiss();
	}

	/** setOnMenuItemClickListener */
	public void a(b_2 listener) {
		myMenu.setOnMenuItemClickListener(listener::onMenuItemClick);
	}

	/** setOnDismissListener */
	public void a(a_2 listener) {
		myMenu.setOnDismissListener(m -> listener.onDismiss(this));
	}
}
