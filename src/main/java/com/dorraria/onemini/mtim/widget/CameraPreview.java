/*
 * Shows a Camera's preview on this SurfaceView: setCamera swaps the camera, and the SurfaceHolder
 * callbacks track whether a surface exists. The preview starts only when both a camera and a
 * surface are present, so whichever arrives second starts it. It stops before the camera changes
 * or the surface goes away. The view never releases a camera; the caller keeps it.
 */
package com.dorraria.onemini.mtim.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorraria.onemini.utils.LogUtils;

import java.io.IOException;

/**
 * 相机预览：把设置进来的相机（竖屏，旋转90度）预览到自己的Surface上，setCamera(null)停止预览
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "CameraPreview";
    private Camera mCamera;
    private boolean hasSurface = false;

    public CameraPreview(Context context) {
        this(context, null);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().addCallback(this);
    }

    public void setCamera(Camera camera) {
        // The same instance, including null twice, needs no restart.
        if (mCamera == camera) {
            return;
        }
        // The old camera's preview is stopped before the field is replaced, since afterwards it
        // can no longer be reached.
        stopPreview();
        mCamera = camera;
        startPreview();
    }

    private void startPreview() {
        if (mCamera == null || !hasSurface) {
            return;
        }
        try {
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(getHolder());
            mCamera.startPreview();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "startPreview: " + e.getMessage());
        }
    }

    private void stopPreview() {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.stopPreview();
        } catch (RuntimeException e) {
            LogUtils.e(TAG, "stopPreview: " + e.getMessage());
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        hasSurface = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (holder.getSurface() == null) {
            return;
        }
        // Restarting attaches the preview again after a format or size change.
        stopPreview();
        startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
        stopPreview();
    }
}
