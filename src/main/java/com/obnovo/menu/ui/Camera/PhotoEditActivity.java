/*
 * Shows a picked or just-taken photo in a square GLSurfaceView and edits it with the Android media
 * effects framework, both with preset filters and with single-setting adjustments that stack.
 * Before the post screen opens, the result is saved. The UI thread (tabs, seekbar, touches, and
 * the public applyEffect and adjust_effect) only sets shared flags, replaces mEffectGL and calls
 * requestRender. onDrawFrame then reads that state on the GL thread, runs effects between three
 * textures (original, filtered, adjusted) and draws one of them. Saving is also signalled by a
 * flag and done inside the next frame, either from the untouched bitmap or from the pixels on
 * screen.
 */
package com.obnovo.menu.ui.Camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Bundle;
import androidx.fragment.app.FragmentTabHost;
import androidx.appcompat.widget.Toolbar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.post.PostPageActivity;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as its own GLSurfaceView.Renderer, so onSurfaceChanged and onDrawFrame run on the GL thread
 * while every other method runs on the UI thread. The fields below are how the two sides pass
 * state to each other.
 */
public class PhotoEditActivity extends MenuBaseActivity implements GLSurfaceView.Renderer{
    private Tracker tracker;
    @InjectView(R.id.toolbar_filter_photo) Toolbar mToolbar;
    @InjectView(R.id.tab_host) FragmentTabHost mTabHost;
    @InjectView(R.id.adjust_seekbar) SeekBar adjustSeekbar;
    @InjectView(R.id.adjust_test_text) TextView seekbarTextValue;
    @InjectView(R.id.seekbar_background) View viewSeekbarGround;
    /**
     * Selects which case of handleSeekChanged the slider drives, as set in adjust_effect. The
     * values are: 1 contrast, 2 sharpen, 3 vignette, 4 brightness, 5 gamma, 6 saturation, 7
     * vibrance, 8 temperature, 9 red balance, 10 autofix, 11 black, 12 white, 13 fill light, 14
     * fisheye, 15 grain.
     */
    private int seekbarIndex = 0;
    /**
     * Filter id handed in by setEffect and read only by the switch in applyEffect.
     */
    private int mEffect = R.id.filter_test_none;
    /**
     * Vignette slider value. Once the slider moves, it ranges from 0 to 1.0 in steps of 0.05.
     */
    private double vignetteRadius = 0.8;
    private double vignettePower = 0.8;
    @InjectView(R.id.filter_photo) GLSurfaceView mEffectView;
    @InjectView(R.id.adjust_progressbar) ProgressBar mProgress;
    @InjectView(R.id.adjust_progress_background) View progressBackground;

    /**
     * Size of the scaled copy that filter_thumbnail_none returns: 128 by 128 whatever the photo's
     * aspect ratio.
     */
    public int thumbnailWidth = 128;
    public int thumbnailHeight = 128;

    /**
     * True while adjustments are active. onDrawFrame then writes mEffectGL's output into texture
     * 2, and renderResult shows texture 2 instead of texture 1.
     */
    private boolean boolAdjust = false;
    /**
     * Set once an adjustment has been chosen. The next adjustment then commits the previous result
     * before it starts, which is what makes adjustments stack. Cleared by a reset and by
     * applyEffect.
     */
    private boolean boolHasAdjust = false;

    /**
     * Decoded photo at full size, loaded in setPhoto and, if still null, again in loadTextures.
     * Every effect, draw and save step checks it and does nothing while it is null.
     */
    private Bitmap bitmap_ori;

    /**
     * Created on the GL thread in the first onDrawFrame. applyEffect, adjust_effect's commit
     * branch and the adjust methods all take their factory from it, so they need a frame to have
     * been drawn first.
     */
    private EffectContext mEffectContext;
    /**
     * The pending effect. The UI thread replaces it when a filter or slider changes, and the GL
     * thread applies it on the next frame; commit and preset frames also overwrite it.
     */
    private Effect mEffectGL;
    private TextureRender mTexRenderer = new TextureRender();
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Texture names: 0 holds the original photo, 1 the filtered image, and 2 the adjusted image
     * built from 1.
     */
    private int[] mTextures = new int[3];
    /**
     * Becomes true only when loadTextures finds a photo. While it is false, each frame repeats the
     * one-time setup.
     */
    private boolean mInitialized = false;

    /**
     * Chooses the branch in onDrawFrame and renderResult. Any value other than none lets the
     * effect code run, so the adjust methods set the yummy id and boolAdjust sends the frame down
     * the adjust path.
     */
    int mCurrentEffect = R.id.filter_test_none;
    /**
     * Set by adjust_effect to ask the next frame to copy texture 2 into texture 1 before a new
     * adjustment starts.
     */
    private boolean boolTextureReplace = false;

    /**
     * Last filter that applied successfully. A reset reapplies it, dropping all adjustments, and
     * an unsupported filter leaves it unchanged.
     */
    private int chooseFilterId = R.id.filter_test_none;

    /**
     * While set, every adjust frame rebuilds a -90 degree rotation. A commit frame replaces
     * mEffectGL with a zero-angle rotation, so rebuilding keeps the rotation in place after a
     * commit.
     */
    private boolean boolRotate = false;
    /**
     * Touch state for the before/after view. Start is true while the finger is down. End stays
     * true from the press until the first frame after release has been drawn.
     */
    private boolean boolRenderResetStart = false;
    private boolean boolRenderResetEnd = false;

    /**
     * Record whether any adjustment or filter is in effect. When both are false, the save path
     * writes the full-size original instead of a screenshot.
     */
    private boolean boolPhotoAdjust = false;
    private boolean boolPhotoFilter = false;
    /**
     * Volatile because the UI thread sets it in onOptionsItemSelected and the GL thread reads and
     * clears it.
     */
    private volatile boolean saveFrame;
    /**
     * When false, slider callbacks are ignored. adjust_effect clears it around setMax so that a
     * progress change caused by the new maximum does not apply an effect.
     */
    private boolean boolHandleSeekbarChanged = true;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_adjust);

        // Must run after setContentView, because the views are looked up in the inflated layout.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        // Runs before the renderer is attached, so when decoding succeeds bitmap_ori is set before
        // any frame is drawn.
        setPhoto();

        // Get tracker.
        tracker = ((MenuApplication) this.getApplication()).getDefaultTracker();

        // The GL view is made a square as wide as the screen, for example 1080 by 1080 on a
        // display 1080 pixels wide. takeScreenshot relies on this square shape.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        Log.d("MENU", "screen width : " + width);

        // The cast relies on the GL view's parent in activity_image_adjust being a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mEffectView.getLayoutParams();
        lp.height = width;
        lp.width = width;
        mEffectView.setLayoutParams(lp);

        setSupportActionBar(mToolbar);

        // Leaves only the up arrow in the toolbar; onOptionsItemSelected handles its press as
        // android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.ic_arrow_back_white));

        // setup must come before addTab. The tab fragments are placed in the tab_content
        // container.
        mTabHost.setup(this, getSupportFragmentManager(), R.id.tab_content);

        mTabHost.addTab(mTabHost.newTabSpec("Filter").setIndicator("", getResources().getDrawable(R.drawable.img_filter)), FilterFragment.class, null);
        mTabHost.addTab(mTabHost.newTabSpec("Adjust").setIndicator("", getResources().getDrawable(R.drawable.img_adjust)), AdjustFragment.class, null);

        // Tab height of 30 dp in pixels, rounded: at density 3.0, 30 * 3.0 + 0.5 = 90.5, which the
        // cast cuts to 90.
        int mHeight = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);

        // Child 0 is the Filter tab and child 1 the Adjust tab, in the order they were added
        // above.
        mTabHost.getTabWidget().getChildAt(0).getLayoutParams().height = mHeight;
        mTabHost.getTabWidget().getChildAt(1).getLayoutParams().height = mHeight;

        mTabHost.getTabWidget().setDividerDrawable(null);

        for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
            mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(26, 26, 26));
        }

        mTabHost.setCurrentTab(0);
        mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(Color.rgb(26, 26, 26));

        Me.restorePrefs(getApplicationContext());
        Me.setPrefFilterIndex(1);

        ((ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.img_filter_t));

        // On each tab switch, the icons swap between their highlighted and plain drawables, and
        // the slider and its label are hidden. A slider left open on the Adjust tab therefore
        // never shows over the Filter tab.
        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                for (int i = 0; i < mTabHost.getTabWidget().getChildCount(); i++) {
                    mTabHost.getTabWidget().getChildAt(i).setBackgroundColor(Color.rgb(26, 26, 26));
                }
                mTabHost.getTabWidget().getChildAt(mTabHost.getCurrentTab()).setBackgroundColor(Color.rgb(26, 26, 26));

                int index = mTabHost.getCurrentTab();

                // Only two tabs exist, so any index other than 0 is the Adjust tab.
                if(index == 0){
                    ((ImageView) mTabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.img_filter_t));

                    ((ImageView) mTabHost.getTabWidget().getChildAt(1).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.img_adjust));
                }
                else{
                    ((ImageView) mTabHost.getTabWidget().getChildAt(index).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.img_adjust_t));

                    ((ImageView) mTabHost.getTabWidget().getChildAt(0).findViewById(android.R.id.icon)).setImageDrawable(getResources().getDrawable(R.drawable.img_filter));
                }

                adjustSeekbar.setVisibility(View.GONE);
                viewSeekbarGround.setVisibility(View.GONE);
                seekbarTextValue.setVisibility(View.GONE);
            }
        });

        // Every progress change goes through handleSeekChanged, whether it comes from the user or
        // from setProgress in adjust_effect. handleSeekChanged ignores it while
        // boolHandleSeekbarChanged is false. The value label is visible only while the thumb is
        // being dragged.
        adjustSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                handleSeekChanged(seekBar);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                seekbarTextValue.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                seekbarTextValue.setVisibility(View.GONE);
            }
        });

        // setEGLContextClientVersion must come before setRenderer. In RENDERMODE_WHEN_DIRTY,
        // frames are drawn only on requestRender, so every state change in this class ends with
        // that call.
        saveFrame = false;
        mEffectView.setEGLContextClientVersion(2);
        mEffectView.setRenderer(this);
        mEffectView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // Pressing sets both flags, so the next frame skips the effects and shows the original
        // texture. Releasing clears only Start, so the following frame shows the edited texture
        // once and clears End, and effects run again after that.
        mEffectView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        Log.d("MENU", "action down");
                        boolRenderResetStart = true;
                        boolRenderResetEnd = true;
                        mEffectView.requestRender();
                        break;
                    case MotionEvent.ACTION_UP:
                        Log.d("MENU", "action up");
                        boolRenderResetStart = false;
                        mEffectView.requestRender();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Log.d("MENU", "action cancel");
                        boolRenderResetStart = false;
                        mEffectView.requestRender();
                        break;
                    case MotionEvent.ACTION_OUTSIDE:
                        Log.d("MENU", "action outside");
                        boolRenderResetStart = false;
                        mEffectView.requestRender();
                        break;
                    default:
                        break;
                }
                // The event must be consumed for the view to receive the ACTION_UP that follows
                // ACTION_DOWN.
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        // Hides the save spinner, which is still showing when the user comes back from the post
        // screen after a save.
        mProgress.setVisibility(View.GONE);
        progressBackground.setVisibility(View.GONE);

        tracker.setScreenName("PhotoEditActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.image_adjust, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Saving happens on the GL thread: the next onDrawFrame sees the flag, writes the file
            // and calls navToPost, and the spinner covers the wait. Without a photo there is
            // nothing to save, so the spinner is hidden again at once.
            case R.id.action_to_post:
                progressBackground.setVisibility(View.VISIBLE);
                mProgress.setVisibility(View.VISIBLE);

                if(bitmap_ori != null){

                    saveFrame = true;

                    mEffectView.requestRender();

                }
                else{
                    progressBackground.setVisibility(View.GONE);
                    mProgress.setVisibility(View.GONE);
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loads bitmap_ori from the crop_uri extra when it is present and non-empty, otherwise from
     * the private file take_photo.png. If that leaves it null, take_photo.png is read once more.
     * Each failure is logged and also saved in the background as a Parse Report object with the
     * current user.
     */
    private void setPhoto(){

        String string_uri = this.getIntent().getStringExtra("crop_uri");

        if(string_uri != null && string_uri.length() > 0){
            Uri uri = Uri.parse(string_uri);
            Log.d("MENU", "uri = " + uri.toString());
            try {
                bitmap_ori = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
            }
            catch (Exception e){
                Log.d("MENU", "image adjust decode uri error");
                ParseObject report = new ParseObject("Report");
                report.put("user", ParseUser.getCurrentUser());
                report.put("title", "android photo edit error");
                report.put("description", "decode uri error : " + e.getMessage());
                report.saveInBackground();
            }
            catch (OutOfMemoryError e) {
                Log.d("MENU", "Out of Memory");
                ParseObject report = new ParseObject("Report");
                report.put("user", ParseUser.getCurrentUser());
                report.put("title", "android photo edit error");
                report.put("description", "Out of Memory : " + e.getMessage());
                report.saveInBackground();
            }
        }
        else{
            try {
                // openFileInput raises FileNotFoundException, an IOException, when the file is
                // absent, so a missing photo lands in the catch below.
                FileInputStream fis = null;
                fis = this.openFileInput("take_photo.png");

                if(fis != null){
                    bitmap_ori = BitmapFactory.decodeStream(fis);
                }
            }
            catch (IOException e){
                Log.d("MENU", "decode private file fail");
                ParseObject report = new ParseObject("Report");
                report.put("user", ParseUser.getCurrentUser());
                report.put("title", "android photo edit error");
                report.put("description", "decode private file fail : " + e.getMessage());
                report.saveInBackground();
            }
        }

        // Also reached when the crop_uri decode failed or returned null, which makes the private
        // file a fallback. When take_photo.png was the first source, this repeats that read.
        if(bitmap_ori == null){
            Log.d("MENU", "bitmap ori null");

            try {
                FileInputStream fis = null;
                fis = this.openFileInput("take_photo.png");

                if(fis != null){
                    bitmap_ori = BitmapFactory.decodeStream(fis);
                }
            }
            catch (IOException e){
                Log.d("MENU", "decode private file fail");
                ParseObject report = new ParseObject("Report");
                report.put("user", ParseUser.getCurrentUser());
                report.put("title", "android photo edit error");
                report.put("description", "decode private file fail : " + e.getMessage());
                report.saveInBackground();
            }
        }
    }

    /**
     * Clears saveFrame so that later frames do not save again, then opens PostPageActivity. When a
     * save calls it, it runs on the GL thread.
     */
    private void navToPost(){
        saveFrame = false;

        Me.restorePrefs(this);
        Me.setPrefAddRestaurant("");
        Intent intent2 = new Intent(this, PostPageActivity.class);
        startActivity(intent2);
    }

    /**
     * Setup needs bitmap_ori and a current GL context, so it is done lazily in the first
     * onDrawFrame instead.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    /**
     * Passes the view size to TextureRender, which gets the image size from loadTextures.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (mTexRenderer != null) {
            mTexRenderer.updateViewSize(width, height);
        }
    }

    /**
     * Runs on the GL thread once per requestRender. It first does the one-time setup. Then, unless
     * a touch reset is in progress, it rebuilds the textures for the current state. Finally it
     * draws, and saves if saveFrame is set.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        Log.d("MENU", "onDrawFrame");
        if (!mInitialized) {
            //Only need to do this once
            mEffectContext = EffectContext.createWithCurrentGlContext();
            mTexRenderer.init();
            // If no photo can be loaded, mInitialized stays false, and the next frame repeats this
            // setup, including a new effect context.
            mInitialized = loadTextures();

            EffectFactory mEffectFactory = mEffectContext.getFactory();

            if (mEffectGL != null) {
                mEffectGL.release();
            }

            // Contrast 1.0 leaves pixels unchanged, so these two applies copy the original into
            // textures 1 and 2. renderResult then has valid content to show before any filter
            // runs. Textures 1 and 2 take the photo's width and height from these calls.
            if (mInitialized) {
                mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.ContrastEffect");
                mEffectGL.setParameter("contrast", 1.0f);

                mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[2]);
            }
        }

        // Skipped while a touch reset is pending, so the press and release frames only redraw
        // existing textures and do not recompute them.
        if(!boolRenderResetEnd){
            if (mCurrentEffect != R.id.filter_test_none && bitmap_ori != null) {

                // Commits the last adjustment: a zero-angle rotation copies texture 2 into 1, so
                // the next adjustment, which reads from 1, stacks on it. This also replaces
                // mEffectGL. The request that came with the commit has merged into this frame, so
                // another frame is asked for to apply it.
                if(boolTextureReplace){
                    Log.d("MENU", "replace 1");
                    mEffectGL = mEffectContext.getFactory().createEffect("android.media.effect.effects.RotateEffect");
                    mEffectGL.setParameter("angle", 0);

                    mEffectGL.apply(mTextures[2], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                    boolTextureReplace = false;
                    mEffectView.requestRender();
                }
                else{
                    // Adjust path. mEffectGL, set by an adjust method, reads texture 1 (the filter
                    // plus committed adjustments) and writes texture 2. Each slider move therefore
                    // starts from the same input instead of compounding on the previous move.
                    if (boolAdjust) {
                        Log.d("MENU", "apply 2");

                        if(boolRotate){
                            mEffectGL = mEffectContext.getFactory().createEffect("android.media.effect.effects.RotateEffect");
                            mEffectGL.setParameter("angle", -90);
                        }

                        mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[2]);
                    } else {
                        // Preset filters chain several effects. The first reads the original in
                        // texture 0 and writes texture 1, and the rest run on texture 1 itself.
                        // Starting from texture 0 on each frame means that switching filters never
                        // stacks one on another.
                        if(mCurrentEffect == R.id.filter_test_chrome){
                            EffectFactory mEffectFactory = mEffectContext.getFactory();

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.SaturateEffect");
                            mEffectGL.setParameter("scale", 0.2f);

                            mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.SharpenEffect");
                            mEffectGL.setParameter("scale", 0.1f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                        }
                        else if(mCurrentEffect == R.id.filter_test_bright){
                            EffectFactory mEffectFactory = mEffectContext.getFactory();

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.BrightnessEffect");
                            mEffectGL.setParameter("brightness", 1.1f);

                            mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.ColorTemperatureEffect");
                            mEffectGL.setParameter("scale", 0.6f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                        }
                        else if(mCurrentEffect == R.id.filter_test_yummy){
                            EffectFactory mEffectFactory = mEffectContext.getFactory();

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.SaturateEffect");
                            mEffectGL.setParameter("scale", 0.2f);

                            mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.SharpenEffect");
                            mEffectGL.setParameter("scale", 0.4f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.ColorTemperatureEffect");
                            mEffectGL.setParameter("scale", 0.6f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                        }
                        else if(mCurrentEffect == R.id.filter_test_lomo){
                            EffectFactory mEffectFactory = mEffectContext.getFactory();
                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.FillLightEffect");
                            mEffectGL.setParameter("strength", 0.3f);

                            mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.VignetteEffect");
                            mEffectGL.setParameter("scale", 0.2f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.GrainEffect");
                            mEffectGL.setParameter("strength", 0.1f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                        }
                        else if(mCurrentEffect == R.id.filter_test_attractive){
                            EffectFactory mEffectFactory = mEffectContext.getFactory();
                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.BrightnessEffect");
                            mEffectGL.setParameter("brightness", 1.15f);

                            mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.VignetteEffect");
                            mEffectGL.setParameter("scale", 0.3f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.GrainEffect");
                            mEffectGL.setParameter("strength", 0.1f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                        }
                        else if(mCurrentEffect == R.id.filter_test_spiffy){
                            EffectFactory mEffectFactory = mEffectContext.getFactory();
                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.AutoFixEffect");
                            mEffectGL.setParameter("scale", 0.3f);

                            mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.FillLightEffect");
                            mEffectGL.setParameter("strength", 0.2f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);

                            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.ColorTemperatureEffect");
                            mEffectGL.setParameter("scale", 0.2f);

                            mEffectGL.apply(mTextures[1], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                        }
                        else {
                            // Reached by filters that applyEffect builds as a single mEffectGL,
                            // such as cross-process, which is applied from the original into
                            // texture 1.
                            Log.d("MENU", "apply 1");
                            mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                        }
                    }
                }
            }
            else if(bitmap_ori != null){
                // No filter: both working textures are reset to copies of the original, which
                // undoes any filter and any adjustment.
                EffectFactory mEffectFactory = mEffectContext.getFactory();

                mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.ContrastEffect");
                mEffectGL.setParameter("contrast", 1.0f);

                mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[1]);
                mEffectGL.apply(mTextures[0], bitmap_ori.getWidth(), bitmap_ori.getHeight(), mTextures[2]);
            }
        }

        // Drawing comes before the save step, so the screenshot read below contains this frame's
        // result.
        if(bitmap_ori != null) renderResult();

        // When neither flag shows a change, the full-resolution original is saved. Otherwise the
        // on-screen pixels are read back.
        if(saveFrame && bitmap_ori != null){
            if(!boolPhotoAdjust && !boolPhotoFilter){
                saveOriginal();
            }
            else{
                takeScreenshot(gl);
            }
        }
    }

    /**
     * Reads the GL view's current pixels, flips them, scales them to 1024 by 1024, writes
     * take_photo_filter.png and opens the post screen. It must run on the GL thread right after a
     * frame is drawn, and the resolution it captures is the view's, not the photo's.
     */
    public void takeScreenshot(GL10 gl) {
        final int mWidth = mEffectView.getWidth();
        final int mHeight = mEffectView.getHeight();
        // Holds one int per pixel: a 1080 by 1080 view needs 1,166,400 ints.
        IntBuffer ib = IntBuffer.allocate(mWidth * mHeight);
        gl.glReadPixels(0, 0, mWidth, mHeight, GL10.GL_RGBA,
                GL10.GL_UNSIGNED_BYTE, ib);

        Bitmap bitmap = Bitmap.createBitmap(mEffectView.getWidth(), mEffectView.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.copyPixelsFromBuffer(ib);

        // GL rows start at the bottom; flip vertically
        int[] pixels = new int[mWidth * mHeight];
        int[] flipped = new int[mWidth * mHeight];
        bitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);

        // Row i moves to row mHeight-1-i. With a height of 1080, row 0 becomes row 1079 and row
        // 1079 becomes row 0; columns keep their place.
        for (int i = 0; i < mHeight; i++)
            for (int j = 0; j < mWidth; j++)
                flipped[(mHeight-i-1)*mWidth + j] = pixels[i*mWidth + j];
        bitmap = Bitmap.createBitmap(flipped, mWidth, mHeight, Bitmap.Config.ARGB_8888);

        // The view was made square in onCreate, so this keeps the aspect ratio. A 1080-pixel view
        // is scaled down, and a smaller one is scaled up.
        bitmap = Bitmap.createScaledBitmap(bitmap, 1024, 1024, true);

        try {
            // MODE_PRIVATE replaces any earlier file of that name, so every save overwrites the
            // previous result.
            FileOutputStream out = openFileOutput("take_photo_filter.png", Context.MODE_PRIVATE);
            try {
                // PNG is lossless, so the quality argument of 0 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 0, out);
                out.close();

            } catch (Exception e) {
                Log.d("MENU", "store file error");
            }
            catch (OutOfMemoryError e) {
                Log.d("MENU", "Out of Memory");
            }
        }
        catch (FileNotFoundException e) {
            Log.d("Camera", "File not found: " + e.getMessage());
        }

        // Called whether or not the write succeeded, so the post screen opens with whatever file
        // is present.
        navToPost();
    }

    /**
     * Allocates three texture names and loads bitmap_ori if it is still missing, from the same
     * sources as setPhoto but with failures only logged. It then uploads the photo into texture 0
     * and tells TextureRender its size. Returns false when no photo could be decoded, leaving the
     * textures empty.
     */
    private boolean loadTextures() {
        // Generate textures
        GLES20.glGenTextures(3, mTextures, 0);

        if(bitmap_ori == null){
            String string_uri = this.getIntent().getStringExtra("crop_uri");

            if(string_uri != null && string_uri.length() > 0){
                Uri uri = Uri.parse(string_uri);
                Log.d("MENU", "uri = " + uri.toString());
                try {
                    bitmap_ori = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
                }
                catch (Exception e){
                    Log.d("MENU", "image adjust decode uri error");
                }
                catch (OutOfMemoryError e) {
                    Log.d("MENU", "Out of Memory");
                }
            }
            else{
                try {
                    FileInputStream fis = null;
                    fis = this.openFileInput("take_photo.png");

                    if(fis != null){
                        bitmap_ori = BitmapFactory.decodeStream(fis);
                    }
                }
                catch (IOException e){
                    Log.d("MENU", "decode private file fail");
                }
            }
        }

        if(bitmap_ori == null){
            Log.d("MENU", "bitmap ori null");

            try {
                FileInputStream fis = null;
                fis = this.openFileInput("take_photo.png");

                if(fis != null){
                    bitmap_ori = BitmapFactory.decodeStream(fis);
                }
            }
            catch (IOException e){
                Log.d("MENU", "decode private file fail");
            }
        }

        // Texture 0 gets the photo's own size here, and the effects later write textures 1 and 2
        // at the same width and height.
        if (bitmap_ori != null) {
            mImageWidth = bitmap_ori.getWidth();
            mImageHeight = bitmap_ori.getHeight();
            mTexRenderer.updateTextureSize(mImageWidth, mImageHeight);

            // Upload to texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
            // Texture 0 is still bound, so this upload and the parameters set next apply to it.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap_ori, 0);

            // Set texture parameters
            GLToolbox.initTexParams();

            return true;
        }

        return false;
    }

    /**
     * Chooses the texture to draw. While a finger is down it shows the original. Otherwise it
     * shows texture 2 when adjustments are active, texture 1 when a filter is set, and the
     * original when none is. The first frame after release clears boolRenderResetEnd so that
     * effect processing resumes on the next frame.
     */
    private void renderResult() {
        if(boolRenderResetEnd){
            if(boolRenderResetStart){
                mTexRenderer.renderTexture(mTextures[0]);
            }
            else{
                if (boolAdjust){
                    mTexRenderer.renderTexture(mTextures[2]);
                } else {
                    mTexRenderer.renderTexture(mTextures[1]);
                }

                boolRenderResetEnd = false;
            }
        }
        else{
            if(mCurrentEffect != R.id.filter_test_none){
                if (boolAdjust){
                    mTexRenderer.renderTexture(mTextures[2]);
                } else {
                    mTexRenderer.renderTexture(mTextures[1]);
                }
            }
            else{
                mTexRenderer.renderTexture(mTextures[0]);
            }
        }
    }

    /**
     * Only stores the id; applyEffect must follow for the filter to take effect.
     */
    public void setEffect(int effect){
        mEffect = effect;
    }

    /**
     * Switches to the filter stored by setEffect and drops every adjustment. It checks that the
     * device supports each effect in the filter's chain. If one is missing, it shows a toast and
     * falls back to no filter, while chooseFilterId keeps the last good choice. Ends with
     * requestRender so that onDrawFrame rebuilds texture 1 from the original.
     */
    public void applyEffect(){
        boolPhotoFilter = true;

        // reset parameters
        boolAdjust = false;
        boolHasAdjust = false;
        boolRotate = false;

        // Needs mEffectContext, so this may only be called after the first frame has run its
        // setup.
        EffectFactory mEffectFactory = mEffectContext.getFactory();

        // The rendering thread may still be applying this effect, and releasing it needs the GL
        // context, so it is released there, after the frame it may be drawing.
        if (mEffectGL != null) {
            final Effect oldEffect = mEffectGL;
            mEffectView.queueEvent(new Runnable() {
                @Override
                public void run() {
                    oldEffect.release();
                }
            });
        }

        adjustSeekbar.setVisibility(View.GONE);
        viewSeekbarGround.setVisibility(View.GONE);
        seekbarTextValue.setVisibility(View.GONE);

        // Cancels any commit still pending from adjust_effect, since the adjustments are being
        // discarded.
        boolTextureReplace = false;

        switch (mEffect) {
            case R.id.filter_test_none:
                boolPhotoFilter = false;
                chooseFilterId = R.id.filter_test_none;
                mCurrentEffect = R.id.filter_test_none;
                break;

            // Cross-process is the only filter built here as mEffectGL; the other presets are
            // built on each frame in onDrawFrame.
            case R.id.filter_test_cross:
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_CROSSPROCESS)) {
                    mEffectGL = mEffectFactory.createEffect(EffectFactory.EFFECT_CROSSPROCESS);
                    chooseFilterId = R.id.filter_test_cross;
                    mCurrentEffect = R.id.filter_test_cross;
                } else {
                    MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
                    mCurrentEffect = R.id.filter_test_none;
                }
                break;

            case R.id.filter_test_bright:
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_BRIGHTNESS) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_TEMPERATURE)) {
                    chooseFilterId = R.id.filter_test_bright;
                    mCurrentEffect = R.id.filter_test_bright;
                } else {
                    MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
                    mCurrentEffect = R.id.filter_test_none;
                }
                break;

            case R.id.filter_test_chrome:
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_SATURATE) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_SHARPEN)) {
                    chooseFilterId = R.id.filter_test_chrome;
                    mCurrentEffect = R.id.filter_test_chrome;
                } else {
                    MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
                    mCurrentEffect = R.id.filter_test_none;
                }
                break;

            case R.id.filter_test_yummy:
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_SATURATE) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_SHARPEN) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_TEMPERATURE)) {
                    chooseFilterId = R.id.filter_test_yummy;
                    mCurrentEffect = R.id.filter_test_yummy;
                } else {
                    MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
                    mCurrentEffect = R.id.filter_test_none;
                }
                break;

            case R.id.filter_test_lomo:
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_FILLLIGHT) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_VIGNETTE) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_GRAIN)) {
                    chooseFilterId = R.id.filter_test_lomo;
                    mCurrentEffect = R.id.filter_test_lomo;
                } else {
                    MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
                    mCurrentEffect = R.id.filter_test_none;
                }
                break;

            case R.id.filter_test_spiffy:
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_AUTOFIX) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_FILLLIGHT) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_TEMPERATURE)) {
                    chooseFilterId = R.id.filter_test_spiffy;
                    mCurrentEffect = R.id.filter_test_spiffy;
                } else {
                    MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
                    mCurrentEffect = R.id.filter_test_none;
                }
                break;

            case R.id.filter_test_attractive:
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_BRIGHTNESS) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_VIGNETTE) &&
                        EffectFactory.isEffectSupported(EffectFactory.EFFECT_GRAIN)) {
                    chooseFilterId = R.id.filter_test_attractive;
                    mCurrentEffect = R.id.filter_test_attractive;
                } else {
                    MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
                    mCurrentEffect = R.id.filter_test_none;
                }
                break;

            // An unknown id changes no filter state, although the adjustment flags above have
            // already been reset.
            default:
                break;
        }

        mEffectView.requestRender();
    }

    /**
     * Starts the adjustment named by setting: it shows the slider with its range and neutral
     * starting value, and warns with a toast when the device lacks the effect. A setting that
     * matches no branch only hides the slider and sets the adjust flags.
     */
    public void adjust_effect(String setting){
        boolPhotoAdjust = true;

        adjustSeekbar.setVisibility(View.GONE);
        viewSeekbarGround.setVisibility(View.GONE);

        boolRotate = false;

        // When an earlier adjustment exists, its result in texture 2 is first committed into
        // texture 1, so the new adjustment builds on it. The pending effect becomes contrast 1.0,
        // which leaves the image unchanged.
        if(!setting.equals("reset") && boolHasAdjust){
            Log.d("MENU", "replace");

            boolTextureReplace = true;

            EffectFactory mEffectFactory = mEffectContext.getFactory();
            mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.ContrastEffect");
            mEffectGL.setParameter("contrast", 1.0f);

            mCurrentEffect = R.id.filter_test_yummy;
            mEffectView.requestRender();
        }

        boolAdjust = true;

        if(setting.equals("contrast")){
            seekbarIndex = 1;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            // setMax runs with handling off, so a progress clamped by the new maximum is not
            // applied. setProgress runs with handling on, so the starting value reaches
            // handleSeekChanged whenever it differs from the current progress.
            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(20);
            boolHandleSeekbarChanged = true;
            // 10 of 20 gives a contrast of 10 * 0.1 = 1.0, which is the unchanged image; the ends
            // give 0.0 and 2.0.
            adjustSeekbar.setProgress(10);

            // The slider is shown even when the effect is unsupported, and handleSeekChanged then
            // skips the apply.
            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_CONTRAST)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("brightness")){
            seekbarIndex = 4;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(510);
            boolHandleSeekbarChanged = true;
            // 255 of 510 gives a brightness of 255 / 255 = 1.0; the ends give 0.0 and 2.0.
            adjustSeekbar.setProgress(255);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_BRIGHTNESS)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("reset")){
            boolHasAdjust = false;

            boolPhotoAdjust = false;

            // Reset drops all adjustments by reapplying the last good filter, and applyEffect also
            // clears boolAdjust and boolRotate.
            setEffect(chooseFilterId);
            applyEffect();
        }
        else if(setting.equals("sharpen")){
            seekbarIndex = 2;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(10);
            boolHandleSeekbarChanged = true;
            // The range 0 to 10 maps to a sharpen scale of 0.0 to 1.0, starting with no
            // sharpening.
            adjustSeekbar.setProgress(0);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_SHARPEN)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("vignette")){
            seekbarIndex = 3;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(20);
            boolHandleSeekbarChanged = true;
            // The range 0 to 20 maps to a vignette scale of 0.0 to 1.0 in steps of 0.05.
            adjustSeekbar.setProgress(0);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_VIGNETTE)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("gamma")){
            seekbarIndex = 5;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(1000);
            boolHandleSeekbarChanged = true;
            adjustSeekbar.setProgress(100);
        }
        else if(setting.equals("saturation")){

            seekbarIndex = 6;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(20);
            boolHandleSeekbarChanged = true;
            // 10 of 20 gives (10 - 10) * 0.1 = 0.0; the ends give -1.0 and 1.0.
            adjustSeekbar.setProgress(10);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_SATURATE)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("vibrance")){

            seekbarIndex = 7;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(200);
            boolHandleSeekbarChanged = true;
            adjustSeekbar.setProgress(100);
        }
        else if(setting.equals("balance_red")){

            seekbarIndex = 9;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(200);
            boolHandleSeekbarChanged = true;
            adjustSeekbar.setProgress(100);
        }
        else if(setting.equals("temperature")){

            seekbarIndex = 8;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(10);
            boolHandleSeekbarChanged = true;
            // 5 of 10 gives 0.5, in the middle of a temperature range of 0.0 to 1.0.
            adjustSeekbar.setProgress(5);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_TEMPERATURE)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("autofix")){

            seekbarIndex = 10;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(10);
            boolHandleSeekbarChanged = true;
            adjustSeekbar.setProgress(0);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_CONTRAST)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("black")){

            seekbarIndex = 11;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(10);
            boolHandleSeekbarChanged = true;
            adjustSeekbar.setProgress(0);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_BLACKWHITE)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("white")){

            seekbarIndex = 12;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(10);
            boolHandleSeekbarChanged = true;
            // Starts at the top, 10 of 10, which gives a white value of 1.0, while black starts at
            // 0.
            adjustSeekbar.setProgress(10);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_BLACKWHITE)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("filllight")){

            seekbarIndex = 13;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(10);
            boolHandleSeekbarChanged = true;
            adjustSeekbar.setProgress(0);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_CONTRAST)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("fisheye")){

            seekbarIndex = 14;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(10);
            boolHandleSeekbarChanged = true;
            adjustSeekbar.setProgress(0);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_FISHEYE)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("grain")){

            seekbarIndex = 15;

            adjustSeekbar.setVisibility(View.VISIBLE);
            viewSeekbarGround.setVisibility(View.VISIBLE);

            boolHandleSeekbarChanged = false;
            adjustSeekbar.setMax(10);
            boolHandleSeekbarChanged = true;
            adjustSeekbar.setProgress(0);

            if (!EffectFactory.isEffectSupported(EffectFactory.EFFECT_GRAIN)) {
                MenuUtils.toast(getApplicationContext(), getString(R.string.filter_not_support));
            }

            boolHasAdjust = true;
        }
        else if(setting.equals("rotate")){
            // Rotation has no slider: adjust_rotate queues a -90 degree rotation at once.
            // boolHasAdjust makes the next adjustment or rotation commit it first, so pressing
            // rotate twice turns the photo by 180 degrees.
            boolRotate = true;
            adjust_rotate();
            boolHasAdjust = true;
        }
    }

    /**
     * Queues a -90 degree rotation for the adjust path; like any slider adjustment, it reads
     * texture 1 and writes texture 2.
     */
    public void adjust_rotate(){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.RotateEffect");
        mEffectGL.setParameter("angle", -90);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    /**
     * Turns the slider position into the setting's value and shows it in the label. If the device
     * supports the effect, it rebuilds mEffectGL through the matching adjust method, which
     * requests a new frame.
     */
    private void handleSeekChanged(SeekBar seekBar){
        if(!boolHandleSeekbarChanged) return;

        int progress = seekBar.getProgress();

        switch (seekbarIndex)
        {
            case 1:
                // For example, progress 15 gives a contrast of 1.5.
                double value_contrast = progress * 0.1;

                seekbarTextValue.setText("" + String.format("%.1f", value_contrast));
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_CONTRAST)) {
                    adjust_contrast(value_contrast);
                }

                break;

            case 2:
                float value_sharp = progress * 0.1f;

                seekbarTextValue.setText("" + String.format("%.1f", value_sharp));
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_SHARPEN)) {
                    adjust_sharpen(value_sharp);
                }

                break;

            case 3:
                // Stored in the field so the vignette value persists between slider moves;
                // progress 8 gives 0.40.
                vignetteRadius = progress * 0.05;

                seekbarTextValue.setText("" + String.format("%.2f", vignetteRadius));
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_VIGNETTE)) {
                    adjust_param_vignette(vignetteRadius, vignettePower);
                }

                break;

            case 4:
                // Shown as 0.00 to 2.00, but adjust_brightness receives the raw progress and does
                // the division itself.
                float value_brightness = progress / 255.0f;

                seekbarTextValue.setText("" + String.format("%.2f", value_brightness));
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_BRIGHTNESS)) {
                    adjust_brightness(progress);
                }

                break;

            case 6:
                // Centred on 10: progress 15 gives (15 - 10) * 0.1f, about 0.5, and progress 0
                // gives -1.0.
                int value_saturation_for = progress - 10;
                double value_saturation = value_saturation_for * 0.1f;

                seekbarTextValue.setText("" + String.format("%.1f", value_saturation));
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_SATURATE)) {
                    adjust_saturation(value_saturation);
                }

                break;

            case 7:
                // Centred on 100, so the label runs from -100 to 100.
                int vibrance_value = progress - 100;

                seekbarTextValue.setText("" + vibrance_value);
                adjust_vibrance(vibrance_value);
                break;

            case 8:
                int temperature_for = progress;
                double temperature_value = temperature_for * 0.1;

                seekbarTextValue.setText("" + String.format("%.1f", temperature_value));
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_TEMPERATURE)) {
                    adjust_temperature((float) temperature_value);
                }

                break;

            case 10:
                float autofix_value = progress * 0.1f;

                seekbarTextValue.setText("" + autofix_value);
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_AUTOFIX)) {
                    adjust_autofix(autofix_value);
                }

                break;

            case 11:
                float black_value = progress * 0.1f;

                seekbarTextValue.setText("" + black_value);
                adjust_black(black_value);
                break;

            case 12:
                float white_value = progress * 0.1f;

                seekbarTextValue.setText("" + white_value);
                adjust_white(white_value);
                break;

            case 13:
                float filllight_value = progress * 0.1f;

                seekbarTextValue.setText("" + filllight_value);
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_FILLLIGHT)) {
                    adjust_filllight(filllight_value);
                }
                break;

            case 14:
                float fisheye_value = progress * 0.1f;

                seekbarTextValue.setText("" + fisheye_value);
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_FISHEYE)) {
                    adjust_fisheye(fisheye_value);
                }
                break;

            case 15:
                float grain_value = progress * 0.1f;

                seekbarTextValue.setText("" + grain_value);
                if (EffectFactory.isEffectSupported(EffectFactory.EFFECT_GRAIN)) {
                    adjust_grain(grain_value);
                }
                break;
        }
    }

    /**
     * Each adjust method replaces mEffectGL with a fresh effect carrying one parameter, and sets
     * mCurrentEffect to a non-none id so onDrawFrame takes the adjust path. They all need
     * mEffectContext from the first frame.
     */
    public void adjust_contrast(double value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.ContrastEffect");
        mEffectGL.setParameter("contrast", (float)value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    /**
     * Progress from 0 to 510 becomes a brightness from 0.0 to 2.0; 255 gives 1.0, the unchanged
     * image.
     */
    public void adjust_brightness(int progress){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.BrightnessEffect");
        mEffectGL.setParameter("brightness", progress / 255.0f);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    private void adjust_vibrance(double value){

    }

    public void adjust_autofix(float value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.AutoFixEffect");
        mEffectGL.setParameter("scale", value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    /**
     * Sets only the black level on a new BlackWhiteEffect. adjust_white builds its own, so
     * choosing black and then white commits the first before the second applies.
     */
    public void adjust_black(float value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.BlackWhiteEffect");
        mEffectGL.setParameter("black", value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    public void adjust_white(float value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.BlackWhiteEffect");
        mEffectGL.setParameter("white", value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    public void adjust_filllight(float value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.FillLightEffect");
        mEffectGL.setParameter("strength", value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    public void adjust_fisheye(float value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.FisheyeEffect");
        mEffectGL.setParameter("scale", value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    public void adjust_grain(float value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.GrainEffect");
        mEffectGL.setParameter("strength", value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    /**
     * The radius becomes the vignette's scale parameter.
     */
    public void adjust_param_vignette(double radius, double power){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.VignetteEffect");
        mEffectGL.setParameter("scale", (float)radius);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    private void adjust_sharpen(float value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.SharpenEffect");
        mEffectGL.setParameter("scale", value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    private void adjust_saturation(double value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.SaturateEffect");
        mEffectGL.setParameter("scale", (float)value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    private void adjust_temperature(float value){
        EffectFactory mEffectFactory = mEffectContext.getFactory();
        mEffectGL = mEffectFactory.createEffect("android.media.effect.effects.ColorTemperatureEffect");
        mEffectGL.setParameter("scale", value);

        mCurrentEffect = R.id.filter_test_yummy;
        mEffectView.requestRender();
    }

    /**
     * Returns a new 128 by 128 copy of the unfiltered photo, stretched if the photo is not square,
     * or null when no photo was loaded.
     */
    public Bitmap filter_thumbnail_none(){
        if(bitmap_ori != null){
            Bitmap mOutputBitmap = Bitmap.createScaledBitmap(bitmap_ori, thumbnailWidth, thumbnailHeight, true);

            return mOutputBitmap;
        }

        return null;
    }

    /**
     * Writes the untouched full-size photo to take_photo_filter.png, the same file takeScreenshot
     * writes, then opens the post screen. Like takeScreenshot, it runs on the GL thread from
     * onDrawFrame.
     */
    private void saveOriginal(){
        try {
            FileOutputStream out = openFileOutput("take_photo_filter.png", Context.MODE_PRIVATE);
            try {
                bitmap_ori.compress(Bitmap.CompressFormat.PNG, 0, out);
                out.close();

            } catch (Exception e) {
                Log.d("MENU", "store file error");
            }
            catch (OutOfMemoryError e) {
                Log.d("MENU", "Out of Memory");
            }
        }
        catch (FileNotFoundException e) {
            Log.d("Camera", "File not found: " + e.getMessage());
        }

        navToPost();
    }

}
