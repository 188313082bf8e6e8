/*
 * Lets the user drag a rectangle over a view and reports it when the finger lifts. onTouchEvent
 * records the start corner on down and the moving corner afterwards, redrawing each time. onDraw
 * outlines the sorted rectangle in green, and invalidateView clears it.
 */
package com.britevan.tiatelemd.WebRtcUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the rectangle dragged over the remote video. Down marks one corner, each move the other,
 * and up reports the finished rectangle to the OnUpCallback.
 */
public class DragRectView extends View {

    private final Paint rectPaint = new Paint();
    private OnUpCallback onUpCallback;
    /**
     * Becomes true only once the finger has left the start point, so a tap draws nothing.
     */
    private boolean drawRect = false;
    private int mStartX = 0, mStartY = 0, mEndX = 0, mEndY = 0;

    public interface OnUpCallback {
        void onRectFinished(Rect rect, int mStartX, int mStartY, int mEndX, int mEndY);
    }

    public DragRectView(Context context) {
        super(context);
        init();
    }

    public DragRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        rectPaint.setColor(Color.GREEN);
        rectPaint.setStyle(Paint.Style.STROKE);
        rectPaint.setStrokeWidth(5);
    }

    public void setOnUpCallback(OnUpCallback onUpCallback) {
        this.onUpCallback = onUpCallback;
    }

    /**
     * Forgets the rectangle and redraws the view empty.
     */
    public void invalidateView() {
        drawRect = false;
        mStartX = mStartY = mEndX = mEndY = 0;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down hides the previous rectangle.
                drawRect = false;
                mStartX = mEndX = (int) event.getX();
                mStartY = mEndY = (int) event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                mEndX = (int) event.getX();
                mEndY = (int) event.getY();
                drawRect = mEndX != mStartX || mEndY != mStartY;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                mEndX = (int) event.getX();
                mEndY = (int) event.getY();
                // A tap without movement reports nothing. A dragged rectangle stays drawn until
                // the next down or a call to invalidateView.
                if (onUpCallback != null && (mEndX != mStartX || mEndY != mStartY)) {
                    onUpCallback.onRectFinished(getRect(), mStartX, mStartY, mEndX, mEndY);
                }
                invalidate();
                break;
        }
        // Consuming the down event is what makes this view receive the moves and the up.
        return true;
    }

    private Rect getRect() {
        // The corners are sorted so the Rect is valid for any drag direction. For example, start
        // (200, 50) and end (100, 150) give left 100, top 50, right 200 and bottom 150.
        return new Rect(Math.min(mStartX, mEndX), Math.min(mStartY, mEndY),
                Math.max(mStartX, mEndX), Math.max(mStartY, mEndY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawRect) {
            canvas.drawRect(getRect(), rectPaint);
        }
    }
}
