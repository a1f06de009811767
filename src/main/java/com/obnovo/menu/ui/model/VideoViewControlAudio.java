/*
 * Wraps a VideoView so the MediaPlayer it prepares is kept, muted and checked before anything
 * plays. When the view's media is prepared, onPrepared stores the player and sets two flags.
 * boolPrepared records that a player was handed over, and boolValid records whether the clip is
 * longer than 100 ms. startPlaying, stopPlaying and boolPlaying all require both boolPrepared and
 * a non-null player. Each of them catches IllegalStateException and reports false instead of
 * throwing. setPrepared gives callers a second way to hand in a player, which also mutes it but
 * starts valid clips without seeking or pausing.
 */
package com.obnovo.menu.ui.model;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.VideoView;

public class VideoViewControlAudio extends VideoView implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener{

    /**
     * Stays false until onPrepared or setPrepared sees a duration above 100 ms, and either of them
     * can set it back to false for a short clip or a null player.
     */
    public boolean boolValid = false;
    public MediaPlayer mediaPlayer;

    public VideoViewControlAudio(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolValid = false;
        // Registering this view as the prepared listener makes onPrepared the place where
        // mediaPlayer and both flags are filled for media loaded through the view itself.
        this.setOnPreparedListener(this);

    }

    /**
     * Raw flag: setPrepared sets it true even for a null player, which is why isBoolPrepared also
     * checks mediaPlayer.
     */
    public boolean boolPrepared = false;

    @Override
    public void onPrepared(MediaPlayer mp) {
        boolPrepared = true;
        mediaPlayer = mp;
        // Muting comes first so the brief start below makes no sound; setVolume ignores calls
        // while mediaPlayer is null, so this is the earliest point muting can take effect.
        mute();
        // getDuration is in milliseconds and is -1 when unknown, so unknown, empty or very short
        // clips take the else branch and are never started.
        if (mp.getDuration() > 100) {
            boolValid = true;
            // start, then seekTo(100), then pause leaves the player paused 100 ms into the clip
            // with volume 0, rather than playing from the beginning.
            mp.start();
            mp.seekTo(100);
            mp.pause();
        } else{
            boolValid = false;
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // The player is paused only if one was stored, and returning true tells MediaPlayer the
        // error was handled.
        if (isBoolPrepared()) {
            stopPlaying();
        }
        return true;
    }

    public void mute() {
        setVolume(0);
    }

    public void unmute() {
        setVolume(100);
    }

    /**
     * Maps a 0–100 level onto the 0.0–1.0 float that MediaPlayer.setVolume takes and applies it to
     * both channels; levels above 100 make max - level negative, so numerator is 0 and volume is
     * 1.
     */
    private void setVolume(final int level) {
        if (mediaPlayer == null) {
            return;
        }

        // logarithmic volume curve: level 0 is silent, level 100 is full volume
        final int max = 100;
        final double numerator = max - level > 0 ? Math.log(max - level) : 0;
        // Example: level 50 gives log(50)/log(100) ≈ 3.912/4.605 ≈ 0.849, so volume ≈ 0.151; level
        // 0 gives 1 - 1 = 0.
        final float volume = (float) (1 - (numerator / Math.log(max)));

        mediaPlayer.setVolume(volume, volume);

    }

    /**
     * Unlike reading boolPrepared directly, this returns false whenever no player is stored.
     */
    public boolean isBoolPrepared() {
        if (mediaPlayer == null) {
            return false;
        }
        return boolPrepared;
    }

    /**
     * Returns false when not prepared, when there is no player, or when isPlaying throws
     * IllegalStateException.
     */
    public boolean boolPlaying() {
        boolean boolSuccess = false;
        try {
            if (boolPrepared && mediaPlayer != null) {
                boolSuccess = mediaPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
            //ends up here if the mediaplayer is not in a valid state
        }
        return boolSuccess;
    }

    /**
     * Pauses rather than stops, so a later startPlaying can resume from the same position; the
     * result is true only if pause returned normally.
     */
    public boolean stopPlaying() {
        boolean boolSuccess = false;
        try {
            if (boolPrepared && mediaPlayer != null) {
                mediaPlayer.pause();
                boolSuccess = true;
            }
        } catch (IllegalStateException e) {
            //ends up here if the mediaplayer is not in a valid state
        }
        return boolSuccess;
    }

    public boolean startPlaying() {
        boolean boolSuccess = false;
        try {
            if (boolPrepared && mediaPlayer != null) {
                mediaPlayer.start();
                boolSuccess = true;
            }
        } catch (IllegalStateException e) {
            //ends up here if the mediaplayer is not in a valid state
        }
        return boolSuccess;
    }

    public boolean isBoolValid() {
        return this.boolValid;
    }

    /**
     * Unlike onPrepared, a valid clip is left playing from its current position (muted) rather
     * than paused at 100 ms; a null player sets boolPrepared true but leaves isBoolPrepared false
     * and skips muting.
     */
    public void setPrepared(MediaPlayer mediaPlayer) {
        this.boolPrepared = true;
        this.mediaPlayer = mediaPlayer;
        mute();
        if (mediaPlayer == null || mediaPlayer.getDuration() <= 100) {
            boolValid = false;
        } else{
            boolValid = true;
            mediaPlayer.start();
        }
    }

}
