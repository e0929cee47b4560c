/*
 * Hosts a drawing view where the user edits a mask over the photo with a pen, an eraser or a
 * color-killer tool. Once photo data arrives, onPhotoDataLoaded hands the photo, mask and horizon
 * level to the view. Three number pickers edit the thresholds of one ColorKiller, which the view's
 * color-killer callback also uses. The color-killer tool runs inside an ActionMode that hides the
 * tool buttons and restores the pen when it ends. The forward item writes the edited mask and
 * photo back into the shared PhotoData, and the preview button hands the release photo to
 * PreviewActivity.
 */
package yo.skyeraser.ui.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.ActionMode;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.Toast;

import java.io.IOException;
import java.lang.ref.WeakReference;

import rs.lib.locale.RsLocale;

import yo.skyeraser.R;
import yo.skyeraser.activity.PreviewActivity;
import yo.skyeraser.core.ColorsView;
import yo.skyeraser.core.DrawingView;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.cv.ColorKiller;
import yo.skyeraser.model.PhotoManager;
import yo.skyeraser.ui.callback.ColorKillerCallback;

/**
 * Fragment where the user erases the sky from the photo.
 */
public class SkyEraserFragment extends SkyEraserBaseFragment implements
		ActionMode.Callback, NumberPicker.OnValueChangeListener {

	private static final String TAG = SkyEraserFragment.class.getCanonicalName();

	public static final String PREVIEW_TAG = "preview";
	/**
	 * Null after onDestroyView until the next onViewCreated; every handler that touches it assumes
	 * the view exists.
	 */
	DrawingView myDrawingView;
	/**
	 * Non-null only while the color-killer action mode is open, so a second wand tap cannot start
	 * another mode; onDestroyActionMode clears it.
	 */
	ActionMode myActionMode;
	BottomBarViewHolder myBottomBarViewHolder;

	@Override
	protected boolean requiresPhotoData() { return true; }

	@Override
	public void onPhotoDataLoaded(PhotoData data) {
		// Relies on onViewCreated having already assigned myDrawingView, or this throws a
		// NullPointerException.
		myDrawingView.setPhoto(data.photo);
		myDrawingView.setDefaultMask(data.mask);
		myDrawingView.setHorizonLevel(data.landscapeInfo.getHorizonLevel());
		super.onPhotoDataLoaded(data);
	}	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setClickListeners(view);
		DrawingView drawingView = (DrawingView)view.findViewById(R.id.drawing);
		
		// Built before the pickers because setPicker reads the killer's current thresholds as its
		// start values.
		myColorKiller = new ColorKiller(drawingView.getMaskColor());
		// The pickers set the killer's thresholds: hue in degrees, saturation in hundredths,
		// value in levels.
		setPicker(view, R.id.hue, 180, myColorKiller.getHue());
		// The float saturation is scaled for the integer picker, e.g. 0.35 shows as 35;
		// onValueChange divides by 100 to get 0.35 back.
		setPicker(view, R.id.saturation, 100, myColorKiller.getSaturation() * 100);
		setPicker(view, R.id.value, 255, myColorKiller.getValue());
		drawingView.setContext(getActivity());

		// Get screen dimensions
	    Display display = getActivity().getWindowManager().getDefaultDisplay();
	    // The view gets the default display's size in pixels.
	    drawingView.setScreenHeight(display.getHeight());
	    drawingView.setScreenWidth(display.getWidth());
	    drawingView.setColorsView((ColorsView) view.findViewById(R.id.colorsView));
		drawingView.setBrushType(DrawingView.BrushType.PEN);
		myDrawingView = drawingView;
		myBottomBarViewHolder = new BottomBarViewHolder(view);
		// Must run after myColorKiller is built, since the callback wraps that same instance.
		setCallbacks(drawingView);
	}
	
	/**
	 * Pen, eraser and wand buttons choose the tool and move the highlight; for the wand the pen
	 * highlight comes back when the action mode ends.
	 */
	private View.OnClickListener myOnDrawButtonsClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			changeButtonsById(view.getId());
			myBottomBarViewHolder.setSelected(view.getId());
		}
	};
	
	private View.OnClickListener myOnControlButtonsClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			int viewId = view.getId(); 
			if (viewId == R.id.undoButton) {
				myDrawingView.undo();
			} else if (viewId == R.id.previewButton) {
				// A failed preview only logs and shows a toast; the user stays on this screen.
				try {
					toPreviewActivity();
				} catch (NavigationException | IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "Preview unavailable", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private void setClickListeners(View view) {
		view.findViewById(R.id.penButton).setOnClickListener(myOnDrawButtonsClickListener);
		view.findViewById(R.id.eraserButton).setOnClickListener(myOnDrawButtonsClickListener);
		view.findViewById(R.id.colorKillerButton).setOnClickListener(myOnDrawButtonsClickListener);
		view.findViewById(R.id.undoButton).setOnClickListener(myOnControlButtonsClickListener);
		view.findViewById(R.id.previewButton).setOnClickListener(myOnControlButtonsClickListener);
	}

	/**
	 * The minimum stays at the NumberPicker default of 0 and the value is rounded, e.g. 120.6
	 * becomes 121; the fragment itself listens to all three pickers.
	 */
	private void setPicker(View view, int id, int maxValue, float value) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMaxValue(maxValue);
		picker.setValue(Math.round(value));
		picker.setOnValueChangedListener(this);
	}

	@Override
	public boolean handleBackPressed() {
		showBackWarning();
		// Returning true marks every back press as handled, so leaving goes only through the
		// warning.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		
		if (item.getItemId() == R.id.forward) {
			// Mask and photo go into the shared PhotoData before onAccept(3), so the step that
			// follows sees the edited result.
			getSeDataHolder().getPhotoData().mask = myDrawingView.getReleaseMask();
			getSeDataHolder().getPhotoData().photo = myDrawingView.getPhoto();
			getOnAcceptListener().onAccept(3);
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		
		return handled;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// enabling menu
		setHasOptionsMenu(true);
	}

	private void setCallbacks(DrawingView drawingView) {
		// Shares the ColorKiller the pickers edit, so threshold changes reach the callback
		// directly.
		drawingView.setColorKillerCallback(new ColorKillerCallback(myColorKiller, drawingView));
		drawingView.setColorKillerUiCallback(new DrawingView.Callback() {

			@Override
			public void onSelectAreaModeEnabled() {
				// Runs only while the action mode is open; invalidate makes the mode call
				// onPrepareActionMode again.
				if (myActionMode != null) {
					myActionMode.setTitle(RsLocale.get("Select the sky"));
					myActionMode.invalidate();
				}
			}

			@Override
			public void onSelectAreaModeDisabled() {}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropping both references keeps the destroyed view and the killer from outliving the view
		// hierarchy.
		myDrawingView = null;
		myColorKiller = null;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.sky_eraser_fragment, container, false);
	}

	@Override
	protected String getTitle() {
		return RsLocale.get("Remove the sky");
	}
	
	final void toPreviewActivity() throws NavigationException, IOException {
		int horizonLevel = getSeDataHolder().getPhotoData().landscapeInfo.getHorizonLevel();
		// The horizon level travels in the intent, while the bitmap is stored by PhotoManager
		// under the same PREVIEW_TAG before the activity starts; an IOException propagates to the
		// click handler.
		Intent intent = PreviewActivity.newIntent(getActivity(), horizonLevel, PREVIEW_TAG);
		Bitmap previewBitmap = myDrawingView.getReleasePhoto();
		PhotoManager.keepBitmap(getActivity(), previewBitmap, PREVIEW_TAG);
		startActivity(intent);		
	}

	/**
	 * Weak, so caching the last preview bitmap never keeps it alive.
	 */
	private WeakReference<Bitmap> myPreviewBitmap = new WeakReference<Bitmap>(null);

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private boolean previewBitmapChanged() {
		boolean changed = false;
		Bitmap previous = myPreviewBitmap.get();
		Bitmap current = myDrawingView.getReleasePhoto();
		if (previous == null || previous != current || oldBitmapGenId != current.getGenerationId()) {
			oldBitmapGenId = current.getGenerationId();
			myPreviewBitmap = new WeakReference<>(current);
			changed = true;
		}

		return changed;
	}
	
	@SuppressWarnings("serial")
	class NavigationException extends Exception {

		public NavigationException(String msg) {
			super(msg);
		}
		
	}
		
	private ColorKiller myColorKiller;
	/**
	 * Generation id of the bitmap last cached by previewBitmapChanged.
	 */
	private int oldBitmapGenId;

	
	final void changeButtonsById(int viewId) {
		if (viewId == R.id.penButton) {
			myDrawingView.setBrushType(DrawingView.BrushType.PEN);
		} else if (viewId == R.id.eraserButton) {
			myDrawingView.setBrushType(DrawingView.BrushType.ERASER);
		} else if (viewId == R.id.colorKillerButton) {
			Activity activity = getActivity();
			if (activity != null) {
				// A detached fragment has no activity, so nothing happens then; a tap while the
				// mode is open is ignored.
				if (myActionMode == null) {
					myActionMode = activity.startActionMode(this);
				}
			}
		}
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// Entering the mode switches the brush and hides four of the five bottom buttons, leaving
		// only undo.
		myDrawingView.setBrushType(DrawingView.BrushType.COLOR_KILLER);

		myBottomBarViewHolder.wand.setVisibility(View.GONE);
		myBottomBarViewHolder.preview.setVisibility(View.GONE);
		myBottomBarViewHolder.eraser.setVisibility(View.GONE);
		myBottomBarViewHolder.pen.setVisibility(View.GONE);
		
		mode.getMenuInflater().inflate(R.menu.sky_eraser_action_mode, menu);
		mode.setTitle("Нажмите на небо");

		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		// Returning false leaves the mode's menu unchanged when it is prepared again.
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		// Three outcomes: sky selected in area state commits and closes the mode; area state
		// without sky shows a hint and stays; outside area state a toast shows and false is
		// returned.
		boolean result = false;
		if (item.getItemId() == R.id.accept) {
			if (myDrawingView.isInColorKillerAreaState()) {
				if (myDrawingView.isSkySelected()) {
					myDrawingView.commitColorKill();
					mode.finish();
				} else {
					Toast.makeText(getActivity(), "А теперь проведите пальцем по небу", Toast.LENGTH_SHORT).show();
				}
				result = true;
			} else {
				Toast.makeText(getActivity(), RsLocale.get("You need to select the sky"), Toast.LENGTH_SHORT).show();
			}
		}


		return result;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Runs however the mode closes, so the view always leaves color-killer mode with the pen
		// selected and all buttons shown.
		myActionMode = null;
		myDrawingView.disableColorKillerMode();
		myDrawingView.setBrushType(DrawingView.BrushType.PEN);
		myBottomBarViewHolder.setSelected(R.id.penButton);
		myBottomBarViewHolder.preview.setVisibility(View.VISIBLE);
		myBottomBarViewHolder.wand.setVisibility(View.VISIBLE);
		myBottomBarViewHolder.eraser.setVisibility(View.VISIBLE);
		myBottomBarViewHolder.pen.setVisibility(View.VISIBLE);
	}

	private void showThresholdValues() {
		// %2f sets a width of 2 but keeps the default six decimals, so 0.35 prints as 0.350000.
		Toast.makeText(getActivity(), String.format("H: %2f S: %2f V: %2f",
				myColorKiller.getHue(), myColorKiller.getSaturation(), myColorKiller.getValue()),	Toast.LENGTH_SHORT).show();		
	}

	class BottomBarViewHolder {
		private final View pen;
		private final View eraser;
		@SuppressWarnings("unused")
		private final View undo;
		private final View wand;
		private final View preview;

		BottomBarViewHolder(View view) {
			pen = view.findViewById(R.id.penButton);
			eraser = view.findViewById(R.id.eraserButton);
			undo = view.findViewById(R.id.undoButton);
			wand = view.findViewById(R.id.colorKillerButton);
			preview = view.findViewById(R.id.previewButton);
		}
		
		/**
		 * Highlights only the matching tool among pen, eraser and wand; undo and preview are never
		 * marked selected.
		 */
		public void setSelected(int id) {
			selectInternal(pen, id);
			selectInternal(eraser, id);
			selectInternal(wand, id);
		}
		
		private void selectInternal(View view, int id) {
			view.setSelected((view.getId() == id));
		}		
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		int viewId = picker.getId();
		if (viewId == R.id.hue) {
			myColorKiller.setHue(newVal);
		} else if (viewId == R.id.saturation) {
			myColorKiller.setSaturation(newVal / 100.f);
		} else if (viewId == R.id.value) {
			myColorKiller.setValue(newVal);
		}
	}
}
