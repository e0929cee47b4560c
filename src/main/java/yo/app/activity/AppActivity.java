package yo.app.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

import rs.lib.astro.EarthPosition;
import rs.lib.event.Event;
import rs.lib.event.Signal;
import rs.lib.locale.RsLocale;
import rs.lib.util.RsAndroidUtil;
import rs.lib.util.RsUtil;

import yo.app.App;
import yo.app.BuildConfig;
import yo.app.R;
import yo.app.YoModel;
import yo.host.Host;
import yo.host.ui.FiveStarDialogController;
import yo.host.ui.location.LocationGlobalContext;
import yo.host.ui.location.organizer.LocationOrganizerActivity;
import yo.host.ui.location.properties.LocationPropertiesActivity;
import yo.lib.model.location.Location;
import yo.lib.model.location.LocationInfoCollection;
import yo.lib.model.location.LocationManager;
import yo.lib.model.location.geo.GeoLocationInfo;
import yo.lib.model.server.YoServer;
import yo.skyeraser.activity.SkyEraserActivity;

/**
 * The phone app's launcher screen: it makes the App, which hands itself this activity, preloads it
 * into main_content and passes the lifecycle on. Its overflow button opens the overflow menu,
 * whose items call the actions here.
 */
public class AppActivity extends Activity {
	private static final int REQUEST_LOCATION_PERMISSION = 1;
	private static final int REQUEST_STORAGE_PERMISSION = 2;
	/**
	 * Request codes of the screens opened for a result; the overflow menu's wallpaper picker uses 7.
	 */
	private static final int RC_LOCATION_ORGANIZER = 1;
	private static final int RC_LOCATION_PROPERTIES = 2;
	private static final int RC_PHOTO = 3;

	/**
	 * The Configuration as data; the manifest keeps the activity over rotations.
	 */
	public Signal onConfigurationChanged = new Signal();
	/**
	 * The window's system UI visibility flags as data.
	 */
	public Signal onSystemUiVisibilityChange = new Signal();

	private App myApp;
	private YoModel.AtomicRequestPermissionCallback myPermissionCallback;
	private OverflowMenuController myOverflowMenuController;
	private FiveStarDialogController myFiveStarDialogController;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity);
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				onSystemUiVisibilityChange.dispatch(new Event("systemUiVisibilityChange", visibility));
			}
		});
		myApp = new App(this);
		myApp.onCreate();
		myApp.preload((ViewGroup) findViewById(R.id.main_content));
		myOverflowMenuController = new OverflowMenuController(this);
		findViewById(R.id.overflow_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The menu's items act on the location and the stage, which the launch makes.
				if (!myApp.isPreloading()) myOverflowMenuController.open();
			}
		});
	}

	@Override
	protected void onDestroy() {
		myOverflowMenuController.dispose();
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
		if (requestCode == REQUEST_STORAGE_PERMISSION) {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) share();
			return;
		}
		YoModel.AtomicRequestPermissionCallback callback = myPermissionCallback;
		if (requestCode != REQUEST_LOCATION_PERMISSION || callback == null) return;
		myPermissionCallback = null;
		callback.run(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
	}

	public App getApp() {
		return myApp;
	}

	/**
	 * The organizer gets the user's locations and hands back their new order, home, selection and
	 * geo switch, which onActivityResult applies.
	 */
	public void openLocationOrganizer() {
		LocationManager manager = Host.geti().getModel().getLocationManager();
		GeoLocationInfo geo = manager.getGeoLocationInfo();
		Intent intent = new Intent(this, LocationOrganizerActivity.class);
		intent.putStringArrayListExtra(LocationOrganizerActivity.EXTRA_IDS, new ArrayList<String>(manager.getIds()));
		intent.putExtra(LocationOrganizerActivity.EXTRA_HOME_ID, manager.getHomeId());
		intent.putExtra(LocationOrganizerActivity.EXTRA_SELECTED_ID, manager.getSelectedId());
		intent.putExtra(LocationOrganizerActivity.EXTRA_SERVER_SCRIPT_URL, YoServer.geti().locationServerUrl);
		intent.putExtra(LocationOrganizerActivity.EXTRA_GEO_LOCATION_ID, geo == null ? null : geo.getLocationId());
		intent.putExtra(LocationOrganizerActivity.EXTRA_GEO_LOCATION_INFO, geo);
		intent.putExtra(LocationOrganizerActivity.EXTRA_GEO_LOCATION_ENABLED, manager.isGeoLocationEnabled());
		intent.putExtra(LocationOrganizerActivity.EXTRA_GLOBAL_LOCATION_CONTEXT, new LocationGlobalContext());
		startActivityForResult(intent, RC_LOCATION_ORGANIZER);
	}

	/**
	 * The shown location's properties; a location other than home may be deleted there.
	 */
	public void openLocationProperties() {
		LocationManager manager = Host.geti().getModel().getLocationManager();
		String id = myApp.getModel().getLocation().getResolvedId();
		boolean isHome = RsUtil.equal(id, manager.getHomeId());
		Intent intent = new Intent(this, LocationPropertiesActivity.class);
		intent.putExtra("id", id);
		intent.putExtra("name", LocationInfoCollection.geti().get(id).getName());
		intent.putExtra("isGeoLocation", isHome && manager.isGeoLocationEnabled());
		intent.putExtra("canDelete", !isHome);
		intent.putExtra(LocationOrganizerActivity.EXTRA_GLOBAL_LOCATION_CONTEXT, new LocationGlobalContext());
		intent.putExtra(LocationOrganizerActivity.EXTRA_GEO_LOCATION_INFO, manager.getGeoLocationInfo());
		startActivityForResult(intent, RC_LOCATION_PROPERTIES);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != RESULT_OK || data == null) return;
		LocationManager manager = Host.geti().getModel().getLocationManager();
		if (requestCode == RC_LOCATION_ORGANIZER) {
			manager.clear();
			for (String id : data.getStringArrayListExtra("ids")) manager.add(id);
			manager.setHomeId(data.getStringExtra(LocationOrganizerActivity.EXTRA_HOME_ID));
			// Null on back: the selection stays, unless its location was removed.
			String selectedId = data.getStringExtra(LocationOrganizerActivity.EXTRA_SELECTED_ID);
			if (selectedId == null && !manager.getIds().contains(manager.getSelectedId())) selectedId = Location.ID_HOME;
			if (selectedId != null) manager.setSelectedId(selectedId);
			manager.setGeoLocationEnabled(data.getBooleanExtra(LocationOrganizerActivity.EXTRA_GEO_LOCATION_ENABLED, false));
			manager.setGeoLocationInfo((GeoLocationInfo) data.getSerializableExtra(LocationOrganizerActivity.EXTRA_GEO_LOCATION_INFO));
			manager.apply();
			myApp.atomicResolveSelectedLocationAndLandscape(false);
		} else if (requestCode == RC_LOCATION_PROPERTIES) {
			if (!data.getBooleanExtra("isDeleted", false)) return;
			manager.getIds().remove(data.getStringExtra("id"));
			manager.setSelectedId(Location.ID_HOME);
			manager.apply();
			myApp.atomicResolveSelectedLocationAndLandscape(false);
		} else if (requestCode == RC_PHOTO) {
			startActivity(new Intent(this, SkyEraserActivity.class).setData(data.getData()));
		}
	}

	public void openOptionsActivity() {
		startActivity(new Intent(this, OptionsActivity.class));
	}

	/**
	 * Before Android 10 the picture can only be saved with the storage permission.
	 */
	public void shareWithPermission() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION);
			return;
		}
		share();
	}

	/**
	 * Saves the screen's picture to the pictures and shares it with the place's name.
	 */
	private void share() {
		View screen = findViewById(R.id.main_content);
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		Uri uri = RsAndroidUtil.savePicture(this, picture, "weather.png");
		if (uri == null) {
			Toast.makeText(this, RsLocale.get("Can't save the picture"), Toast.LENGTH_SHORT).show();
			return;
		}
		String name = LocationInfoCollection.geti().get(myApp.getModel().getLocation().getResolvedId()).getName();
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri).putExtra(Intent.EXTRA_TEXT, name);
		startActivity(Intent.createChooser(intent, RsLocale.get("Share")));
	}

	public void openStoreRatePage() {
		myApp.openYoWindowUnlimitedStorePage();
	}

	public FiveStarDialogController getFiveStarDialogController() {
		if (myFiveStarDialogController == null) myFiveStarDialogController = new FiveStarDialogController(this);
		return myFiveStarDialogController;
	}

	/**
	 * A mail to the makers telling the version and the device.
	 */
	public void sendSupportEmail() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.support_email)));
		intent.putExtra(Intent.EXTRA_SUBJECT, RsLocale.get("Report issue") + ", " + BuildConfig.VERSION_NAME);
		intent.putExtra(Intent.EXTRA_TEXT, Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE + "\n\n");
		startActivity(Intent.createChooser(intent, RsLocale.get("Report issue")));
	}

	/**
	 * The user picks a photo, which the sky eraser then opens.
	 */
	public void openSkyEraser() {
		startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), RC_PHOTO);
	}

	/**
	 * A map app at the shown location's position.
	 */
	public void openMapActivity() {
		EarthPosition position = LocationInfoCollection.geti().get(myApp.getModel().getLocation().getResolvedId()).getEarthPosition();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + position.getLatitude() + "," + position.getLongitude()));
		if (RsAndroidUtil.isCallable(this, intent)) startActivity(intent);
	}

	/**
	 * Debug: plays or pauses the day swipe that video capture films.
	 */
	public void test() {
		myApp.switchDaySwipeCaptureEnabled();
	}
}
