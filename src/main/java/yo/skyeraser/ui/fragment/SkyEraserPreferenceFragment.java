/*
 * Shows a fixed layout and reports step 4 on the forward item. It keeps the base default of
 * needing no photo data, so onPhotoDataLoaded is never called for it.
 */
package yo.skyeraser.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import rs.lib.locale.RsLocale;

import yo.skyeraser.R;

/**
 * The step between erasing and sharing: says what comes next.
 */
public class SkyEraserPreferenceFragment extends SkyEraserBaseFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sky_eraser_preference_fragment, container, false);
	}

	@Override
	protected String getTitle() {
		return RsLocale.get("Preferences");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Consumes the forward item, while every other item goes to the base Fragment handling.
		if (item.getItemId() == R.id.forward) {
			getOnAcceptListener().onAccept(4);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
