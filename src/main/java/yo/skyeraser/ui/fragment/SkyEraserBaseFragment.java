package yo.skyeraser.ui.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;

import rs.lib.locale.RsLocale;

import yo.skyeraser.R;
import yo.skyeraser.core.PhotoData;

/**
 * A step of the sky eraser. The activity holds the photo data and opens the next step when one is
 * accepted (the forward item); a step that works on the photo gets the data once its view is made.
 */
public abstract class SkyEraserBaseFragment extends Fragment {
	public interface SeDataHolder {
		PhotoData getPhotoData();
	}

	public interface OnAcceptListener {
		/**
		 * step: 1 cut frame, 2 cut horizon, 3 erase sky, 4 preference.
		 */
		void onAccept(int step);
	}

	protected boolean requiresPhotoData() {
		return false;
	}

	public void onPhotoDataLoaded(PhotoData data) {
	}

	protected abstract String getTitle();

	/**
	 * True when the step took the back press itself.
	 */
	public boolean handleBackPressed() {
		return false;
	}

	protected SeDataHolder getSeDataHolder() {
		return (SeDataHolder) getActivity();
	}

	protected OnAcceptListener getOnAcceptListener() {
		return (OnAcceptListener) getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sky_eraser_forward, menu);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getActivity().setTitle(getTitle());
		if (requiresPhotoData()) {
			onPhotoDataLoaded(getSeDataHolder().getPhotoData());
		}
	}

	/**
	 * Leaving drops the step's edits, so it asks first; yes goes back to the step before.
	 */
	protected void showBackWarning() {
		new AlertDialog.Builder(getActivity())
				.setMessage(RsLocale.get("Leave this step? Your changes will be lost."))
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getFragmentManager().popBackStack();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
