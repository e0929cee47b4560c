// Stands in for the support library's ActionBar: hands on to the platform's
// android.app.ActionBar.
package android.support.v7.app;

public class ActionBar {
	private final android.app.ActionBar myBar;

	public ActionBar(android.app.ActionBar bar) {
		myBar = bar;
	}

	public void setDisplayHomeAsUpEnabled(boolean value) {
		myBar.setDisplayHomeAsUpEnabled(value);
	}
}
