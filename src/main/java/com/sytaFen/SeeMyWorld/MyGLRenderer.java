/*
 * Passes each GLSurfaceView render callback, which runs on the GL thread, to native code that does
 * all the drawing. Surface creation and size changes are also logged.
 */
package com.sytaFen.SeeMyWorld;

import android.opengl.GLSurfaceView;
import android.util.Log;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class MyGLRenderer implements GLSurfaceView.Renderer {

    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.d("GLES","onSurfaceCreated");
        // GLSurfaceView calls this before any size change or frame, so native setup runs first.
        SurfaceCreatedNative();
    }


    @Override
    public void onDrawFrame(GL10 unused) {
        DrawFrameNative();

    }

    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        Log.d("GLES","onSurfaceChanged");
        SurfaceChangedNative(width,height);

    }


    private native void DrawFrameNative( );
    private native void SurfaceChangedNative(int width, int height);
    private native void SurfaceCreatedNative();


}
