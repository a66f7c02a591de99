/*
 * Attaches itself as the touch listener in its constructor and turns the gesture stream into an
 * image matrix. savedMatrix holds a baseline taken at the first finger and again at a usable
 * second finger. Each move rebuilds matrix from that baseline plus the total offset or scale so
 * far, rather than adding small steps. mode is set on down events and cleared on any up, and it
 * picks which of the two a move applies.
 */
package com.bramerel.birthdaycakephotoeditor.utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the image of an ImageView with one finger and zooms it with two. The first touch switches
 * the view to a matrix that starts from what it showed until then.
 */
public class FrameHelper implements View.OnTouchListener {

    static final int NONE = 0, DRAG = 1, ZOOM = 2;

    ImageView imageView;
    Matrix matrix = new Matrix();
    Matrix savedMatrix = new Matrix();
    PointF start = new PointF();
    PointF mid = new PointF();
    float startDistance = 1f;
    int mode = NONE;

    public FrameHelper(ImageView imageView) {
        this.imageView = imageView;
        imageView.setOnTouchListener(this);
    }

    private float distance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Copies the matrix that the old scale type produced, so switching to MATRIX
                // causes no visible jump. This happens only once; later gestures continue from
                // matrix.
                if (imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(imageView.getImageMatrix());
                    imageView.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                // Fingers closer than 10 px give no usable zoom ratio.
                if (startDistance > 10f) {
                    savedMatrix.set(matrix);
                    mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    mode = ZOOM;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    matrix.set(savedMatrix);
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && event.getPointerCount() > 1) {
                    // The scale is the ratio to the starting spread: fingers 40 px apart that move
                    // to 120 px give a scale of 3 about their midpoint.
                    float scale = distance(event) / startDistance;
                    matrix.set(savedMatrix);
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                imageView.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so a finger still down moves nothing until
                // the next down event.
                mode = NONE;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this listener.
        return true;
    }
}
