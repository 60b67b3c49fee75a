package com.sytaFen.SeeMyWorld;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * Turns touches on the GL view into native gestures, in coordinates relative to the view (0..1
 * across its width and height): a one-finger drag from the last point to the new one, and a
 * two-finger pinch as a scale factor around the fingers' centre.
 */
public class GestureClass {
    public View.OnTouchListener TwoFingerGestureListener;

    private float mLastX, mLastY, mLastSpan;

    public GestureClass(Context context) {
        TwoFingerGestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                float width = v.getWidth(), height = v.getHeight();
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        mLastX = event.getX() / width;
                        mLastY = event.getY() / height;
                        break;
                    case MotionEvent.ACTION_POINTER_DOWN:
                        mLastSpan = span(event);
                        break;
                    case MotionEvent.ACTION_POINTER_UP:
                        // The finger that stays down goes on dragging from where it is.
                        int remaining = event.getActionIndex() == 0 ? 1 : 0;
                        mLastX = event.getX(remaining) / width;
                        mLastY = event.getY(remaining) / height;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (event.getPointerCount() == 1) {
                            float x = event.getX() / width, y = event.getY() / height;
                            DragNative(mLastX, mLastY, x, y);
                            mLastX = x;
                            mLastY = y;
                        } else {
                            float span = span(event);
                            PinchNative((event.getX(0) + event.getX(1)) / 2 / width,
                                    (event.getY(0) + event.getY(1)) / 2 / height, span / mLastSpan);
                            mLastSpan = span;
                        }
                        break;
                }
                return true;
            }
        };
    }

    private static float span(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    private native void DragNative(float fromX, float fromY, float toX, float toY);
    private native void PinchNative(float centerX, float centerY, float scale);
}
