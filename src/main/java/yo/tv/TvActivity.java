package yo.tv;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import yo.app.R;

/**
 * The TV screen: the root fragment (the weather under the navigation panel) in main_dock, where
 * the search and the location info loading open over it and back leaves them. Keys that nothing
 * else takes open and close the navigation panel.
 */
public class TvActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tv_activity);
	}

	@Override
	public boolean onSearchRequested() {
		getRootFragment().closeNavigation();
		getFragmentManager().beginTransaction().add(R.id.main_dock, new LocationSearchFragment()).addToBackStack(null).commit();
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (getFragmentManager().getBackStackEntryCount() == 0 && getRootFragment().onKeyDown(keyCode)) return true;
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onBackPressed() {
		if (getFragmentManager().getBackStackEntryCount() == 0 && getRootFragment().onBackPressed()) return;
		super.onBackPressed();
	}

	TvRootFragment getRootFragment() {
		return (TvRootFragment) getFragmentManager().findFragmentById(R.id.tv_root_fragment);
	}

	/**
	 * The App asks for it when the fragment makes it.
	 */
	public TvFragment getTvFragment() {
		return getRootFragment().getTvFragment();
	}
}
