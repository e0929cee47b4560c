package yo.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

import rs.lib.event.Event;
import rs.lib.event.Signal;

import yo.app.App;
import yo.app.R;
import yo.app.YoModel;

/**
 * The phone app's launcher screen: it makes the App, which hands itself this activity, preloads it
 * into main_content and passes the lifecycle on.
 */
public class AppActivity extends Activity {
	private static final int REQUEST_LOCATION_PERMISSION = 1;

	/**
	 * The Configuration as data; the manifest keeps the activity over rotations.
	 */
	public Signal onConfigurationChanged = new Signal();

	private App myApp;
	private YoModel.AtomicRequestPermissionCallback myPermissionCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity);
		myApp = new App(this);
		myApp.onCreate();
		myApp.preload((ViewGroup) findViewById(R.id.main_content));
	}

	@Override
	protected void onDestroy() {
		myApp.dispose();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		myApp.onStart();
	}

	@Override
	protected void onStop() {
		myApp.onStop();
		super.onStop();
	}

	@Override
	protected void onResume() {
		super.onResume();
		myApp.onResume();
	}

	@Override
	protected void onPause() {
		myApp.onPause();
		super.onPause();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		onConfigurationChanged.dispatch(new Event("configurationChanged", newConfig));
	}

	/**
	 * Asks for the fine location once; the callback learns the answer at once when the permission
	 * is already held. A newer request takes the place of one still waiting.
	 */
	public void atomicRequestLocationPermission(YoModel.AtomicRequestPermissionCallback callback) {
		if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
			callback.run(true);
			return;
		}
		myPermissionCallback = callback;
		requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		YoModel.AtomicRequestPermissionCallback callback = myPermissionCallback;
		if (requestCode != REQUEST_LOCATION_PERMISSION || callback == null) return;
		myPermissionCallback = null;
		callback.run(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
	}

	public App getApp() {
		return myApp;
	}
}
