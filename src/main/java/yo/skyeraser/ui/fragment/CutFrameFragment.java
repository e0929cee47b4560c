/*
 * Shows the photo from the activity's photo data in the layout's image view. On the forward item
 * it reports step 1 to the activity, and other items go to the base handling.
 */
package yo.skyeraser.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import rs.lib.locale.RsLocale;

import yo.skyeraser.R;
import yo.skyeraser.core.PhotoData;

/**
 * The first step: shows the photo; accepting it takes the whole photo as the frame.
 */
public class CutFrameFragment extends SkyEraserBaseFragment {
	/**
	 * True, so the base class passes the activity's photo data to onPhotoDataLoaded from
	 * onActivityCreated.
	 */
	@Override
	protected boolean requiresPhotoData() { return true; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.cut_frame_fragment, container, false);
	}

	/**
	 * Runs after onCreateView has made the view, so getView() has the photo's ImageView here.
	 */
	@Override
	public void onPhotoDataLoaded(PhotoData data) {
		((ImageView) getView().findViewById(R.id.photo)).setImageBitmap(data.photo);
		super.onPhotoDataLoaded(data);
	}

	@Override
	protected String getTitle() {
		return RsLocale.get("Frame the photo");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.forward) {
			// Reports step 1 and consumes the item, so the base menu handling does not see it.
			getOnAcceptListener().onAccept(1);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
