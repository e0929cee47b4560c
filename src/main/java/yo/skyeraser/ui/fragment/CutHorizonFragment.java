/*
 * Gives the horizon view the activity's own PhotoData object once the view exists. On the forward
 * item it reports step 2 to the activity.
 */
package yo.skyeraser.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import rs.lib.locale.RsLocale;

import yo.skyeraser.R;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.ui.view.HorizonView;

/**
 * The horizon step: a drag on the photo sets the horizon level in the photo data.
 */
public class CutHorizonFragment extends SkyEraserBaseFragment {
	/**
	 * True, so the base class calls onPhotoDataLoaded from onActivityCreated, after the view is
	 * inflated.
	 */
	@Override
	protected boolean requiresPhotoData() { return true; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cut_horizon_fragment, container, false);
	}

	@Override
	public void onPhotoDataLoaded(PhotoData data) {
		((HorizonView) getView().findViewById(R.id.horizon)).setPhotoData(data);
		super.onPhotoDataLoaded(data);
	}

	@Override
	protected String getTitle() {
		return RsLocale.get("Move the horizon");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.forward) {
			// Reports step 2 and consumes the item.
			getOnAcceptListener().onAccept(2);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
