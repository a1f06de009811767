/*
 * Hosts a capture screen that swaps one container between a photo fragment (Camera2BasicFragment)
 * and a video fragment (MultiPostCamera2VideoFragment), then hands the captured file back to the
 * caller. currentFragmentIndex (0 photo, 1 video) is the shared state that the pager listener, the
 * two text buttons and setCurrentRecordWay read before any swap, so picking the mode that is
 * already active does not rebuild its fragment. recordwayList holds the two pager entries, and
 * their chosen flags mirror the selection; each change is followed by notifyDataSetChanged. Video
 * mode is entered only once RECORD_AUDIO is granted. The public methods update the timer label,
 * move the selection, or build the result Intent and finish.
 */
package com.obnovo.menu.ui.addphoto;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.custom.components.camera.Camera2BasicFragment;
import com.obnovo.menu.ui.custom.components.camera.MultiPostCamera2VideoFragment;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.MenuUtils;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MultiPostTakePhotoActivity extends MenuBaseActivity {

    /**
     * These five fields are filled by ButterKnife.inject in onCreate and are null before that
     * call.
     */
    @InjectView(R.id.new_multi_post_photo_current_toolbar)
    public Toolbar mToolbar;

    @InjectView(R.id.new_multi_post_photo_take_photo_option)
    public TextView tvTakePhoto;

    @InjectView(R.id.new_multi_post_photo_record_video_option)
    public TextView tvRecordVideo;

    @InjectView(R.id.multi_post_photo_preview_rv_layout)
    public RecyclerViewPager mViewPager;

    @InjectView(R.id.rl_record_wayLayout)
    public RelativeLayout recordWayLayout;

    /**
     * Keeps this instance so the anonymous listeners can pass it where an Activity or Context is
     * required.
     */
    public AppCompatActivity activity;

    /**
     * Timer label found inside the toolbar rather than injected; it is cleared on each resume and
     * written by setTvRecordTime.
     */
    public TextView tvRecordTime;

    public SelectRecordWayRecyclerAdapter mAdapter;

    /**
     * Registered in onCreate before requestPermission uses it; its callback copies the answers
     * back into the three flags below.
     */
    public ActivityResultLauncher<String[]> mPermissionResultLauncher;
    public boolean isRecordAudioGranted = false;
    public boolean isWriteExStorageGranted = false;
    public boolean isCameraGranted = false;

    /**
     * 0 means the photo fragment is in the container and 1 the video fragment; every swap path
     * compares against it first.
     */
    public int currentFragmentIndex = 0;
    /**
     * Taken from the starting Intent's from_edit_multi_post extra, false when absent, and exposed
     * through isBoolFromEditMultiPost.
     */
    public boolean boolFromEditMultiPost = false;

    /**
     * Two entries after onCreate: index 0 for photo and index 1 for video, with one of them marked
     * chosen.
     */
    public LinkedList<RecordWay> recordwayList = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_multi_post_take_photo_new);

        // Must follow setContentView, since injection looks the views up in the inflated layout,
        // and every later use of the bound fields depends on it.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        activity = this;

        boolFromEditMultiPost = getIntent().getBooleanExtra("from_edit_multi_post", false);
        // Searched inside the toolbar before the toolbar becomes the support action bar.
        tvRecordTime = mToolbar.findViewById(R.id.new_multi_post_photo_preview_record_video_time);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(R.drawable.ic_back);


        //調整按鈕位置
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvTakePhoto.getLayoutParams();
        layoutParams.leftMargin = 0;
        // The top margin is the screen width plus the tob_bar_height dimension plus 6dp; for
        // example, with a 1080px width, 168px for the dimension and density 3, that is 1080 + 168
        // + 18 = 1266px. The same value is repeated for the other two views below, which keeps all
        // three on one row.
        layoutParams.topMargin = getResources().getDisplayMetrics().widthPixels + getResources().getDimensionPixelOffset(R.dimen.tob_bar_height)
                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        layoutParams.rightMargin = 0;
        layoutParams.bottomMargin = 0;

        tvTakePhoto.setLayoutParams(layoutParams);


        ViewGroup.MarginLayoutParams layoutParams2 = (ViewGroup.MarginLayoutParams) tvRecordVideo.getLayoutParams();
        // The left margin starts 53dp right of the screen centre; at 1080px width and density 3
        // this is 540 + 159 = 699px.
        layoutParams2.leftMargin = (getResources().getDisplayMetrics().widthPixels / 2)
                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 53, getResources().getDisplayMetrics());
        layoutParams2.topMargin = getResources().getDisplayMetrics().widthPixels + getResources().getDimensionPixelOffset(R.dimen.tob_bar_height)
                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        layoutParams2.rightMargin = 0;
        layoutParams2.bottomMargin = 0;

        tvRecordVideo.setLayoutParams(layoutParams2);

        ViewGroup.MarginLayoutParams layoutParams3 = (ViewGroup.MarginLayoutParams) recordWayLayout.getLayoutParams();
        layoutParams3.leftMargin = 0;
        layoutParams3.topMargin = getResources().getDisplayMetrics().widthPixels + getResources().getDimensionPixelOffset(R.dimen.tob_bar_height)
                + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        layoutParams3.rightMargin = 0;
        layoutParams3.bottomMargin = 0;

        recordWayLayout.setLayoutParams(layoutParams3);

        // The pager is fixed at 170dp wide; with the 50dp side padding set later, 70dp remains
        // between the paddings.
        RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) mViewPager.getLayoutParams();
        layoutParams4.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 170, getResources().getDisplayMetrics());
        mViewPager.setLayoutParams(layoutParams4);

        mPermissionResultLauncher = this.registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        // The map holds only the permissions that were requested, so a missing key
                        // leaves its flag as requestPermission set it, and the null check also
                        // avoids unboxing a null Boolean.
                        if (result.get(Manifest.permission.CAMERA) != null) {
                            isCameraGranted = result.get(Manifest.permission.CAMERA);
                        }
                        if (result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) != null) {
                            isWriteExStorageGranted = result.get(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                        }
                        if (result.get(Manifest.permission.RECORD_AUDIO) != null) {
                            isRecordAudioGranted = result.get(Manifest.permission.RECORD_AUDIO);
                        }
                    }
                }
        );
        // Called after the launcher exists; it launches only when at least one of the three
        // permissions is missing.
        requestPermission();
        // This separate framework request for storage uses its own request code, and its answer
        // does not pass through the launcher callback above.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    301
            );
        }

        // On a fresh start the photo fragment is added. After recreation the fragment manager has
        // already restored the old fragment, so the code only reads its type to recover the index
        // instead of replacing it.
        if (null == savedInstanceState) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.rl_multi_post_photo_take_camera_layout, Camera2BasicFragment.newInstance())
                    .commit();
        } else if (getSupportFragmentManager().findFragmentById(R.id.rl_multi_post_photo_take_camera_layout) instanceof MultiPostCamera2VideoFragment) {
            currentFragmentIndex = 1;
        }

        // Rebuilt so the chosen flags follow currentFragmentIndex, which can be 1 after a restore.
        recordwayList.clear();

        RecordWay recordWay1 = new RecordWay();
        recordWay1.setStrRecordWay("拍照");
        recordWay1.setBoolChoose(currentFragmentIndex == 0);

        RecordWay recordWay2 = new RecordWay();
        recordWay2.setStrRecordWay("錄影");
        recordWay2.setBoolChoose(currentFragmentIndex == 1);

        recordwayList.add(recordWay1);
        recordwayList.add(recordWay2);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mAdapter = new SelectRecordWayRecyclerAdapter(activity, recordwayList);
        mViewPager.setLayoutManager(linearLayoutManager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.setTriggerOffset(0.1f);
        mViewPager.setSinglePageFling(true);
        mViewPager.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()), 0);

        mAdapter.notifyDataSetChanged();

        // After a restore into video mode, the pager position and both label colors are set to
        // match, because they otherwise show the photo state.
        if (currentFragmentIndex == 1) {
            mViewPager.scrollToPosition(1);
            tvRecordVideo.setTextColor(getResources().getColor(R.color.colorPrimary));
            tvTakePhoto.setTextColor(Color.parseColor("#665c5c5c"));
        }

        // The second argument picks the mode: 0 selects photo and any other value selects video.
        // The flags are updated at once, while the fragment swap waits for the index check.
        mViewPager.addOnPageChangedListener(new RecyclerViewPager.OnPageChangedListener() {
            @Override
            public void OnPageChanged(int i, int i1) {

                if (i1 == 0) {
                    recordwayList.get(0).setBoolChoose(true);
                    recordwayList.get(1).setBoolChoose(false);

                    if (currentFragmentIndex != 0) {
                        tvTakePhoto.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tvRecordVideo.setTextColor(Color.parseColor("#665c5c5c"));

                        currentFragmentIndex = 0;
                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.rl_multi_post_photo_take_camera_layout, Camera2BasicFragment.newInstance())
                                .commit();
                    }
                } else {
                    recordwayList.get(0).setBoolChoose(false);
                    recordwayList.get(1).setBoolChoose(true);

                    if (currentFragmentIndex != 1) {
                        // Without RECORD_AUDIO this only requests it with code 201. The index
                        // stays unchanged, so the photo fragment remains while the list shows
                        // video as chosen, until a later swipe or tap finds the permission
                        // granted.
                        if (ContextCompat.checkSelfPermission(activity,
                                Manifest.permission.RECORD_AUDIO) !=
                                PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(activity,
                                    new String[]{Manifest.permission.RECORD_AUDIO},
                                    201
                            );
                        } else {
                            currentFragmentIndex = 1;

                            tvRecordVideo.setTextColor(getResources().getColor(R.color.colorPrimary));
                            tvTakePhoto.setTextColor(Color.parseColor("#665c5c5c"));

                            getSupportFragmentManager().beginTransaction()
                                    .replace(R.id.rl_multi_post_photo_take_camera_layout, MultiPostCamera2VideoFragment.newInstance())
                                    .commit();
                        }
                    }
                }

                // Runs on every page change, even when no swap happened, so the item views redraw
                // with the new chosen flags.
                mAdapter.notifyDataSetChanged();
            }
        });

        // Switching to photo needs no permission check here; the tap only acts when video is the
        // current mode.
        tvTakePhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currentFragmentIndex != 0) {
                    tvTakePhoto.setTextColor(getResources().getColor(R.color.colorPrimary));
                    tvRecordVideo.setTextColor(Color.parseColor("#665c5c5c"));

                    currentFragmentIndex = 0;
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.rl_multi_post_photo_take_camera_layout, Camera2BasicFragment.newInstance())
                            .commit();
                }
            }
        });

        tvRecordVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The permission is checked before the mode, so without RECORD_AUDIO a tap only
                // requests it and another tap is needed after it is granted.
                if (ContextCompat.checkSelfPermission(activity,
                        Manifest.permission.RECORD_AUDIO) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(activity,
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            201
                    );
                } else {
                    if (currentFragmentIndex != 1) {
                        currentFragmentIndex = 1;

                        tvRecordVideo.setTextColor(getResources().getColor(R.color.colorPrimary));
                        tvTakePhoto.setTextColor(Color.parseColor("#665c5c5c"));

                        getSupportFragmentManager().beginTransaction()
                                .replace(R.id.rl_multi_post_photo_take_camera_layout, MultiPostCamera2VideoFragment.newInstance())
                                .commit();
                    }
                }
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Clears any timer text left from an earlier recording each time the screen returns.
        tvRecordTime.setText("");

        // The Handler uses the looper of the thread running onResume, which is the main thread,
        // and redraws the pager items one second after each resume.
        Handler mRefreshHandler = new Handler();
        mRefreshHandler.postDelayed(new Runnable() {
            @Override
            public void run() {

                mAdapter.notifyDataSetChanged();
            }
        }, 1000);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    // videoInt is the recording time in tenths of a second
    public void setTvRecordTime(int videoInt)
    {
        // For example, 123 gives 12 and 3, which is shown as "12.3s".
        int value_1 = videoInt/10;
        int value_2 = videoInt%10;

        tvRecordTime.setText(String.valueOf(value_1)+"."+String.valueOf(value_2)+"s");
    }

    public boolean isBoolFromEditMultiPost()
    {
        return boolFromEditMultiPost;
    }

    public void doActivityResultVideo(String strVideoUrl)
    {
        // The three lists are parallel with one element each: a flag saying whether the entry is a
        // video, a photo URL, and a video URL. The unused slot holds an empty string so that index
        // 0 lines up across all three lists.
        ArrayList<String> photoList = new ArrayList<>();
        ArrayList<Boolean> boolVideoList = new ArrayList<>();
        ArrayList<String> videoList = new ArrayList<>();

        boolVideoList.add(true);
        photoList.add("");
        videoList.add(strVideoUrl);

        Intent intent = new Intent();
        intent.putExtra("photo_url_list", photoList);
        intent.putExtra("video_url_list", videoList);
        intent.putExtra("bool_video_list", boolVideoList);
        intent.putExtra("video_url", strVideoUrl);
        intent.putExtra("take_photo", false);

        // The result must be set before finish so the caller receives it.
        setResult(RESULT_OK, intent);

        finish();
    }

    public void doActivityResultPhoto(String strPhotoUrl)
    {
        ArrayList<String> photoList = new ArrayList<>();
        ArrayList<Boolean> boolVideoList = new ArrayList<>();
        ArrayList<String> videoList = new ArrayList<>();

        boolVideoList.add(false);
        photoList.add("file://"+strPhotoUrl);
        videoList.add("");

        Intent intent = new Intent();
        intent.putExtra("photo_url_list", photoList);
        intent.putExtra("video_url_list", videoList);
        intent.putExtra("bool_video_list", boolVideoList);
        intent.putExtra("photo_url", strPhotoUrl);
        intent.putExtra("take_photo", true);

        setResult(RESULT_OK, intent);

        finish();
    }

    /**
     * Moves the pager selection to mode i; the fragment is not swapped here, because only
     * scrolling the pager is requested.
     */
    public void setCurrentRecordWay(int i)
    {
        if(i != -1)
        {
            // -1 and any value outside 0..1 change nothing; for a valid i the flags are updated
            // even when no scroll is needed.
            if(i >= 0 && i < 2)
            {
                if(i == 0)
                {
                    recordwayList.get(0).setBoolChoose(true);
                    recordwayList.get(1).setBoolChoose(false);

                    if (currentFragmentIndex != 0) {
                        mViewPager.smoothScrollToPosition(0);
                    }
                }
                else
                {
                    recordwayList.get(0).setBoolChoose(false);
                    recordwayList.get(1).setBoolChoose(true);

                    if (currentFragmentIndex != 1) {
                        mViewPager.smoothScrollToPosition(1);
                    }
                }

                mAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Refreshes all three flags from the current grant state, then asks through the launcher for
     * only the missing permissions, all in one request.
     */
    public final void requestPermission() {
        isCameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        isWriteExStorageGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;

        isRecordAudioGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED;

        List<String> permissionRequest = new ArrayList<>();

        if (!isCameraGranted) {
            permissionRequest.add(Manifest.permission.CAMERA);
        }
        if (!isWriteExStorageGranted) {
            permissionRequest.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!isRecordAudioGranted) {
            permissionRequest.add(Manifest.permission.RECORD_AUDIO);
        }

        // When everything is already granted, no dialog is launched and the callback never runs.
        if (!permissionRequest.isEmpty()) {
            mPermissionResultLauncher.launch(permissionRequest.toArray(new String[permissionRequest.size()]));
        }
    }
}
