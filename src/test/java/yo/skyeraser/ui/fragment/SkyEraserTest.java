/*
 * Drives the sky eraser flow on a small generated photo: cut frame, horizon, sky erasing with pen,
 * eraser, undo and colour killer, then preview, preference and share. Touches are placed by photo
 * pixel through a helper that maps pixels into a view where the photo is fitted and centred. Each
 * step's fragment is read from the activity's container after a short idle. Separate tests cover
 * the horizon view's clamping, the colour killer's hue, saturation and value thresholds, and the
 * drawing view's undo order.
 */
package yo.skyeraser.ui.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import rs.lib.Loop;
import yo.skyeraser.R;
import yo.skyeraser.activity.PreviewActivity;
import yo.skyeraser.activity.SkyEraserActivity;
import yo.skyeraser.core.DrawingView;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.cv.ColorKiller;
import yo.skyeraser.ui.view.HorizonView;

@RunWith(RobolectricTestRunner.class)
public class SkyEraserTest {
	/**
	 * The sky colour; both the photo's upper half and a patch in the ground use it.
	 */
	private static final int SKY = 0xFF4A90E2;
	private static final int GROUND = 0xFF2E7D32;

	@Rule
	public TemporaryFolder myFolder = new TemporaryFolder();

	/** 40x30: sky above row 15, ground below with a sky-coloured patch in it. */
	private static Bitmap photo() {
		// Rows 0 to 14 are sky and the rest ground, except columns 30 to 39 of rows 22 to 29,
		// which are sky-coloured but not joined to the upper sky.
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(GROUND);
		for (int y = 0; y < 30; y++) {
			for (int x = 0; x < 40; x++) {
				if (y < 15 || (x >= 30 && y >= 22)) b.setPixel(x, y, SKY);
			}
		}
		return b;
	}

	/** Touches the view at a photo pixel, the photo being fitted into the view and centred. */
	private static void touch(View view, int action, float px, float py) {
		// The fit scale is the smaller of the two axis ratios; for a 400x600 view it is min(10,
		// 20) = 10, which leaves a 150 px band above and below the photo.
		float s = Math.min(view.getWidth() / 40f, view.getHeight() / 30f);
		// Adding 0.5 aims at the pixel's centre, so photo pixel (2, 20) in that view lands at (25,
		// 355).
		float x = (view.getWidth() - 40 * s) / 2 + (px + 0.5f) * s;
		float y = (view.getHeight() - 30 * s) / 2 + (py + 0.5f) * s;
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	private static void stroke(View view, int y) {
		touch(view, MotionEvent.ACTION_DOWN, 2, y);
		touch(view, MotionEvent.ACTION_MOVE, 37, y);
		touch(view, MotionEvent.ACTION_UP, 37, y);
	}

	/**
	 * Idles 100 ms so pending fragment changes run, then returns the fragment now in the
	 * container.
	 */
	private static Object step(Activity activity) {
		Loop.idleFor(100);
		return activity.getFragmentManager().findFragmentById(R.id.sky_eraser_fragment_container);
	}

	private static void forward(Activity activity) {
		// Moving to the next step goes through the forward menu item.
		shadowOf(activity).clickMenuItem(R.id.forward);
	}

	@Test
	public void skyEraserSteps() throws Exception {
		File file = myFolder.newFile("photo.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The activity reads the photo from the file URI it is started with.
		SkyEraserActivity activity = Robolectric.buildActivity(SkyEraserActivity.class,
				new Intent().setData(Uri.fromFile(file))).setup().get();
		PhotoData data = activity.getPhotoData();
		assertTrue(step(activity) instanceof CutFrameFragment);
		forward(activity);

		// the horizon starts mid-photo; a drag moves it to the row under the finger, the photo fitted
		assertTrue(step(activity) instanceof CutHorizonFragment);
		View horizon = activity.findViewById(R.id.horizon);
		// The horizon starts at half the photo's 30 rows.
		assertEquals(15, data.landscapeInfo.getHorizonLevel());
		horizon.draw(new Canvas(Bitmap.createBitmap(horizon.getWidth(), horizon.getHeight(), Bitmap.Config.ARGB_8888)));
		// A move alone, with no down before it, sets the level to the photo row under the finger.
		touch(horizon, MotionEvent.ACTION_MOVE, 0, 10);
		assertEquals(10, data.landscapeInfo.getHorizonLevel());
		forward(activity);

		// back from the eraser asks first, then goes back a step
		assertTrue(step(activity) instanceof SkyEraserFragment);
		assertEquals("Remove the sky", activity.getTitle());
		activity.onBackPressed();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertTrue(step(activity) instanceof CutHorizonFragment);
		forward(activity);
		SkyEraserFragment eraser = (SkyEraserFragment) step(activity);
		DrawingView drawing = eraser.myDrawingView;

		// pen marks the mask, eraser clears it, undo brings the marks back
		stroke(drawing, 20);
		// The pen marks the stroked row with the mask colour and leaves row 25 clear.
		assertEquals(drawing.getMaskColor(), drawing.getReleaseMask().getPixel(20, 20));
		assertEquals(0, drawing.getReleaseMask().getPixel(20, 25));
		activity.findViewById(R.id.eraserButton).performClick();
		assertTrue(activity.findViewById(R.id.eraserButton).isSelected());
		stroke(drawing, 20);
		assertEquals(0, drawing.getReleaseMask().getPixel(20, 20));
		// Undo brings back the pen marks that the eraser stroke cleared.
		activity.findViewById(R.id.undoButton).performClick();
		assertEquals(drawing.getMaskColor(), drawing.getReleaseMask().getPixel(20, 20));

		// the colour killer: a tap picks the sky's colour, a swipe selects its patch, accept commits
		activity.findViewById(R.id.colorKillerButton).performClick();
		assertNotNull(eraser.myActionMode);
		// A tap on a sky pixel picks its colour and enters the area state without selecting any
		// sky yet.
		touch(drawing, MotionEvent.ACTION_DOWN, 20, 5);
		touch(drawing, MotionEvent.ACTION_UP, 20, 5);
		assertTrue(drawing.isInColorKillerAreaState());
		assertFalse(drawing.isSkySelected());
		assertEquals("Select the sky", eraser.myActionMode.getTitle());
		// The first accept keeps the action mode open and shows the toast that asks for a swipe
		// over the sky.
		assertTrue(eraser.onActionItemClicked(eraser.myActionMode, new RoboMenuItem(R.id.accept)));
		assertEquals("А теперь проведите пальцем по небу", ShadowToast.getTextOfLatestToast());
		// A swipe starting at the picked pixel selects the sky.
		touch(drawing, MotionEvent.ACTION_DOWN, 20, 5);
		touch(drawing, MotionEvent.ACTION_MOVE, 22, 6);
		assertTrue(drawing.isSkySelected());
		// The second accept commits: the upper sky's corners are masked, while the sky-coloured
		// ground patch, which is not joined to the upper sky, stays clear.
		assertTrue(eraser.onActionItemClicked(eraser.myActionMode, new RoboMenuItem(R.id.accept)));
		Bitmap mask = drawing.getReleaseMask();
		assertEquals(drawing.getMaskColor(), mask.getPixel(0, 0));
		assertEquals(drawing.getMaskColor(), mask.getPixel(39, 14));
		assertEquals(0, mask.getPixel(35, 25));
		assertNull(eraser.myActionMode);
		assertFalse(drawing.isInColorKillerAreaState());
		// Committing closes the action mode, leaves the area state and selects the pen again.
		assertTrue(activity.findViewById(R.id.penButton).isSelected());

		// the preview shows sky through the erased sky above the horizon
		activity.findViewById(R.id.previewButton).performClick();
		// The preview button starts another activity, and the test builds the preview from that
		// intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
		ImageView shown = (ImageView) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		Bitmap previewBitmap = ((BitmapDrawable) shown.getDrawable()).getBitmap();
		// Masked pixels show the preview sky colour, while unmasked ones keep the photo's colour.
		assertEquals(preview.getResources().getColor(R.color.sky_eraser_preview_sky), previewBitmap.getPixel(5, 5));
		assertEquals(GROUND, previewBitmap.getPixel(5, 25));

		// forward to the preference step and the share step, which saves and shares a PNG
		forward(activity);
		// Leaving the eraser stores the same mask bitmap in the photo data.
		assertSame(mask, data.mask);
		assertTrue(step(activity) instanceof SkyEraserPreferenceFragment);
		forward(activity);
		assertTrue(step(activity) instanceof SkyEraserShareFragment);
		ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		// Registers an output stream for the first image URI in external media, so the PNG the
		// share step saves lands in the byte buffer.
		Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);
		resolver.registerOutputStream(uri, saved);
		// The last forward saves the result and starts a chooser around a send intent for the
		// saved image.
		forward(activity);
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
		Bitmap result = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
		// Erased sky is fully transparent in the saved PNG, and the ground keeps its colour.
		assertEquals(0, result.getPixel(5, 5));
		assertEquals(GROUND, result.getPixel(5, 25));
	}

	/**
	 * Calls onTouchEvent directly at x 5 and requires that the view consumes the event.
	 */
	private static void drag(View view, int action, float y) {
		assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, action, 5, y, 0)));
	}

	@Test
	public void horizonClampsToThePhotoAndTakesZeroAsUnset() {
		PhotoData data = new PhotoData();
		data.photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		PhotoData.LandscapeInfo info = data.landscapeInfo;
		HorizonView view = new HorizonView(RuntimeEnvironment.getApplication(), null);
		// A level set before the photo data is given is kept.
		info.setHorizonLevel(7);
		view.setPhotoData(data);
		assertEquals(7, info.getHorizonLevel());
		// Drags past the photo are clamped: 100 gives 30, the photo's height, and -20 gives 0.
		drag(view, MotionEvent.ACTION_MOVE, 100);
		assertEquals(30, info.getHorizonLevel());
		drag(view, MotionEvent.ACTION_MOVE, -20);
		assertEquals(0, info.getHorizonLevel());
		// down and up are taken but move nothing
		drag(view, MotionEvent.ACTION_DOWN, 12);
		drag(view, MotionEvent.ACTION_UP, 12);
		assertEquals(0, info.getHorizonLevel());
		// 0, even dragged there, is unset: the level starts again mid-photo
		view.setPhotoData(data);
		// setPhotoData treats 0 as unset and puts the level back at half of the 30 rows.
		assertEquals(15, info.getHorizonLevel());
	}

	@Test
	public void colorKillerSelectsWithinEachThreshold() {
		// Pixel 0 is the reference; each of the other pixels moves one or two of hue, saturation
		// and value away from it.
		float[][] hsv = {{350, .5f, .8f}, {5, .5f, .8f}, {15, .5f, .8f}, {350, .85f, .8f}, {350, .5f, .5f}, {350, .7f, .6f}};
		Bitmap photo = Bitmap.createBitmap(hsv.length, 1, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < hsv.length; i++) photo.setPixel(i, 0, Color.HSVToColor(hsv[i]));
		// The colour given here is the one that selected pixels are painted with in the returned
		// area.
		ColorKiller killer = new ColorKiller(0xFFFF0000);
		// hue 15 degrees off across 0, saturation 0.2 and value 51 off are near; hue 25, saturation
		// 0.35 and value 76 off are not
		assertSelected(killer.kill(photo, 0, 0), true, true, false, false, false, true);
		killer.setHue(30);
		killer.setSaturation(.4f);
		// Raising the thresholds to 30 degrees of hue, 0.4 of saturation and 80 of value lets all
		// six pixels through.
		killer.setValue(80);
		assertSelected(killer.kill(photo, 0, 0), true, true, true, true, true, true);
	}

	/**
	 * Expects the killer's colour where a pixel is selected and 0 elsewhere.
	 */
	private static void assertSelected(Bitmap area, boolean... selected) {
		for (int i = 0; i < selected.length; i++) {
			assertEquals("pixel " + i, selected[i] ? 0xFFFF0000 : 0, area.getPixel(i, 0));
		}
	}

	@Test
	public void drawingViewUndoesEditsInTurn() {
		DrawingView view = new DrawingView(RuntimeEnvironment.getApplication(), null);
		Bitmap given = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		view.setPhoto(photo());
		view.setDefaultMask(given);
		// The view is laid out at the photo's own 40x30, so the touch helper's scale is 1 and
		// pixel (2, 5) is hit at (2.5, 5.5).
		view.setScreenWidth(80);
		view.setScreenHeight(80);
		view.layout(0, 0, 40, 30);
		stroke(view, 5);
		view.setBrushType(DrawingView.BrushType.ERASER);
		stroke(view, 5);
		view.setBrushType(DrawingView.BrushType.PEN);
		// Three edits in turn: pen on row 5, eraser on row 5, then pen on row 20.
		stroke(view, 20);
		int mark = view.getMaskColor();
		assertMask(view, 0, mark);
		// Each undo reverses one edit, newest first: first row 20's mark goes, then the erase is
		// undone, then row 5's mark goes.
		view.undo();
		assertMask(view, 0, 0);
		view.undo();
		assertMask(view, mark, 0);
		view.undo();
		assertMask(view, 0, 0);
		// With no edit left, undo changes nothing.
		view.undo();
		assertMask(view, 0, 0);
		// the mask handed in stays as it was
		assertEquals(0, given.getPixel(20, 5));
	}

	/**
	 * Reads column 20 of rows 5 and 20 from the mask.
	 */
	private static void assertMask(DrawingView view, int row5, int row20) {
		assertEquals(row5, view.getReleaseMask().getPixel(20, 5));
		assertEquals(row20, view.getReleaseMask().getPixel(20, 20));
	}
}
