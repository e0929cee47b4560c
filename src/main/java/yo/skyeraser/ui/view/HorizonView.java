/*
 * Shows a photo scaled to fit the view, shades the part below a horizontal line (the horizon
 * level, in bitmap pixel rows) and draws a thumb drawable centred on that line. setPhotoData must
 * run before drawing and touch handling work: onDraw draws nothing until then, and onTouchEvent
 * and the thumb drawing use the data it sets. Each onDraw rebuilds the bitmap-to-view matrix and
 * its inverse. Drags map through that inverse back to a bitmap row, which is clamped and written
 * into the shared landscape info, and then the view redraws.
 */
package yo.skyeraser.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.GravityCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import yo.skyeraser.R;
import yo.skyeraser.core.PhotoData;
import yo.skyeraser.ui.helper.MathOperations;

public class HorizonView extends View {
    /**
     * Shared with the caller, which sees every horizon change made by dragging, since the level is
     * read and written on its landscapeInfo.
     */
    private PhotoData myPhotoData;
    private Rect myContainerRect = new Rect();
    private RectF myContainerRectF = new RectF();
    private Rect myOutRect = new Rect();
    private RectF myOutRectF = new RectF();
    private Drawable myThumbDrawable;
    private Paint myFillAreaPaint;
    /**
     * Reused (x, y) scratch point for mapping the horizon row into view coordinates.
     */
    private float[] myTempPoints = new float[2];
    private Matrix myScaleMatrix = new Matrix();
    /**
     * Filled from myScaleMatrix on each draw; until the first draw it is the identity that new
     * Matrix() starts as.
     */
    private Matrix myInvertedMatrix = new Matrix();


    public HorizonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPhotoData(PhotoData photoData) {
        myPhotoData = photoData;
        // A level of 0 counts as unset and becomes the middle row: for a 1200-pixel-high photo,
        // 600.
        if (myPhotoData.landscapeInfo.getHorizonLevel() == 0) {
            myPhotoData.landscapeInfo.setHorizonLevel(myPhotoData.photo.getHeight() / 2);
        }
        myFillAreaPaint = new Paint();
        myFillAreaPaint.setStyle(Paint.Style.FILL);
        myFillAreaPaint.setColor(getContext().getResources().getColor(R.color.sky_eraser_horizon_fill));
        myThumbDrawable = ResourcesCompat.getDrawable(getResources(), R.drawable.horizon_bubble, getContext().getTheme());
        if (myThumbDrawable != null) {
            // Lets the drawable ask this view to redraw itself.
            myThumbDrawable.setCallback(this);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (myPhotoData == null) return;

        Bitmap bitmap = myPhotoData.photo;
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int horizonLevel = myPhotoData.landscapeInfo.getHorizonLevel();

        myContainerRect.set(0, 0, getWidth(), getHeight());
        GravityCompat.apply(Gravity.FILL, bw, bh, myContainerRect, myOutRect, 8388608);
        myContainerRectF.set(0, 0, bw, bh);
        myOutRectF.set(myOutRect);
        // CENTER scales uniformly and centres the result: in a 1000x1000 out rect, a 2000x1000
        // bitmap is scaled by 0.5 and covers rows 250 to 750.
        myScaleMatrix.setRectToRect(myContainerRectF, myOutRectF, Matrix.ScaleToFit.CENTER);
        myScaleMatrix.invert(myInvertedMatrix);

        canvas.save();
        canvas.concat(myScaleMatrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Drawn in bitmap coordinates under the same matrix, so the shading lines up with the
        // scaled photo.
        canvas.drawRect(0, horizonLevel, bw, bh, myFillAreaPaint);
        canvas.restore();

        myTempPoints[0] = 0;
        myTempPoints[1] = horizonLevel;
        // Only the mapped y is used; with the numbers above, horizon row 500 maps to 250 + 500 ×
        // 0.5 = 500.
        myScaleMatrix.mapPoints(myTempPoints);
        int ty = (int) myTempPoints[1];
        int th = myThumbDrawable.getIntrinsicHeight();
        int tw = myThumbDrawable.getIntrinsicWidth();
        // Centred across the view width and vertically on the line: a 60-pixel-high thumb at ty
        // 500 spans rows 470 to 530.
        myThumbDrawable.setBounds((getWidth() - tw) / 2, ty - th / 2, (tw + getWidth()) / 2, ty + th / 2);
        myThumbDrawable.draw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean eventHandled = false;
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Turns the touch position from view coordinates into bitmap pixels using the inverse
            // saved by the last draw.
            float[] point = MathOperations.mapPoints(myInvertedMatrix, event);

            int y = (int) point[1];
            int h = myPhotoData.photo.getHeight();
            // Clamps to the range 0 to the photo height, so a drag above the image gives 0 and one
            // below it gives the height.
            y = y < 0 ? 0 : y > h ? h : y;
            myPhotoData.landscapeInfo.setHorizonLevel(y);
            invalidate();
            eventHandled = true;
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_DOWN) {
            eventHandled = true;
        }

        return eventHandled;
    }
}
