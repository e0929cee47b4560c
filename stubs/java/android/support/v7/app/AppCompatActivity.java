// Stands in for the support library's AppCompatActivity: a platform Activity whose support action
// bar hands on to the platform's.
package android.support.v7.app;

import android.app.Activity;

public class AppCompatActivity extends Activity {
	/** null while the activity has no action bar */
	public ActionBar getSupportActionBar() {
		android.app.ActionBar bar = getActionBar();
		return bar == null ? null : new ActionBar(bar);
	}
}
