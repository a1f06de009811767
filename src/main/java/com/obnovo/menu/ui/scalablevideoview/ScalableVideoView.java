/*
 * Owns at most one MediaPlayer and the Surface made from this view's SurfaceTexture. Either may
 * appear first, so whichever arrives second joins them. The playback methods check for a player
 * and do nothing without one. A Runnable on the view's message queue reposts itself to watch the
 * cut end, but only while playing. Detaching from the window releases the player.
 */
package com.obnovo.menu.ui.scalablevideoview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * Video preview drawn on a TextureView, so it can be rotated and clipped like any view. Playback
 * is a MediaPlayer opened by setDataSource; with a cut set (setCutTime), the preview opens at the
 * cut start, and playback stops at the cut end and goes back to the cut start, as it does when the
 * clip ends.
 */
public class ScalableVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private MediaPlayer mediaPlayer;
    private Surface surface;
    /**
     * Both values are in milliseconds. A cutEndTime of 0 turns off the end check in start, and a
     * cutStartTime of 0 opens at the beginning.
     */
    private int cutStartTime = 0;
    private int cutEndTime = 0;

    /** While playing, stops playback once the position reaches the cut end. */
    private final Runnable cutEndChecker = new Runnable() {
        @Override
        public void run() {
            // Pausing ends the chain here, and start posts it again.
            if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                return;
            }
            // Reposts itself after exactly the time left: a cut end of 5000 ms at position 3200 ms
            // rechecks in 1800 ms instead of polling.
            int left = cutEndTime - mediaPlayer.getCurrentPosition();
            if (left > 0) {
                postDelayed(this, left);
            } else {
                stop();
            }
        }
    };

    public ScalableVideoView(Context context) {
        this(context, null);
    }

    public ScalableVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScalableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSurfaceTextureListener(this);
    }

    /** The cut of the clip; the preview opens at its start and playback stops at its end. */
    public void setCutTime(int startMs, int endMs) {
        this.cutStartTime = startMs;
        this.cutEndTime = endMs;
    }

    public void setDataSource(String path) throws IOException {
        // Any previous player is released first, so only one player holds the surface.
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(path);
        // If the texture isn't ready yet, onSurfaceTextureAvailable attaches the surface later.
        if (surface != null) {
            mediaPlayer.setSurface(surface);
        }
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.seekTo(cutStartTime);
            }
        });
        // prepare blocks until the clip is ready and throws IOException on unreadable media; the
        // seek after it makes the cut start the first frame shown.
        mediaPlayer.prepare();
        mediaPlayer.seekTo(cutStartTime);
    }

    public void setVolume(float leftVolume, float rightVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(leftVolume, rightVolume);
        }
    }

    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            if (cutEndTime > 0) {
                // Removing any pending check before posting keeps a single checker chain after
                // repeated start calls.
                removeCallbacks(cutEndChecker);
                post(cutEndChecker);
            }
        }
    }

    public void pause() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            // Unlike pause, stop rewinds to the cut start, ready for the next start; it does
            // nothing when already paused.
            mediaPlayer.seekTo(cutStartTime);
        }
    }

    public void seekTo(int msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void seekAndPlay(int msec) {
        seekTo(msec);
        start();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        if (mediaPlayer == null) {
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }

    private void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        surface = new Surface(surfaceTexture);
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(null);
        }
        if (surface != null) {
            surface.release();
        }
        surface = null;
        // Returning true lets the TextureView release the SurfaceTexture itself, after the player
        // is detached and the Surface released above.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // release nulls the field, so later calls on this view do nothing until setDataSource runs
        // again.
        release();
    }
}
