/*
 * Pan-and-pinch view for framing a bitmap. setImage loads the bitmap and either fits it or
 * restores the saved position and scale. onTouchEvent feeds the scale detector and drags the image
 * with one tracked pointer, while the clamping helpers keep the image covering the area inside the
 * margins. onDraw and getBitmap paint with the same offset and scale. restoreState must be called
 * before setImage to take effect.
 */
package com.selderio.fiba3x3.ui.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

public class TouchImageView extends View {

    /**
     * Top-left corner of the drawn image in view pixels, margins included; constrainPosition keeps
     * it between minXForScale and marginX.
     */
    private float posX;
    private float posY;
    private float savedPosX;
    private float savedPosY;
    private float savedWidth;

    private float lastTouchX;
    private float lastTouchY;

    /**
     * Inset of the frame from each view edge; the image must cover the view minus these margins on
     * both sides.
     */
    private int marginX;
    private int marginY;

    private int targetWidth;
    private int targetHeight;
    private BitmapDrawable drawable;

    private static final int INVALID_POINTER_ID = -1;

    private int mActivePointerId = INVALID_POINTER_ID;
    private float scaleFactor = 1.f;
    private float savedScaleFactor;

    private ScaleGestureDetector scaleDetector;

    private boolean hasSavedState;
    /**
     * Cover scale: the larger of the width and height ratios, so the image fills the view in both
     * directions. It also raises the zoom cap when it is above 5.
     */
    private float fitScale;

    public TouchImageView(Context context) {
        this(context, null, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
    }

    public void saveState(Bundle bundle) {
        // Position and width are stored without margins so that setImage can rescale them to a
        // different view width.
        bundle.putFloat("posX", posX - marginX);
        bundle.putFloat("posY", posY - marginY);
        bundle.putFloat("width", getWidth() - marginX * 2);
        bundle.putFloat("scaleFactor", scaleFactor);
    }

    public void restoreState(Bundle bundle) {
        savedPosX = bundle.getFloat("posX");
        savedPosY = bundle.getFloat("posY");
        savedWidth = bundle.getFloat("width");
        savedScaleFactor = bundle.getFloat("scaleFactor");
        hasSavedState = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        scaleDetector.onTouchEvent(ev);

        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {

                final float x = ev.getX();
                final float y = ev.getY();

                lastTouchX = x;
                lastTouchY = y;

                mActivePointerId = ev.getPointerId(0);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int pointerIndex = ev.findPointerIndex(mActivePointerId);
                final float x = ev.getX(pointerIndex);
                final float y = ev.getY(pointerIndex);

                // Panning is ignored while a pinch is in progress
                if (!scaleDetector.isInProgress()) {
                    // Example: if the finger moves from x 100 to 112, posX grows by 12 before
                    // constrainPosition clamps it.
                    final float dx = x - lastTouchX;
                    final float dy = y - lastTouchY;

                    posX += dx;
                    posY += dy;

                    constrainPosition();

                    invalidate();
                }

                lastTouchX = x;
                lastTouchY = y;

                break;
            }

            case MotionEvent.ACTION_UP: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                mActivePointerId = INVALID_POINTER_ID;
                break;
            }

            case MotionEvent.ACTION_POINTER_UP: {
                final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                final int pointerId = ev.getPointerId(pointerIndex);

                // The active pointer went up: continue tracking with the other one
                if (pointerId == mActivePointerId) {
                    final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                    mActivePointerId = ev.getPointerId(newPointerIndex);
                }
                break;
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        canvas.translate(posX, posY);
        canvas.scale(scaleFactor, scaleFactor);

        if (drawable != null) {
            drawable.draw(canvas);
        }

        canvas.restore();

    }

    public void setImage(Bitmap bitmap, int targetWidth, int targetHeight, int marginX, int marginY) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        this.marginX = marginX;
        this.marginY = marginY;

        drawable = new BitmapDrawable(getContext().getResources(), bitmap);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        // Example: a 200 by 100 view and a 100 by 100 bitmap give max(2, 1) = 2, so the image
        // fills the width and overflows vertically.
        fitScale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());

        if (!hasSavedState) {
            setScaleFactorIfValid(fitScale);
            // Centres the scaled image. For example, a 200-pixel bitmap at scale 2 in a 200-wide
            // view gives posX = -(400 - 200) / 2 = -100.
            posX = -((drawable.getIntrinsicWidth() * scaleFactor) - getWidth()) / 2;
            posY = -((drawable.getIntrinsicHeight() * scaleFactor) - getHeight()) / 2;
        } else {
            // Rescale the saved state to the current view width
            float ratio = savedWidth / (getWidth() - marginX * 2);
            // Raising fitScale keeps the restored scale within the zoom cap that
            // setScaleFactorIfValid applies later.
            fitScale = Math.max(fitScale, savedScaleFactor / ratio);
            scaleFactor = savedScaleFactor / ratio;
            posX = (savedPosX / ratio) + marginX;
            posY = (savedPosY / ratio) + marginY;
        }

        invalidate();
    }

    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // View inner pixels per target pixel. A 400-wide inner area with a target width of 800
        // gives 0.5, so the offsets and the scale are doubled.
        float ratioFromSrc = (float) (getWidth() - marginX * 2) / targetWidth;
        canvas.translate((posX - marginX) / ratioFromSrc, (posY - marginY) / ratioFromSrc);
        canvas.scale(scaleFactor / ratioFromSrc, scaleFactor / ratioFromSrc);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Keeps the left and top edges at or before the margin, and the right and bottom edges at or
     * beyond the view size minus the margin. When the image is smaller than the frame, the min
     * checks, applied last, win.
     */
    private void constrainPosition() {
        float minX = minXForScale(scaleFactor);
        float minY = minYForScale(scaleFactor);

        if (posX > marginX) {
            posX = marginX;
        }
        if (posY > marginY) {
            posY = marginY;
        }
        if (posX < minX) {
            posX = minX;
        }
        if (posY < minY) {
            posY = minY;
        }
    }

    private void setScaleFactorIfValid(float newScaleFactor) {
        float minX = minXForScale(newScaleFactor);
        float minY = minYForScale(newScaleFactor);
        // A new scale is accepted only if the scaled image still covers the frame. The position is
        // then pulled in so that no gap opens on the right or bottom.
        if (minX <= marginX && minY <= marginY) {
            if (posX < minX) {
                posX = minX;
            }
            if (posY < minY) {
                posY = minY;
            }
            scaleFactor = newScaleFactor;
        }
        // This cap applies even when the new scale was rejected, limiting zoom to 5 or fitScale,
        // whichever is larger.
        scaleFactor = Math.min(scaleFactor, Math.max(5, fitScale));
    }

    private float minXForScale(float scale) {
        // Smallest posX that keeps the right edge at or beyond the right margin. For example, a
        // 300-wide view, a margin of 20 and a 400-wide image at scale 1 give -120.
        return drawable != null ? getWidth() - marginX - scale * drawable.getIntrinsicWidth() : 0;
    }

    private float minYForScale(float scale) {
        return drawable != null ? getHeight() - marginY - scale * drawable.getIntrinsicHeight() : 0;
    }

    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The detector reports the span change since the previous event, so multiplying
            // accumulates the zoom; for example, 2 times 1.1 gives 2.2.
            float scaleFactorNew = scaleFactor * detector.getScaleFactor();
            setScaleFactorIfValid(scaleFactorNew);
            invalidate();
            return true;
        }
    }

}
