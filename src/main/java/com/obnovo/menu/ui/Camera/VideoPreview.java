/*
 * Shows a live camera preview on this surface and sets up a MediaRecorder to write video from the
 * same camera. The surface holder callbacks drive everything: surfaceCreated starts the preview
 * and configures and prepares the recorder, surfaceChanged restarts the preview, and
 * surfaceDestroyed releases both the recorder and the camera and clears them. startRecord and
 * stopRecord only call start and stop on the recorder, so they rely on surfaceCreated having
 * prepared it first.
 */
package com.obnovo.menu.ui.Camera;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoPreview extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * The camera passed in is released and set to null in surfaceDestroyed, so it cannot be used
     * once the surface is gone.
     */
    public Camera mCamera;
    private MediaRecorder mMediaRecorder;
    private SurfaceHolder mHolder;

    /**
     * True only while a preview has been started on this surface; it is cleared when the surface
     * disappears or a preview restart fails.
     */
    public boolean boolSurfaceCreated = false;


    public VideoPreview(Context context, Camera camera) {
        super(context);
        mCamera = camera;
        mMediaRecorder = new MediaRecorder();

        mHolder = getHolder();
        mHolder.addCallback(this);
        mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        boolSurfaceCreated = false;

    }


    public void surfaceCreated(SurfaceHolder holder) {
        try {
            if(mCamera != null){
                Camera.Parameters params = mCamera.getParameters();

                // Only non-landscape layouts rotate the preview by 90 degrees. The recorder's
                // orientation hint below follows the same rule.
                if(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
                    params.set("orientation", "portrait");

                    mCamera.setDisplayOrientation(90);
                }

                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();

                boolSurfaceCreated = true;
            }

            // surfaceDestroyed sets the recorder to null, so a new one is made here when the
            // surface is created again.
            if(mMediaRecorder == null){
                mMediaRecorder = new MediaRecorder();
            }
            // Without a camera there is nothing to record, so the recorder is left unprepared.
            if(mCamera == null){
                return;
            }

            // Output goes to a "MENU" folder under the public Pictures directory; mkdirs also
            // succeeds quietly when the folder already exists.
            File menuDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), "MENU");
            menuDir.mkdirs();

            // The timestamp has one-second resolution and names the file VID_<timestamp>.mp4.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            mMediaRecorder.setPreviewDisplay(mHolder.getSurface());

            // The camera has to be unlocked before the recorder can take it. The setters below
            // follow the order MediaRecorder expects: video source, then output format, then
            // encoder and video settings.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);
            // Uses 90 when the layout is not landscape, which matches the preview rotation set
            // above.
            mMediaRecorder.setOrientationHint(
                    getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE ? 90 : 0);
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.DEFAULT);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 512000 bits per second is 512 kbps, used for 640x480 video at 30 frames per second.
            mMediaRecorder.setVideoEncodingBitRate(512000);
            mMediaRecorder.setVideoFrameRate(30);
            mMediaRecorder.setVideoSize(640, 480);
            mMediaRecorder.setOutputFile(menuDir.getPath() + File.separator + "VID_"+ timeStamp + ".mp4");
            try {
                // An IllegalStateException from prepare is only logged, and an IOException is
                // caught by the outer handler, so the recorder can be left unprepared.
                mMediaRecorder.prepare();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public void surfaceDestroyed(SurfaceHolder holder) {
        boolSurfaceCreated = false;
        mMediaRecorder.reset();   // clear recorder configuration
        mMediaRecorder.release(); // release the recorder object
        if(mCamera != null){
            mCamera.release();
        }
        mMediaRecorder = null;
        mCamera = null;
    }

    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
        // With no surface there is nothing to show a preview on, so the view is just marked as not
        // created.
        if (mHolder.getSurface() == null){

            boolSurfaceCreated = false;

            return;
        }
        try {
            // stopPreview can throw when no preview is running, which is why its errors are
            // ignored before the restart.
            mCamera.stopPreview();
        } catch (Exception e){
        }
        try {
            mCamera.setPreviewDisplay(mHolder);
            mCamera.startPreview();

            boolSurfaceCreated = true;
        } catch (Exception e){
            boolSurfaceCreated = false;
            e.printStackTrace();
        }
    }

    /**
     * Needs the recorder that surfaceCreated configured and prepared.
     */
    public void startRecord(){
        mMediaRecorder.start();
    }

    public void stopRecord(){
        mMediaRecorder.stop();
    }


}
