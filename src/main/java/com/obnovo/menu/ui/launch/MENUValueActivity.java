/*
 * Hosts the onboarding flow: a three-page ViewPager with a circle indicator and a start button
 * that opens WelcomeActivity. Analytics events are sent on enter, on next and on Up, plus a screen
 * view on each resume. Page fragments call moveNextPage to advance.
 */
package com.obnovo.menu.ui.launch;

import android.content.Intent;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.obnovo.menu.ui.base.MenuApplication;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.viewpagerindicator.CirclePageIndicator;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class MENUValueActivity extends MenuBaseActivity {

    private LaunchPagerAdapter mAdapter;
    private ViewPager mViewPager;

    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_menu_value);

        final TextView startButton = (TextView) findViewById(R.id.start_btn);
        mViewPager = (ViewPager) findViewById(R.id.menu_value_viewpager);

        // The tracker is obtained here, before any hit is sent. onResume and the click handlers
        // depend on it, and they always run after onCreate.
        tracker = ((MenuApplication) getApplication()).getDefaultTracker();

        tracker.send(new HitBuilders.EventBuilder().setCategory("MENU Value").setAction("enter").build());

        mAdapter = new LaunchPagerAdapter(getSupportFragmentManager(), MENUValueActivity.this);
        mViewPager.setAdapter(mAdapter);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navToWelcome();
            }
        });

        CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.menu_value_indicator);
        mIndicator.setViewPager(mViewPager);

    }


    private void navToWelcome()
    {

        tracker.send(new HitBuilders.EventBuilder().setCategory("MENU Value").setAction("next").build());

        Intent intent = new Intent();
        intent.setClass(MENUValueActivity.this, WelcomeActivity.class);
        startActivity(intent);
        // Finishing removes onboarding from the back stack, so pressing Back on the welcome screen
        // does not return here.
        finish();
    }

    public void moveNextPage(int i)
    {
        // i is the caller's own page index, so page 0 scrolls to 1 and page 1 scrolls to 2. The
        // true argument animates the transition.
        mViewPager.setCurrentItem(i+1, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:

                tracker.send(new HitBuilders.EventBuilder().setCategory("MENU Value").setAction("back").build());

                // Up is handled like Back, so it closes this screen after logging the "back"
                // event.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The screen name is set right before the screen-view hit, so each resume, including a
        // return from another app, logs one view under this name.
        tracker.setScreenName("MENUValueActivity");
        tracker.send(new HitBuilders.ScreenViewBuilder().build());

    }


}
