/*
 * Hosts a UserMapFragment below a toolbar that shows only a back arrow, and reports every resume
 * to analytics as a screen view. onCreate inflates the layout, binds mToolbar, and sets up the
 * action bar from it. It then places the fragment in content_frame.
 */
package com.obnovo.menu.ui.userinfo;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import androidx.appcompat.widget.Toolbar;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class UserPhotoMapActivity extends MenuBaseActivity {

    @InjectView(R.id.toolbar_default_user_photo_map) Toolbar mToolbar;

    private UserMapFragment mUserPhotoMapFragment;
    private FragmentManager mFragmentManager;

    private Tracker tracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_photo_map);
        // Must follow setContentView, since the toolbar is found in the inflated layout;
        // initActionBar needs mToolbar set.
        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);
        initActionBar();

        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        mUserPhotoMapFragment = new UserMapFragment();
        mFragmentManager = getSupportFragmentManager();


        // Replace keeps a single fragment in content_frame; commitAllowingStateLoss lets the
        // commit go through even after state has been saved.
        mFragmentManager.beginTransaction().replace(R.id.content_frame, mUserPhotoMapFragment).commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The toolbar's up arrow arrives under this id and is treated as a back press.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void initActionBar(){

        setSupportActionBar(mToolbar);
        // The icon and title are hidden, so the toolbar shows only the custom back arrow.
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon((getResources().getDrawable(R.drawable.img_back_key_black)));
    }

    @Override
    public void onResume() {
        super.onResume();

        // The tracker is set in onCreate, which runs before any onResume.
        tracker.setScreenName("UserPhotoMapActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

}
