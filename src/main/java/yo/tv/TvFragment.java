package yo.tv;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import yo.app.App;

/**
 * The TV screen's weather: it makes the App in role 3 (the App learns of this fragment from the
 * activity), preloads it into its view and passes the lifecycle on.
 */
public class TvFragment extends Fragment {
	private App myApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		myApp = new App(getActivity());
		myApp.setRole(3);
		myApp.onCreate();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		myApp.preload(view);
		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		myApp.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		myApp.onResume();
	}

	@Override
	public void onPause() {
		myApp.onPause();
		super.onPause();
	}

	@Override
	public void onStop() {
		myApp.onStop();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		myApp.dispose();
		super.onDestroy();
	}

	public App getApp() {
		return myApp;
	}
}
