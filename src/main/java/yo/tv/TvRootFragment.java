package yo.tv;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import yo.app.R;
import yo.host.Host;
import yo.lib.model.location.LocationManager;

/**
 * The TV screen's root: the weather (TvFragment) and over it the navigation panel
 * (NavigationFragment), which slides in from the left and out again. The navigation hears each
 * step of the slide, so its list keeps still while it moves; once in, the selected place has the
 * focus.
 */
public class TvRootFragment extends Fragment {
	private boolean myIsNavigationOpen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tv_root_fragment, container, false);
	}

	public TvFragment getTvFragment() {
		return (TvFragment) getChildFragmentManager().findFragmentById(R.id.tv_fragment);
	}

	public NavigationFragment getNavigationFragment() {
		return (NavigationFragment) getChildFragmentManager().findFragmentById(R.id.navigation_fragment);
	}

	/**
	 * False when it is open already.
	 */
	public boolean openNavigation() {
		if (myIsNavigationOpen) return false;
		myIsNavigationOpen = true;
		final NavigationFragment navigation = getNavigationFragment();
		View panel = navigation.getView();
		navigation.onTransitionPrepare(false);
		navigation.setEnabled(true);
		panel.setTranslationX(-panel.getWidth());
		panel.setVisibility(View.VISIBLE);
		navigation.onTransitionStart();
		panel.animate().translationX(0).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				navigation.onTransitionEnd(true);
				LocationManager m = Host.geti().getModel().getLocationManager();
				VerticalGridView list = navigation.getLocationList();
				list.setSelectedPosition(Math.max(0, ((LocationListAdapter) list.getAdapter()).findIndexForLocationId(m.resolveId(m.getSelectedId()))));
				list.requestFocus();
			}
		});
		return true;
	}

	public void closeNavigation() {
		if (!myIsNavigationOpen) return;
		myIsNavigationOpen = false;
		final NavigationFragment navigation = getNavigationFragment();
		final View panel = navigation.getView();
		navigation.onTransitionPrepare(false);
		navigation.onTransitionStart();
		panel.animate().translationX(-panel.getWidth()).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				panel.setVisibility(View.INVISIBLE);
				navigation.onTransitionEnd(false);
				navigation.setEnabled(false);
			}
		});
	}

	/**
	 * The system's page of this app, where its permissions and data are.
	 */
	public void openSettings() {
		startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getActivity().getPackageName(), null)));
	}

	/**
	 * Left, centre or menu opens the navigation; right closes it where the navigation lets the
	 * focus leave to the right.
	 */
	boolean onKeyDown(int keyCode) {
		if (!myIsNavigationOpen) {
			return (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_MENU) && openNavigation();
		}
		if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT || !getNavigationFragment().canMoveFocusRight()) return false;
		closeNavigation();
		return true;
	}

	/**
	 * Back closes the open navigation with the place it opened with.
	 */
	boolean onBackPressed() {
		if (!myIsNavigationOpen) return false;
		getNavigationFragment().beforeBackClose();
		closeNavigation();
		return true;
	}
}
