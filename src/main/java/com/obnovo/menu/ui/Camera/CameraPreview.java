package com.obnovo.menu.ui.Camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * A SurfaceView that renders the preview of the given Camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback
{
    private SurfaceHolder mHolder;
    public Camera mCamera;
    /**
     * boolSurfaceCreated follows the current surface. boolCheckViewCreated stays true after
     * surfaceDestroyed and is cleared only when surfaceChanged finds no surface or cannot
     * restart the preview.
     */
    public boolean boolSurfaceCreated = false;
    public boolean boolCheckViewCreated = false;

    public CameraPreview(Context context, Camera camera)
    {
        super(context);

        Log.d("MENU", "new camera preview");

        mCamera = camera;
        // Install a SurfaceHolder.Callback so we get notified when the
        // underlying surface is created and destroyed.
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Camera preview needed push buffers before API 11; later versions set this on their own
        // and ignore the call.
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        boolSurfaceCreated = false;
        boolCheckViewCreated = false;
    }

    public void surfaceCreated(SurfaceHolder holder)
    {
        try
        {
            if (mCamera != null)
            {
                // rotate the preview unless the device is in landscape
                if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) mCamera.setDisplayOrientation(90);

                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
                // The flags are set only once the preview has started. An IOException from
                // setPreviewDisplay leaves them as they were.
                boolSurfaceCreated = true;
                boolCheckViewCreated = true;
                Log.d("MENU", "start preview");
            }
        }
        catch (IOException e) {}
    }

    public void surfaceDestroyed(SurfaceHolder holder)
    {
        boolSurfaceCreated = false;
    }

    /**
     * The preview restarts on every size or format change. It has to be stopped before the display
     * surface is set again.
     */
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
    {
        // If your preview can change or rotate, take care of those events here.
        // Make sure to stop the preview before resizing or reformatting it.
        if (mHolder.getSurface() == null)
        {
            // preview surface does not exist
            boolSurfaceCreated = false;
            boolCheckViewCreated = false;
            return;
        }

        // stop preview before making changes
        try
        {
            mCamera.stopPreview();
        }
        catch (Exception e)
        {
            // ignore: tried to stop a non-existent preview
        }
        // start preview with new settings
        try
        {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();
            boolSurfaceCreated = true;
            boolCheckViewCreated = true;
        }
        catch (Exception e)
        {
            boolSurfaceCreated = false;
            boolCheckViewCreated = false;
            Log.e("MENU", "could not restart preview", e);
        }
    }

    /**
     * After this call, surface events no longer reach this view, so the flags and mCamera stop
     * being touched.
     */
    public void removeCallback() {
        mHolder.removeCallback(this);
    }

    public boolean checkViewCreated() {
        return boolCheckViewCreated;
    }
}
