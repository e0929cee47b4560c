package yo.host.ui;

import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toolbar;

import yo.app.R;

/**
 * The host's screens with an action bar: a toolbar above the content, set as the action bar (the
 * activities' theme has none of its own).
 */
public class YoAppCompatActivity extends AppCompatActivity {
	private Toolbar myActionBarToolbar;

	@Override
	public void setContentView(int layoutResId) {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		myActionBarToolbar = new Toolbar(this);
		myActionBarToolbar.setBackgroundColor(getColor(R.color.action_bar));
		root.addView(myActionBarToolbar, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		View content = getLayoutInflater().inflate(layoutResId, root, false);
		root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		super.setContentView(root);
		setActionBar(myActionBarToolbar);
	}

	public Toolbar getActionBarToolbar() {
		return myActionBarToolbar;
	}
}
