/*
 * When the photo data arrives, builds the erased result from the photo and its mask, keeps it and
 * shows it. The forward item then saves that same bitmap and starts a chooser to send it.
 */
package yo.skyeraser.ui.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;


import rs.lib.locale.RsLocale;
import rs.lib.util.RsAndroidUtil;

import yo.skyeraser.R;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.model.PhotoManager;

/**
 * The last step: shows the photo with its sky erased; forward saves it to the pictures as a PNG,
 * keeping the erased sky transparent, and offers it to other apps.
 */
public class SkyEraserShareFragment extends SkyEraserBaseFragment {
	/**
	 * Set in onPhotoDataLoaded, which the base class calls from onActivityCreated; share() saves
	 * this bitmap.
	 */
	private Bitmap myResult;

	@Override
	protected boolean requiresPhotoData() { return true; }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sky_eraser_share_fragment, container, false);
	}

	@Override
	public void onPhotoDataLoaded(PhotoData data) {
		// Pixels whose mask pixel is non-zero become 0, fully transparent. A mask pixel of
		// 0xff000000, for example, clears its photo pixel. The mask is read at the photo's width
		// and height.
		myResult = PhotoManager.eraseSky(data.photo, data.mask);
		((ImageView) getView().findViewById(R.id.result)).setImageBitmap(myResult);
		super.onPhotoDataLoaded(data);
	}

	@Override
	protected String getTitle() {
		return RsLocale.get("Share");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.forward) {
			share();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void share() {
		Uri uri = RsAndroidUtil.savePicture(getActivity(), myResult, "landscape.png");
		// A null Uri means the save failed: a short toast is shown and nothing is sent.
		if (uri == null) {
			Toast.makeText(getActivity(), RsLocale.get("Can't save the photo"), Toast.LENGTH_SHORT).show();
			return;
		}
		// The saved picture goes out as the stream extra with type image/png; the chooser's title
		// is localized.
		Intent intent = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, uri);
		startActivity(Intent.createChooser(intent, RsLocale.get("Share")));
	}
}
