/*
 * Decodes the photo from the Intent's content URI into the shared PhotoData, then opens the cut
 * frame step. Each step fragment reads that data through getPhotoData, and its step number in
 * onAccept picks the next fragment. Back presses go to the current step first.
 */
package yo.skyeraser.activity;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;

import rs.lib.locale.RsLocale;

import yo.skyeraser.R;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.ui.fragment.SkyEraserBaseFragment;
import yo.skyeraser.ui.helper.FragmentTransactionHelper;

/**
 * The sky eraser: takes the photo from its Intent's data, holds the photo data the steps share,
 * and shows the steps one at a time, each accepted step opening the next: cut frame, cut horizon,
 * erase sky, preference, share.
 */
public class SkyEraserActivity extends Activity implements SkyEraserBaseFragment.SeDataHolder,
		SkyEraserBaseFragment.OnAcceptListener {
	private final PhotoData myPhotoData = new PhotoData();
	private FragmentManager myFragmentManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The stream closes with try-with-resources, and the null check below handles both an
		// IOException and a decode that returns null.
		try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
			myPhotoData.photo = BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			// the photo stays null
		}
		if (myPhotoData.photo == null) {
			Toast.makeText(this, RsLocale.get("Can't open the photo"), Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		setContentView(R.layout.sky_eraser_activity);
		myFragmentManager = new FragmentManager(getFragmentManager());
		// On recreation the system restores the shown step fragment, so the first step is added
		// only on a fresh start.
		if (savedInstanceState == null) {
			FragmentTransactionHelper.toCutFrameFragment(myFragmentManager, false);
		}
	}

	@Override
	public PhotoData getPhotoData() {
		return myPhotoData;
	}

	@Override
	public void onAccept(int step) {
		// The number is the step just accepted, from 1 to 4; any other number opens nothing.
		if (step == 1) {
			FragmentTransactionHelper.toCutHorizonFragment(myFragmentManager);
		} else if (step == 2) {
			FragmentTransactionHelper.toSkyEraserFragment(myFragmentManager);
		} else if (step == 3) {
			FragmentTransactionHelper.toSkyEraserPreferenceFragment(myFragmentManager);
		} else if (step == 4) {
			FragmentTransactionHelper.toSkyEraserShareFragment(myFragmentManager);
		}
	}

	@Override
	public void onBackPressed() {
		Fragment step = getFragmentManager().findFragmentById(R.id.sky_eraser_fragment_container);
		// The default back handling runs only when the container's fragment isn't a sky eraser
		// step or its handleBackPressed returns false.
		if (!(step instanceof SkyEraserBaseFragment && ((SkyEraserBaseFragment) step).handleBackPressed())) {
			super.onBackPressed();
		}
	}
}
