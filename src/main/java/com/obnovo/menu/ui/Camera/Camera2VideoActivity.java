/*
 * Sets up a toolbar whose close icon acts as up navigation. Asks for audio and then storage
 * permission one at a time, and finishes the activity if either is refused. On first creation it
 * puts the video fragment in the container. setTvRecordTime shows an elapsed time in the toolbar
 * label, which onResume clears while it reports a screen view. Both back and the toolbar close go
 * through onBackPressed, which sets a preference flag before leaving.
 */
package com.obnovo.menu.ui.Camera;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.Me;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Hosts the video recording fragment and shows the record time in the toolbar.
 */
public class Camera2VideoActivity extends MenuBaseActivity
{

    @InjectView(R.id.toolbar_video_record)
    Toolbar mToolbar;

    /**
     * These codes route results in onRequestPermissionsResult. Storage is asked for either here,
     * when audio is already granted, or from the audio result handler.
     */
    private static final int MY_PERMISSIONS_REQUEST_RECORD_AUDIO = 201;
    private static final int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 301;

    private Tracker tracker;

    private TextView tvRecordTime;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera2_video);

        // Must follow setContentView, because it looks up the toolbar in the inflated layout, and
        // mToolbar is used just below.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        // The record time label is found inside the toolbar, not in the activity layout.
        tvRecordTime = (TextView) mToolbar.findViewById(R.id.record_time);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);

        // Only one permission is requested at a time. If audio is missing, the storage request
        // waits until the audio result arrives.
        if (ContextCompat.checkSelfPermission(Camera2VideoActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(Camera2VideoActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, MY_PERMISSIONS_REQUEST_RECORD_AUDIO);
        }

        else if (ContextCompat.checkSelfPermission(Camera2VideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            ActivityCompat.requestPermissions(Camera2VideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
        }

        // On recreation the framework restores the fragment already in the container, so it is
        // added only on first creation.
        if (null == savedInstanceState)
        {
            getFragmentManager().beginTransaction().replace(R.id.container, Camera2VideoFragment.newInstance()).commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Granted audio leads on to the storage check. A refusal, or a cancelled request with
            // empty arrays, closes the activity.
            case MY_PERMISSIONS_REQUEST_RECORD_AUDIO:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    if (ContextCompat.checkSelfPermission(Camera2VideoActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        ActivityCompat.requestPermissions(Camera2VideoActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
                    }
                }
                else
                {
                    finish();
                }
                return;
            }

            // Only a refusal needs handling. A grant needs no further step, since both permissions
            // are now held.
            case MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE:
            {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {

                }
                else
                {
                    finish();
                }
                return;
            }
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Clears any time left shown from before the activity was paused.
        tvRecordTime.setText("");

        tracker.setScreenName("Camera2VideoActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onBackPressed()
    {
        // Stored preferences are loaded before the skip-photo flag is set to true. This runs for
        // both the back key and the toolbar close.
        Me.restorePrefs(Camera2VideoActivity.this);
        Me.setPrefBoolSkipTakePhoto(true);

        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                // The close icon set in onCreate arrives as home and is routed through
                // onBackPressed, so the same preference step runs.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The input is in tenths of a second. For 123, 123/10 gives 12 and 123%10 gives 3, shown as
     * "12.3s".
     */
    public void setTvRecordTime(int iRecordTimeFormat)
    {
        int iRecordTimeSecond = iRecordTimeFormat / 10;
        int iRecordTimeMillSecond = iRecordTimeFormat % 10;
        tvRecordTime.setText(iRecordTimeSecond + "." + iRecordTimeMillSecond + "s");
    }
}
