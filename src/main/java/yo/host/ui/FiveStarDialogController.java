package yo.host.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RatingBar;

import rs.lib.locale.RsLocale;

import yo.app.activity.AppActivity;

/**
 * Asks for stars before the store: five stars go on to the store page to be given there, fewer to
 * the support e-mail, so that a complaint reaches the makers rather than the store.
 */
public class FiveStarDialogController {
	/**
	 * When on, Rate asks for the stars first instead of opening the store page at once.
	 */
	public static boolean STAR_TRICK = true;

	private AppActivity myActivity;

	public FiveStarDialogController(AppActivity activity) {
		myActivity = activity;
	}

	public void show(boolean isCancelable) {
		final RatingBar bar = new RatingBar(myActivity);
		bar.setNumStars(5);
		bar.setStepSize(1);
		// The bar shows numStars only at its own width.
		FrameLayout frame = new FrameLayout(myActivity);
		frame.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		AlertDialog dialog = new AlertDialog.Builder(myActivity).setTitle(RsLocale.get("How many stars do you give?")).setView(frame)
				.setCancelable(isCancelable)
				.setPositiveButton(RsLocale.get("OK"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (bar.getRating() == 5) {
							myActivity.openStoreRatePage();
						} else {
							myActivity.sendSupportEmail();
						}
					}
				}).setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						myActivity.getApp().afterNativeUiClosed();
					}
				}).create();
		// Shown after the overflow popup it comes from has closed.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				myActivity.getApp().beforeNativeUiOpen();
			}
		});
		dialog.show();
	}
}
