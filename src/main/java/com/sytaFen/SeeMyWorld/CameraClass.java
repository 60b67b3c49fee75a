package com.sytaFen.SeeMyWorld;

import android.hardware.Camera;

/**
 * Runs the back camera at a fixed preview size and hands every preview frame to native code,
 * which keeps it for the renderer.
 */
public class CameraClass {
    private static final int PREVIEW_WIDTH = 640;
    private static final int PREVIEW_HEIGHT = 480;

    private Camera mCamera;

    public int GetPreviewWidth() {
        return PREVIEW_WIDTH;
    }

    public int GetPreviewHeight() {
        return PREVIEW_HEIGHT;
    }

    /**
     * Opens the back camera at the preview size; a device without one leaves mCamera null.
     */
    public void InitializeCamera() {
        mCamera = Camera.open();
        if (mCamera != null) {
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setPreviewSize(PREVIEW_WIDTH, PREVIEW_HEIGHT);
            mCamera.setParameters(parameters);
        }
    }

    public void StartCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    SetCameraFrameNative(data);
                }
            });
            mCamera.startPreview();
        }
    }

    public void StopCamera() {
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    private native void SetCameraFrameNative(byte[] frame);
}
