/*
 * Lets the user pick a start and end inside a local video, preview that range, rotate the frame
 * and toggle sound, then return the choice as an activity result. onCreate reads the file path
 * from the intent, takes rotation and duration from the file's metadata, sizes the frames from the
 * screen width and wires the listeners. The range seekbar listener turns its percentage thumbs
 * into cutStartTime and cutEndTime in milliseconds. The video click handler, the repeating
 * progress checker and the confirm button all read those two values. onResume starts the checker,
 * and onPause cancels it and saves the position.
 */
package com.obnovo.menu.ui.multipost;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.transition.TransitionInflater;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.rangeseekbar.OnRangeSeekbarChangeListener;
import com.obnovo.menu.ui.rangeseekbar.RangeSeekbar;
import com.obnovo.menu.ui.scalablevideoview.ScalableVideoView;

import java.io.IOException;

@SuppressLint("ClickableViewAccessibility")
public class MultiPostVideoViewActivity extends MenuBaseActivity{
    @InjectView(R.id.vv_exo_video)
    public ScalableVideoView mVideoView;

    @InjectView(R.id.multi_post_video_view_toolbar)
    public Toolbar mToolbar;

    /**
     * Not injected; initActionBar finds it inside the toolbar and makes it the confirm button.
     */
    public TextView tvEditOk;

    @InjectView(R.id.multi_post_video_view_iv_rotate)
    public ImageView ivRotate;

    @InjectView(R.id.multi_post_video_view_iv_volume)
    public ImageView ivVoice;

    @InjectView(R.id.multi_post_video_view_rangeseekbar)
    public RangeSeekbar rangeSeekbar;

    @InjectView(R.id.multi_post_video_view_tv_time_cut)
    public TextView tvStartEndTime;

    @InjectView(R.id.multi_post_video_view_rl_video_frame)
    public RelativeLayout videoFrameLayout;

    @InjectView(R.id.multi_post_video_view_video_cardview)
    public CardView mVideoCardView;

    @InjectView(R.id.multi_post_video_view_tv_video_start_time)
    public TextView tvVideoStartTime;

    @InjectView(R.id.multi_post_video_view_tv_video_end_time)
    public TextView tvVideoEndTime;

    public Typeface tfNotoSansMedium;

    public Activity activity;

    /**
     * Path from the original_path extra, used both for the metadata reads and as the video source.
     */
    public String strOriFileAbsPath = "";
    /**
     * Only read in the video click handler, where true blocks both play and pause.
     */
    public boolean boolCropping = false;

    /**
     * Rotation metadata string as read, passed back unchanged under str_ori_rotation.
     */
    public String strOrigoinalVideoRotation = "";

    /**
     * Degrees applied to the video frame. Each rotate tap lowers it by 90 with no wrap, so three
     * taps give -270.
     */
    public int mRotation = 0;

    public boolean boolVoice = false;

    /**
     * Last playback position in ms, updated by each progress check and on pause, and restored in
     * onResume.
     */
    public int mVideoPosition = 0;
    public int duration = 0;

    /**
     * Selected range in ms. It starts as the whole video and is rewritten on each seekbar change.
     */
    public int cutStartTime = 0;
    public int cutEndTime = 0;

    /**
     * Last range seen by the seekbar listener, used to tell which thumb moved.
     */
    public int previousStartTime = 0;
    public int previousEndTime = 0;

    public final Handler mHandler = new Handler();

    /**
     * Set in onPause so the next onResume restores mVideoPosition.
     */
    public boolean mHasPaused = false;

    public boolean boolFromMultiPhoto = false;

    /**
     * Seekbar thumb values as percentages from 0 to 100, which setCutTextViewMargin uses to place
     * the length label.
     */
    public int timeCutStartPercent = 0;
    public int timeCutEndPercent = 100;

    /**
     * Polls playback so setProgress can stop it at the cut end, then reposts itself aligned to the
     * next 200 ms step. At position 1250 the delay is 200 - 50 = 150, so the next check lands near
     * 1400.
     */
    public final Runnable mProgressChecker = new Runnable() {
        public void run() {
            int pos = setProgress();
            mHandler.postDelayed(mProgressChecker, 200 - (pos % 200));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_post_video_view);

        // Must run after setContentView so the layout's views exist to bind, and before
        // initActionBar, which reads mToolbar.
        ButterKnife.inject(this);

        activity = this;

        initActionBar();

        strOriFileAbsPath = getIntent().getStringExtra("original_path");
        boolFromMultiPhoto = getIntent().getBooleanExtra("bool_from_multi_photo", false);

        tfNotoSansMedium = FontCache.get(getString(R.string.noto_sans_bold), this);

        // Holds the enter transition until the listener below sees the first pre-draw, so it
        // starts once the views are laid out. The listener removes itself so this happens once,
        // and returns true so that frame is drawn.
        postponeEnterTransition();

        final View decorView = getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                decorView.getViewTreeObserver().removeOnPreDrawListener(this);
                startPostponedEnterTransition();
                return true;
            }
        });

        getWindow().setEnterTransition(TransitionInflater.from(this).inflateTransition(R.transition.video_shared_enter_transition));

        // The retriever stays open until the duration is read further down, and is released after
        // that.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(strOriFileAbsPath);
        strOrigoinalVideoRotation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

        // The frame is screen-wide, and its height is the width minus 70dp plus 44dp. On a 1080 px
        // screen at density 3 that is 1080 - 210 + 132 = 1002 px.
        RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) videoFrameLayout.getLayoutParams();
        rlParams.width = getResources().getDisplayMetrics().widthPixels;
        int videoHeight = getResources().getDisplayMetrics().widthPixels;
        rlParams.height = videoHeight - ((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics())) + ((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 44, getResources().getDisplayMetrics()));
        videoFrameLayout.setLayoutParams(rlParams);

        // The card is a square 70dp narrower than the screen, 870 px in the same example, so it
        // fits inside the frame.
        RelativeLayout.LayoutParams cardParam = (RelativeLayout.LayoutParams) mVideoCardView.getLayoutParams();
        cardParam.width = getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        cardParam.height = getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics());
        mVideoCardView.setLayoutParams(cardParam);

        try {
            mVideoView.setDataSource(strOriFileAbsPath);
        }catch (IOException ioe) {
            // The video simply stays empty if the source cannot be opened.
        }

        // Rotates the whole frame view, not the video stream; the accumulated angle is sent back
        // with the result.
        ivRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mRotation = mRotation - 90;
                videoFrameLayout.setRotation(mRotation);
            }
        });

        // Volume 0 mutes both channels and 1 restores them; the icon follows the flag.
        ivVoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boolVoice) {
                    boolVoice = false;
                    ivVoice.setImageResource(R.drawable.ic_voice_hide);

                    mVideoView.setVolume(0, 0);
                }else {
                    boolVoice = true;
                    ivVoice.setImageResource(R.drawable.ic_voice_show);
                    mVideoView.setVolume(1, 1);
                }
            }
        });

        duration = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        try {
            mediaMetadataRetriever.release();
        } catch (Exception e) {
            // Nothing more is read from the retriever.
        }
        // Integer division drops the fraction, so 18500 ms shows as 18s, while the end label below
        // shows 18.5s.
        tvStartEndTime.setText(String.format("%d", duration / 1000) + "s");

        // Starts with the whole video selected and the previous range matching it, so the first
        // seekbar change is compared against a start of 0.
        cutStartTime = 0;
        cutEndTime = duration;

        previousStartTime = 0;
        previousEndTime = duration;

        rangeSeekbar.setBarHeight(1.5F);

        tvVideoStartTime.setTypeface(tfNotoSansMedium);
        tvVideoEndTime.setTypeface(tfNotoSansMedium);
        tvStartEndTime.setTypeface(tfNotoSansMedium);

        tvVideoStartTime.setText("0.0s");
        tvVideoEndTime.setText(String.format("%.1f", duration / 1000.0f) + "s");

        setCutTextViewMargin();

        // Thumb values are percentages of the duration. With duration 30000 and thumbs at 20 and
        // 80, the range becomes 6000 to 24000 ms and the label reads 18s. Playback is paused first
        // so the preview shows the moved edge.
        rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                mVideoView.pause();

                int startTime = (duration *  (minValue.intValue()) / 100);
                int endTime = (duration *  (maxValue.intValue()) / 100);


                timeCutStartPercent = minValue.intValue();
                timeCutEndPercent = maxValue.intValue();


                // A changed start time means the start thumb moved, so the preview seeks there;
                // otherwise the end thumb moved and it seeks to the end.
                if (previousStartTime != startTime)
                    mVideoView.seekTo(startTime);
                else
                    mVideoView.seekTo(endTime);


                previousStartTime = startTime;
                previousEndTime = endTime;

                cutStartTime = startTime;
                cutEndTime = endTime;

                tvStartEndTime.setText(String.format("%d", (cutEndTime - cutStartTime) / 1000) + "s");

                // Re-centres the length label over the new selection after the percentages are
                // stored.
                setCutTextViewMargin();
            }
        });

        // Tapping plays or pauses within the range while boolCropping is false. A position within
        // 10 ms of the cut end, where setProgress leaves a finished preview, restarts from
        // cutStartTime, as does one at or before the cut start. Any position between them resumes
        // where it is.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!boolCropping && !mVideoView.isPlaying()){
                    if (mVideoView.getCurrentPosition() >= cutEndTime - 10) {
                        mVideoView.seekAndPlay(cutStartTime);
                    }else if (mVideoView.getCurrentPosition() <= cutStartTime) {
                        mVideoView.seekAndPlay(cutStartTime);
                    }else {
                        mVideoView.start();
                    }
                }else if (!boolCropping) {
                    mVideoView.pause();
                }
            }
        });
    }

    /**
     * The toolbar's up arrow acts like back; other items go to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onStop() {
        super.onStop();

        mVideoView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // After a pause, shows the frame at the saved position without playing, and the checker is
        // then restarted.
        if (mHasPaused) {
            mVideoView.pause();
            mVideoView.seekTo(mVideoPosition);
            mHasPaused = false;
        }

        mHandler.post(mProgressChecker);
    }

    @Override
    public void onPause() {
        super.onPause();
        mHasPaused = true;
        // A null token removes every pending callback, which stops the progress checker.
        mHandler.removeCallbacksAndMessages(null);
        mVideoPosition = mVideoView.getCurrentPosition();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Must run after injection because it reads mToolbar. The confirm text accepts a range of 1000
     * to 61000 ms inclusive and shows a warning otherwise. A valid range is returned, and the
     * activity finished, only when it was opened with bool_from_multi_photo true.
     */
    public final void initActionBar() {
        tvEditOk = (TextView) mToolbar.findViewById(R.id.toolbar_multi_video_ok_textview);
        this.setSupportActionBar(mToolbar);
        this.getSupportActionBar().setDisplayShowHomeEnabled(false);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(R.drawable.ic_arrow_left);

        tvEditOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cutEndTime - cutStartTime > 61000) {
                    MenuUtils.toast(getApplicationContext(), getString(R.string.activity_multi_post_video_view_tv_too_long_video_warn));
                }else if (cutEndTime - cutStartTime < 1000){
                    MenuUtils.toast(getApplicationContext(), getString(R.string.activity_multi_post_video_view_tv_too_short_video_warn));
                }else {
                    if (boolFromMultiPhoto) {
                        // Carries the cut range, full duration, source path, source rotation,
                        // sound flag and frame rotation back to the caller.
                        Intent data = new Intent();
                        data.putExtra("cut_start_time", cutStartTime);
                        data.putExtra("cut_end_time", cutEndTime);
                        data.putExtra("duration", duration);
                        data.putExtra("str_video_ori_path", strOriFileAbsPath);
                        data.putExtra("str_ori_rotation", strOrigoinalVideoRotation);
                        data.putExtra("bool_voice", boolVoice);
                        data.putExtra("rotation", mRotation);

                        setResult(RESULT_OK, data);

                        finish();
                    }
                }
            }
        });

    }

    /**
     * Records the current position and pauses once it reaches cutEndTime, pulling a position past
     * the end back to it first. The local duration here is the cut end, not the field, and a cut
     * end of zero skips the check. The returned value sets the checker's next delay.
     */
    public final int setProgress() {
        int position = mVideoView.getCurrentPosition();
        this.mVideoPosition = position;

        int duration = cutEndTime;

        if (position >= duration && duration > 0) {
            if (position > duration){
                mVideoView.seekTo(duration);
                this.mVideoPosition = cutEndTime;
            }
            mVideoView.pause();
        }

        return this.mVideoPosition;
    }

    /**
     * Places the length label centred over the selected part of the seekbar. A throwaway text view
     * with the same text, size, typeface and padding is measured to get the label width. The
     * seekbar is taken as the screen width minus 90dp, starting 45dp in. At 1080 px and density 3,
     * with thumbs at 20 and 80 and a 60 px label, the bar is 810, the selection 486, the start 162
     * and the word margin 213, so the left margin is 135 + 162 + 213 = 510.
     */
    public final void setCutTextViewMargin(){
        TextView dummyTv = new TextView(activity);
        dummyTv.setText(String.format("%d", (cutEndTime - cutStartTime) / 1000) + "s");
        dummyTv.setAllCaps(false);
        dummyTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        dummyTv.setTypeface(tfNotoSansMedium);
        dummyTv.setIncludeFontPadding(false);

        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        dummyTv.measure(spec, spec);

        int dummyWidth = dummyTv.getMeasuredWidth();
        int rangeSeekbarWidth = getResources().getDisplayMetrics().widthPixels - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, getResources().getDisplayMetrics());

        int showCutAreaWidth = (timeCutEndPercent - timeCutStartPercent) * rangeSeekbarWidth / 100;
        int offensetMagin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
        int startTimeMargin = (timeCutStartPercent * rangeSeekbarWidth / 100);
        // Goes negative when the label is wider than the selection, which shifts the label left of
        // the selection start.
        int wordMargin = (showCutAreaWidth - dummyWidth) / 2;

        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) tvStartEndTime.getLayoutParams();
        marginLayoutParams.leftMargin = offensetMagin + startTimeMargin + wordMargin;
        marginLayoutParams.topMargin = 0;
        marginLayoutParams.rightMargin = 0;
        marginLayoutParams.bottomMargin = 0;
        tvStartEndTime.setLayoutParams(marginLayoutParams);
    }
}
