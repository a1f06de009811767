/*
 * Hosts a camera screen that switches between a photo-taking fragment and a video-recording
 * fragment in one container, then returns the captured file to the caller. onCreate sizes the
 * controls, installs the photo fragment and builds a two-entry mode list for a horizontal pager.
 * Pager swipes, the two text labels and setCurrentRecordWay can all change the mode.
 * currentFragmentIndex and recordwayList are the shared state, and every change to the list's
 * flags is followed by notifyDataSetChanged. Storage access is requested at start and audio access
 * before video; refusing either finishes the activity.
 */
package com.obnovo.menu.ui.addphoto;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.appcompat.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.Camera.Camera2BasicFragment;
import com.obnovo.menu.ui.Camera.MultiPostCamera2VideoFragment;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.LinkedList;

public class MultiPostTakePhotoLollipopActivity extends MenuBaseActivity {

    /**
     * Filled by the generated injector during ButterKnife.inject in onCreate; these fields are
     * null before that call and after reset.
     */
    @InjectView(R.id.toolbar_video_record) Toolbar mToolbar;
    @InjectView(R.id.tv_take_photo) TextView tvTakePhoto;
    @InjectView(R.id.tv_record_video) TextView tvRecordVideo;
    @InjectView(R.id.record_way_horizontallistview)
    RecyclerViewPager mViewPager;
    @InjectView(R.id.record_way_layout)
    RelativeLayout recordWayLayout;
    private SelectRecordWayRecyclerAdapter mAdapter;
    /**
     * 0 while the photo fragment fills the container and 1 for the video one. Each mode switch
     * checks this first, so choosing the current mode again does nothing.
     */
    private int currentFragmentIndex = 0;
    private Activity activity;
    private Tracker tracker;
    /**
     * Read once from the launching intent's from_edit_multi_post extra, defaulting to false. It is
     * only exposed through isBoolFromEditMultiPost.
     */
    private boolean boolFromEditMultiPost = false;
    /**
     * The timer label lives inside the toolbar and is looked up by hand rather than injected.
     */
    private TextView tvRecordTime;
    /**
     * Request codes that onRequestPermissionsResult switches on.
     */
    private static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 201;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 301;

    /**
     * Holds exactly two entries after onCreate: index 0 for photo and index 1 for video. The
     * adapter shows this same list, so flag changes only appear after notifyDataSetChanged.
     */
    private LinkedList<RecordWay> recordwayList = new LinkedList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_post_take_photo_lollipop);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        this.activity = this;
        tracker = ((MenuApplication) this.getApplication()).getDefaultTracker();
        this.boolFromEditMultiPost = getIntent().getBooleanExtra("from_edit_multi_post", false);
        // Looked up inside the toolbar, so mToolbar must already be injected.
        tvRecordTime = (TextView)mToolbar.findViewById(R.id.record_time);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.img_multi_post_close_black_btn);

        // All three controls sit at the same top offset: screen width plus action bar height plus
        // 6dp. That places them just under a screen-wide square area below the toolbar. On a
        // 1080px-wide screen at 3x density with a 168px bar, the offset is 1080 + 168 + 18 =
        // 1266px.
        ViewGroup.MarginLayoutParams takePhotoParams = (ViewGroup.MarginLayoutParams) tvTakePhoto.getLayoutParams();
        takePhotoParams.leftMargin = 0;
        takePhotoParams.topMargin = getResources().getDisplayMetrics().widthPixels + getResources()
                .getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) + (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        takePhotoParams.rightMargin = 0;
        takePhotoParams.bottomMargin = 0;
        tvTakePhoto.setLayoutParams(takePhotoParams);

        ViewGroup.MarginLayoutParams recordVideoParams = (ViewGroup.MarginLayoutParams) tvRecordVideo.getLayoutParams();
        // Starts the video label 53dp right of the screen centre, for example 540 + 159 = 699px on
        // a 1080px screen at 3x density.
        recordVideoParams.leftMargin = getResources().getDisplayMetrics().widthPixels / 2 + (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, getResources().getDisplayMetrics());
        recordVideoParams.topMargin = getResources().getDisplayMetrics().widthPixels + getResources()
                .getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) + (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        recordVideoParams.rightMargin = 0;
        recordVideoParams.bottomMargin = 0;
        tvRecordVideo.setLayoutParams(recordVideoParams);

        ViewGroup.MarginLayoutParams recordWayParams = (ViewGroup.MarginLayoutParams) recordWayLayout.getLayoutParams();
        recordWayParams.leftMargin = 0;
        recordWayParams.topMargin = getResources().getDisplayMetrics().widthPixels + getResources()
                .getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material) + (int)
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        recordWayParams.rightMargin = 0;
        recordWayParams.bottomMargin = 0;
        recordWayLayout.setLayoutParams(recordWayParams);

        RelativeLayout.LayoutParams viewPagerParams = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        // Fixed at 170dp wide; with the 50dp side padding set below, 70dp of content width remains
        // between the paddings.
        viewPagerParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics());
        mViewPager.setLayoutParams(viewPagerParams);

        // The request is asynchronous, so onCreate carries on. The answer arrives in
        // onRequestPermissionsResult, which finishes the activity on refusal.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

        // Only a fresh start installs the photo fragment; after recreation the container keeps
        // what was restored. The index becomes 1 only when the framework fragment manager holds
        // the video fragment.
        if (null == savedInstanceState) {
            //default to select photo taking
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, Camera2BasicFragment.newInstance())
                    .commit();
        } else if (getFragmentManager().findFragmentById(R.id.container) instanceof MultiPostCamera2VideoFragment) {
            currentFragmentIndex = 1;
        }

        recordwayList.clear();

        // The choose flags mirror currentFragmentIndex, so a restored video session starts with
        // the second entry selected.
        RecordWay takePhoto = new RecordWay();
        takePhoto.setStrRecordWay("拍照");
        takePhoto.setBoolChoose(currentFragmentIndex == 0);

        RecordWay recordVideo = new RecordWay();
        recordVideo.setStrRecordWay("錄影");
        recordVideo.setBoolChoose(currentFragmentIndex == 1);

        recordwayList.add(takePhoto);
        recordwayList.add(recordVideo);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mAdapter = new SelectRecordWayRecyclerAdapter(activity, recordwayList);
        mViewPager.setLayoutManager(linearLayoutManager);
        mViewPager.setAdapter(mAdapter);

        // Pager library settings: a low trigger offset and single-page fling, so one fling moves
        // at most one page.
        mViewPager.setTriggerOffset(0.1f);
        mViewPager.setSinglePageFling(true);
        mViewPager.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources()
                .getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,
                getResources().getDisplayMetrics()), 0);
        mAdapter.notifyDataSetChanged();

        // After a restore into video mode, the pager position and label colours are moved to
        // match; photo mode keeps the layout's defaults.
        if (currentFragmentIndex == 1) {
            mViewPager.scrollToPosition(1);
            tvRecordVideo.setTextColor(getResources().getColor(R.color.main_color));
            tvTakePhoto.setTextColor(Color.parseColor("#665c5c5c"));
        }

        // The second argument is the new page: 0 means photo and any other value means video. The
        // list flags update at once, but the fragment is swapped only when the mode actually
        // differs.
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int i, int i2) {
                if (i2 == 0) {
                    recordwayList.get(0).setBoolChoose(true);
                    recordwayList.get(1).setBoolChoose(false);

                    // The video fragment lives in the framework fragment manager, so it is removed
                    // there before the support manager installs the photo fragment.
                    if (currentFragmentIndex != 0) {
                        removeVideoFragment();
                        tvTakePhoto.setTextColor(getResources().getColor(R.color.main_color));
                        tvRecordVideo.setTextColor(Color.parseColor("#665c5c5c"));
                        currentFragmentIndex = 0;
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.container, Camera2BasicFragment.newInstance())
                                .commit();
                    }
                } else {
                    recordwayList.get(0).setBoolChoose(false);
                    recordwayList.get(1).setBoolChoose(true);
                    if (currentFragmentIndex != 1) {
                        // Without audio permission, the flags already point at video but the photo
                        // fragment stays. On a grant, onRequestPermissionsResult completes the
                        // switch; on a refusal, the activity closes.
                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                                != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity, new
                                    String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                        } else {
                            currentFragmentIndex = 1;
                            tvRecordVideo.setTextColor(getResources().getColor(R.color.main_color));
                            tvTakePhoto.setTextColor(Color.parseColor("#665c5c5c"));
                            getFragmentManager().beginTransaction()
                                    .replace(R.id.container, MultiPostCamera2VideoFragment.newInstance())
                                    .commit();
                        }

                    }
                }
                // Redraws the labels for the flag change made in either branch.
                mAdapter.notifyDataSetChanged();
            }
        });

        // Performs the same switch as page 0 of the pager listener, but leaves the pager position
        // and the list flags unchanged.
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currentFragmentIndex != 0) {
                    removeVideoFragment();
                    tvTakePhoto.setTextColor(getResources().getColor(R.color.main_color));
                    tvRecordVideo.setTextColor(Color.parseColor("#665c5c5c"));
                    currentFragmentIndex = 0;
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.container, Camera2BasicFragment.newInstance())
                            .commit();
                }
            }
        });
        tvRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the pager path, this checks the permission before the current mode, so a
                // missing permission triggers a request even when video is already active.
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity, new
                            String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
                } else {
                    if (currentFragmentIndex != 1) {
                        currentFragmentIndex = 1;
                        tvRecordVideo.setTextColor(getResources().getColor(R.color.main_color));
                        tvTakePhoto.setTextColor(Color.parseColor("#665c5c5c"));
                        getFragmentManager().beginTransaction()
                                .replace(R.id.container, MultiPostCamera2VideoFragment.newInstance())
                                .commit();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty grantResults array, as when the request is cancelled, counts as a refusal, and
        // either kind of refusal finishes the activity.
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else {
                    this.finish();
                }
                return;
            }
            // A grant installs the video fragment without checking currentFragmentIndex, because
            // this request code is only used when trying to enter video mode.
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    currentFragmentIndex = 1;
                    tvRecordVideo.setTextColor(getResources().getColor(R.color.main_color));
                    tvTakePhoto.setTextColor(Color.parseColor("#665c5c5c"));
                    getFragmentManager().beginTransaction()
                            .replace(R.id.container, MultiPostCamera2VideoFragment.newInstance())
                            .commit();
                } else {
                    this.finish();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears any leftover timer text each time the screen returns, then reports a screen view
        // to Analytics.
        tvRecordTime.setText("");

        tracker.setScreenName("MultiPostTakePhotoLollipopActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
        // Redraws the mode list once more one second later. The no-argument Handler posts to the
        // looper of the thread running onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public void onBackPressed() {
        // Both Back and the toolbar's Up button end here, so both set the same preferences before
        // the default back handling runs.
        Me.restorePrefs(this);
        Me.setPrefBoolSkipTakePhoto(true);
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Takes tenths of a second: 125 splits into 12 and 5 and shows as 12.5s, while 7 shows as
     * 0.7s.
     */
    public void setTvRecordTime(int i) {
        int intSeconds = i/10;
        int intTenth = i%10;
        tvRecordTime.setText(intSeconds + "." + intTenth +"s");
    }

    public boolean isBoolFromEditMultiPost() {
        return boolFromEditMultiPost;
    }

    private void removeVideoFragment() {
        // Removes whatever the framework manager holds in the container; in this class only the
        // video fragment is ever placed there. If the container is empty, nothing happens.
        Fragment videoFragment = getFragmentManager().findFragmentById(R.id.container);
        if (videoFragment != null) {
            getFragmentManager().beginTransaction().remove(videoFragment).commit();
        }
    }

    /**
     * Packs one captured item as three parallel single-element lists: flagged as video, with an
     * empty photo slot. It adds the bare path, then returns RESULT_OK and closes.
     */
    public void doActivityResultVideo(String url) {
        ArrayList<String> photoUrlList = new ArrayList<String>();
        ArrayList<Boolean> boolVideoList = new ArrayList<Boolean>();
        ArrayList<String> videoUrlList = new ArrayList<String>();

        boolVideoList.add(true);
        photoUrlList.add("");
        videoUrlList.add(url);
        Intent intent = new Intent();
        intent.putExtra("photo_url_list", photoUrlList);
        intent.putExtra("video_url_list", videoUrlList);
        intent.putExtra("bool_video_list", boolVideoList);
        intent.putExtra("video_url", url);
        intent.putExtra("take_photo", false);
        setResult(RESULT_OK,intent);
        finish();
    }

    public void doActivityResultPhoto(String url) {
        ArrayList<String> photoUrlList = new ArrayList<String>();
        ArrayList<Boolean> boolVideoList = new ArrayList<Boolean>();
        ArrayList<String> videoUrlList = new ArrayList<String>();

        boolVideoList.add(false);
        photoUrlList.add("file://" + url);
        videoUrlList.add("");
        Intent intent = new Intent();
        intent.putExtra("photo_url_list", photoUrlList);
        intent.putExtra("video_url_list", videoUrlList);
        intent.putExtra("bool_video_list", boolVideoList);
        intent.putExtra("photo_url", url);
        intent.putExtra("take_photo", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * -1 and any value outside 0 to 1 are ignored. For 0 or 1, the flags change at once, and if
     * the mode differs the pager scrolls smoothly. The fragment swap itself is left to the
     * page-change listener registered in onCreate.
     */
    public void setCurrentRecordWay(int which) {
        if (which == -1)
            return;
        if (which >=0 && which < 2) {
            if (which == 0) {

                recordwayList.get(0).setBoolChoose(true);
                recordwayList.get(1).setBoolChoose(false);

                if (currentFragmentIndex != 0)
                    mViewPager.smoothScrollToPosition(0);
            } else {
                recordwayList.get(0).setBoolChoose(false);
                recordwayList.get(1).setBoolChoose(true);

                if (currentFragmentIndex != 1)
                    mViewPager.smoothScrollToPosition(1);
            }
            mAdapter.notifyDataSetChanged();
        }
    }
}
