// Stands in for the support library's ActionBar (android.support.v7.app.a): hands on to the
// platform's android.app.ActionBar.
package android.support.v7.app;

import android.app.ActionBar;

public class a {
	private final ActionBar myBar;

	public a(ActionBar bar) {
		myBar = bar;
	}

	/** setDisplayHomeAsUpEnabled */
	public void a(boolean value) {
		myBar.setDisplayHomeAsUpEnabled(value);
	}
}
