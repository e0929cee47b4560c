package yo.skyeraser.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import yo.skyeraser.R;
import yo.skyeraser.model.PhotoManager;
import yo.skyeraser.ui.callback.ColorKillerCallback;
import yo.skyeraser.ui.helper.MathOperations;

/**
 * Shows the photo scaled to fit with the mask over it, and edits the mask by touch. The mask is a
 * bitmap of the photo's size, opaque in the mask colour where the sky is erased: the pen marks,
 * the eraser clears, and the colour killer marks the patches of the picked colour the finger
 * goes over. Every edit can be undone. The mask is edited pixel by pixel.
 */
public class DrawingView extends View {
	public enum BrushType { PEN, ERASER, COLOR_KILLER }

	/**
	 * Tells the screen when the colour killer starts and stops selecting an area.
	 */
	public interface Callback {
		void onSelectAreaModeEnabled();
		void onSelectAreaModeDisabled();
	}

	/**
	 * Opaque in the mask; shown at half alpha over the photo.
	 */
	private static final int MASK_COLOR = 0xFFE91E63;

	private Context myContext;
	private Bitmap myPhoto;
	private Bitmap myMask;
	private final ArrayList<Bitmap> myUndoMasks = new ArrayList<>();
	private int myHorizonLevel;
	private int myScreenWidth;
	private int myScreenHeight;
	private ColorsView myColorsView;
	private BrushType myBrushType = BrushType.PEN;
	private ColorKillerCallback myColorKillerCallback;
	private Callback myColorKillerUiCallback;
	/**
	 * In the area state: the pixels of the picked colour, and the patches of them selected so far.
	 */
	private Bitmap myArea;
	private int[] myAreaPixels;
	private int[] mySelectedPixels;
	private Bitmap mySelection;
	private boolean mySkySelected;
	private float[] myLastPoint;
	private final Matrix myMatrix = new Matrix();
	private final Matrix myInvertedMatrix = new Matrix();
	private final Paint myMaskPaint = new Paint();
	private final Paint myAreaPaint = new Paint();
	private final Paint myHorizonPaint = new Paint();

	public DrawingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		myMaskPaint.setAlpha(128);
		myAreaPaint.setAlpha(48);
	}

	public void setContext(Context context) {
		myContext = context;
		myHorizonPaint.setColor(myContext.getResources().getColor(R.color.sky_eraser_horizon_fill));
	}

	public void setScreenWidth(int width) {
		myScreenWidth = width;
	}

	public void setScreenHeight(int height) {
		myScreenHeight = height;
	}

	public void setColorsView(ColorsView colorsView) {
		myColorsView = colorsView;
	}

	public void setBrushType(BrushType brushType) {
		myBrushType = brushType;
	}

	public void setColorKillerCallback(ColorKillerCallback callback) {
		myColorKillerCallback = callback;
	}

	public void setColorKillerUiCallback(Callback callback) {
		myColorKillerUiCallback = callback;
	}

	public void setPhoto(Bitmap photo) {
		myPhoto = photo;
		updateMatrix();
		invalidate();
	}

	public Bitmap getPhoto() {
		return myPhoto;
	}

	/**
	 * Edits a copy, so the given mask stays as it was until the screen takes the release mask;
	 * with no mask yet, nothing is erased.
	 */
	public void setDefaultMask(Bitmap mask) {
		myMask = mask != null ? mask.copy(Bitmap.Config.ARGB_8888, true)
				: Bitmap.createBitmap(myPhoto.getWidth(), myPhoto.getHeight(), Bitmap.Config.ARGB_8888);
		myUndoMasks.clear();
		invalidate();
	}

	public void setHorizonLevel(int horizonLevel) {
		myHorizonLevel = horizonLevel;
		invalidate();
	}

	public int getMaskColor() {
		return MASK_COLOR;
	}

	public Bitmap getReleaseMask() {
		return myMask;
	}

	public Bitmap getReleasePhoto() {
		return PhotoManager.eraseSky(myPhoto, myMask);
	}

	public boolean isInColorKillerAreaState() {
		return myArea != null;
	}

	public boolean isSkySelected() {
		return mySkySelected;
	}

	public void commitColorKill() {
		keepForUndo();
		int[] pixels = getPixels(myMask);
		for (int i = 0; i < pixels.length; i++) {
			if (mySelectedPixels[i] != 0) pixels[i] = mySelectedPixels[i];
		}
		myMask.setPixels(pixels, 0, myMask.getWidth(), 0, 0, myMask.getWidth(), myMask.getHeight());
		invalidate();
	}

	public void disableColorKillerMode() {
		myArea = null;
		mySelection = null;
		mySkySelected = false;
		myColorKillerUiCallback.onSelectAreaModeDisabled();
		invalidate();
	}

	public void undo() {
		if (myUndoMasks.isEmpty()) return;
		myMask = myUndoMasks.remove(myUndoMasks.size() - 1);
		invalidate();
	}

	private void keepForUndo() {
		myUndoMasks.add(myMask.copy(Bitmap.Config.ARGB_8888, true));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateMatrix();
	}

	private void updateMatrix() {
		if (myPhoto == null) return;
		myMatrix.setRectToRect(new RectF(0, 0, myPhoto.getWidth(), myPhoto.getHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		myMatrix.invert(myInvertedMatrix);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (myPhoto == null) return;
		canvas.save();
		canvas.concat(myMatrix);
		canvas.drawBitmap(myPhoto, 0, 0, null);
		canvas.drawBitmap(myMask, 0, 0, myMaskPaint);
		if (myArea != null) {
			canvas.drawBitmap(myArea, 0, 0, myAreaPaint);
			canvas.drawBitmap(mySelection, 0, 0, myMaskPaint);
		}
		canvas.drawLine(0, myHorizonLevel, myPhoto.getWidth(), myHorizonLevel, myHorizonPaint);
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (myPhoto == null) return false;
		float[] point = MathOperations.mapPoints(myInvertedMatrix, event);
		int action = event.getAction();
		if (myBrushType == BrushType.COLOR_KILLER) {
			int x = (int) point[0];
			int y = (int) point[1];
			// Off the photo there is no colour to pick or patch to select.
			if (x < 0 || y < 0 || x >= myPhoto.getWidth() || y >= myPhoto.getHeight()) return true;
			// A touch picks the colour; the strokes after it select the sky's patches.
			if (myArea == null) {
				if (action == MotionEvent.ACTION_DOWN) pickColor(x, y);
			} else if (action != MotionEvent.ACTION_UP) {
				selectArea(x, y);
			}
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			keepForUndo();
			myLastPoint = point;
		}
		drawSegment(myLastPoint, point);
		myLastPoint = point;
		invalidate();
		return true;
	}

	/**
	 * Paints the mask colour (the eraser: clears) on the mask pixels within the brush's radius of
	 * the segment a-b. The brush is a twentieth of the screen wide, whatever the photo's scale.
	 */
	private void drawSegment(float[] a, float[] b) {
		float r = myInvertedMatrix.mapRadius(Math.min(myScreenWidth, myScreenHeight) / 40f);
		int left = Math.max(0, (int) (Math.min(a[0], b[0]) - r));
		int top = Math.max(0, (int) (Math.min(a[1], b[1]) - r));
		int right = Math.min(myMask.getWidth(), (int) (Math.max(a[0], b[0]) + r) + 1);
		int bottom = Math.min(myMask.getHeight(), (int) (Math.max(a[1], b[1]) + r) + 1);
		if (left >= right || top >= bottom) return;
		int w = right - left;
		int[] pixels = new int[w * (bottom - top)];
		myMask.getPixels(pixels, 0, w, left, top, w, bottom - top);
		float dx = b[0] - a[0];
		float dy = b[1] - a[1];
		float length2 = dx * dx + dy * dy;
		int color = myBrushType == BrushType.ERASER ? 0 : MASK_COLOR;
		for (int y = top; y < bottom; y++) {
			for (int x = left; x < right; x++) {
				float px = x + 0.5f - a[0];
				float py = y + 0.5f - a[1];
				float t = length2 == 0 ? 0 : Math.max(0, Math.min(1, (px * dx + py * dy) / length2));
				if (Math.hypot(px - t * dx, py - t * dy) <= r) pixels[(y - top) * w + x - left] = color;
			}
		}
		myMask.setPixels(pixels, 0, w, left, top, w, bottom - top);
	}

	private static int[] getPixels(Bitmap bitmap) {
		int w = bitmap.getWidth();
		int[] pixels = new int[w * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, bitmap.getHeight());
		return pixels;
	}

	private void pickColor(int x, int y) {
		myColorsView.setBackgroundColor(myPhoto.getPixel(x, y));
		myArea = myColorKillerCallback.onColorPicked(x, y);
		myAreaPixels = getPixels(myArea);
		mySelectedPixels = new int[myAreaPixels.length];
		mySelection = Bitmap.createBitmap(myPhoto.getWidth(), myPhoto.getHeight(), Bitmap.Config.ARGB_8888);
		myColorKillerUiCallback.onSelectAreaModeEnabled();
		invalidate();
	}

	/**
	 * Selects the whole patch of the picked colour under the finger: a flood fill through the
	 * area's pixels from that point.
	 */
	private void selectArea(int x, int y) {
		int w = myPhoto.getWidth();
		int n = myAreaPixels.length;
		int start = y * w + x;
		if (myAreaPixels[start] == 0 || mySelectedPixels[start] != 0) return;
		int[] stack = new int[n];
		int top = 0;
		stack[top++] = start;
		mySelectedPixels[start] = myAreaPixels[start];
		while (top > 0) {
			int p = stack[--top];
			int[] next = {p - w, p + w, p % w > 0 ? p - 1 : -1, p % w < w - 1 ? p + 1 : -1};
			for (int q : next) {
				if (q >= 0 && q < n && myAreaPixels[q] != 0 && mySelectedPixels[q] == 0) {
					mySelectedPixels[q] = myAreaPixels[q];
					stack[top++] = q;
				}
			}
		}
		mySelection.setPixels(mySelectedPixels, 0, w, 0, 0, w, myPhoto.getHeight());
		mySkySelected = true;
		invalidate();
	}
}
