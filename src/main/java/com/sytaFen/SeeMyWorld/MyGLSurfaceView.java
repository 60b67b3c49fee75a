package com.sytaFen.SeeMyWorld;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * The GL view of activity_main: an OpenGL ES 2 surface drawn by MyGLRenderer.
 */
public class MyGLSurfaceView extends GLSurfaceView {

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEGLContextClientVersion(2);
        setRenderer(new MyGLRenderer());
    }
}
