/*
 * Robolectric tests of the multi-post video step on a faked 15 s clip, with no backend involved.
 * videoStep registers the clip's duration and rotation with the shadow metadata retriever and
 * media player, starts the activity with the clip path and the multi-photo flag, and runs the main
 * looper until it is idle. The tests drag the range seekbar with synthetic touch gestures, tap the
 * rotate, sound and OK controls, and read the cut times, rotation and sound flag from the result
 * intent that the shadow activity records. Two further tests drive the video view's cut preview on
 * the looper clock and run the resolution changer twice over a faked AVC track.
 */
package com.obnovo.menu.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.VideoResolutionChanger;
import com.obnovo.menu.ui.multipost.MultiPostVideoViewActivity;
import com.obnovo.menu.ui.rangeseekbar.RangeSeekbar;
import com.obnovo.menu.ui.scalablevideoview.ScalableVideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

/** The video step returns the cut chosen on the range seekbar, its rotation and its sound (on-device only, no backend). */
@RunWith(RobolectricTestRunner.class)
public class VideoTrimTest {

    /**
     * The shadow metadata, media player and extractor entries are all keyed by this path, so the
     * activity and the changer find the fake clip only when they open this exact path.
     */
    private static final String VIDEO = "/sdcard/DCIM/Camera/VID_0001.mp4";

    /**
     * Sends a down, a move and an up at y 5, with event times 10 ms apart, so the bar receives
     * them as one gesture that goes from fromX to toX.
     */
    private static void drag(RangeSeekbar bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, toX, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 5, 0));
    }

    /** The video step for a 15 s clip, started as MultiPostActivity.navToVideoEdit starts it. */
    private static MultiPostVideoViewActivity videoStep() {
        DataSource source = DataSource.toDataSource(VIDEO);
        // The 15000 ms duration is what the cut end must equal in cutRangeIsReturned. Rotation 0
        // is the starting angle from which one rotate tap must give -90.
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_DURATION, "15000");
        ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, "0");
        // The arguments are a duration of 15000 ms and a preparation delay of 0, so the player's
        // prepare step completes without waiting.
        ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(15000, 0));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiPostVideoViewActivity.class);
        intent.putExtra("original_path", VIDEO);
        intent.putExtra("bool_from_multi_photo", true);
        // setup runs create, start and resume. visible attaches the window so the views are laid
        // out and the seekbar has a real width for the drag coordinates.
        MultiPostVideoViewActivity activity = Robolectric.buildActivity(MultiPostVideoViewActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void cutRangeIsReturned() {
        MultiPostVideoViewActivity activity = videoStep();

        // The start thumb moves from the left end to about a fifth of the bar.
        RangeSeekbar bar = activity.rangeSeekbar;
        // The bar's start percent comes from this drag. If the bar settled at 20 percent, the
        // expected start would be 15000 * 20 / 100 = 3000 ms.
        drag(bar, 0, bar.getWidth() / 5f);
        // Rotate and Sound (off at first) are named in their art; each tap turns the video or switches the sound.
        OnScreen.tap(activity.ivRotate);
        OnScreen.tap(activity.ivVoice);
        OnScreen.tap(activity.findViewById(R.id.toolbar_multi_video_ok_textview));

        ShadowActivity shadow = shadowOf((Activity) activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        int start = shadow.getResultIntent().getIntExtra("cut_start_time", -1);
        assertEquals(15000, shadow.getResultIntent().getIntExtra("cut_end_time", -1));
        // The expected start is recomputed from the activity's own percent, so the exact drag
        // position does not matter. The next check only requires that the start moved off zero.
        assertEquals(15000 * activity.timeCutStartPercent / 100, start);
        assertEquals(true, start > 0);
        // The default of 0 is not -90, so a missing rotation extra fails the assertion instead of
        // passing.
        assertEquals(-90, shadow.getResultIntent().getIntExtra("rotation", 0));
        assertEquals(true, shadow.getResultIntent().getBooleanExtra("bool_voice", false));
    }

    @Test
    public void thumbsMetAtTheLeftEndCanBeParted() {
        MultiPostVideoViewActivity activity = videoStep();

        // The end thumb is dragged onto the start thumb at the left end, then the two are dragged apart.
        RangeSeekbar bar = activity.rangeSeekbar;
        // The first drag brings the end thumb from the right edge onto the start thumb at 0. The
        // second drag from 0 to half the width must move the end thumb, not the start thumb: the
        // start stays at 0 and the end reaches at least 5000 ms, which leaves slack below the 7500
        // ms half-way point.
        drag(bar, bar.getWidth(), 0);
        drag(bar, 0, bar.getWidth() / 2f);
        OnScreen.tap(activity.findViewById(R.id.toolbar_multi_video_ok_textview));

        ShadowActivity shadow = shadowOf((Activity) activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals(0, shadow.getResultIntent().getIntExtra("cut_start_time", -1));
        assertEquals(true, shadow.getResultIntent().getIntExtra("cut_end_time", -1) >= 5000);
    }

    @Test
    public void previewStopsAtTheCutEnd() {
        ScalableVideoView video = videoStep().mVideoView;
        // The cut runs from 2000 ms to 5000 ms, and playback starts at its beginning.
        video.setCutTime(2000, 5000);
        video.seekAndPlay(2000);
        // Advances the looper clock 4 s, which is 1 s past the 3 s cut. By then playback has
        // stopped and the position is back at the cut start of 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(video.isPlaying());
        assertEquals(2000, video.getCurrentPosition());
    }

    @Test
    public void resolutionChangerRunsTwice() throws Exception {
        // A 1280x720 clip with one video track, re-encoded twice by the same changer.
        MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720);
        // Registers one 1280x720 AVC track with empty sample data at the clip path, so a
        // MediaExtractor opened on that path reports the track.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(VIDEO), format, new byte[0]);
        VideoResolutionChanger changer = new VideoResolutionChanger();
        File output = RuntimeEnvironment.getApplication().getFileStreamPath(VideoResolutionChanger.OUTPUT_FILE_NAME);
        // Both calls must return the same app-private output path. The second call checks that one
        // changer can run again after a completed run.
        assertEquals(output.getPath(), changer.changeResolution(RuntimeEnvironment.getApplication(), new File(VIDEO)));
        assertEquals(output.getPath(), changer.changeResolution(RuntimeEnvironment.getApplication(), new File(VIDEO)));
    }
}
