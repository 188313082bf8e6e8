/*
 * Zooms the shown image with a pinch and, once zoomed, pans it with one finger, while plain taps
 * still become clicks. onTouchEvent feeds every event to a ScaleGestureDetector. Its listener
 * switches the view to a MATRIX scale type and scales the shared matrix. The same method then
 * follows the finger to pan that matrix and to decide whether the gesture was a tap.
 */
package com.britevan.tiatelemd.Utilities;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView that zooms with a pinch and, once zoomed, pans with one finger. A pinch takes over the
 * current image matrix, so the image starts from whatever scale type was set. A plain tap clicks
 * this view or, without a click listener here, the nearest ancestor that has one (list rows).
 */
public class TouchImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 5f;

    private final Matrix matrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private int touchSlop;
    private float downX, downY, lastX, lastY;
    /**
     * Zoom relative to the matrix taken when the pinch began; 1 means not zoomed, and panning
     * happens only above 1.
     */
    private float scale = 1f;
    private boolean moved;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // The matrix that the current scale type produced is copied only when the type is
                // not yet MATRIX, so the image does not jump; later pinches keep building on the
                // matrix already there.
                if (getScaleType() != ScaleType.MATRIX) {
                    matrix.set(getImageMatrix());
                    scale = 1f;
                    setScaleType(ScaleType.MATRIX);
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The product is clamped and the applied factor is worked out again from it. For
                // example, scale 4 with a pinch factor of 1.5 gives 6, which is clamped to 5, so
                // the matrix is scaled by only 1.25.
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                scale = newScale;
                matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                setImageMatrix(matrix);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                moved = false;
                // When the image is already zoomed, the parent is told not to intercept, so a
                // scrolling ancestor does not take the pan drag.
                if (scale > 1f) getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                moved = true;
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                // There is no pan during a pinch or with several fingers down, because the
                // detector's focus-point scaling already moves the image then.
                if (scale > 1f && !scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    setImageMatrix(matrix);
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Picks the finger that stays down (index 1 if index 0 lifts, else 0), so the next
                // pan step does not jump by the gap between the fingers.
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_UP:
                if (!moved) {
                    View target = this;
                    // Walks up the parent chain to the first view that has a click listener; a
                    // parent that is not a View ends the search and no click is made.
                    while (target != null && !target.hasOnClickListeners()) {
                        target = target.getParent() instanceof View ? (View) target.getParent() : null;
                    }
                    if (target != null) target.performClick();
                }
                break;
        }
        return true;
    }
}
