/*
 * Hosts DrawerChatFragment in a screen with a back-arrow toolbar whose title can come from the
 * launching intent. On creation it binds the toolbar, sets the title, places the fragment and
 * turns off the new-message preference flag. When opened with an official_notification extra and a
 * signed-in user, it also logs a PushOpen analytics event.
 */
package com.obnovo.menu.ui.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import butterknife.ButterKnife;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.obnovo.menu.ui.navigationdrawer.DrawerChatFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.ParseUser;

@Deprecated
public class UserChatActivity extends MenuBaseActivity {

    public Toolbar mToolbar;

    public DrawerChatFragment mChatFragment;
    public FragmentManager mFragmentManager;
    public TextView tvTitle;

    public FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_userchat);

        ButterKnife.inject(this);

        MenuUtils.setStatusBarColor(this);

        initActionBar();

        mChatFragment = new DrawerChatFragment();

        mFragmentManager = getSupportFragmentManager();

        // commitAllowingStateLoss lets the replace go through even after the activity state has
        // been saved, at the cost of losing the transaction if that state is later restored.
        mFragmentManager.beginTransaction()
                .replace(R.id.container, mChatFragment).commitAllowingStateLoss();

        // Opening this screen resets the stored new-message flag to false.
        AppPreferencesHelper.setPrefBoolReceiveNewMessage(false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(UserChatActivity.this);

        String strOfficialNotification = getIntent().getStringExtra("official_notification");

        // The analytics event needs both the extra and the signed-in user's object id; if either
        // is missing, nothing is logged.
        if (strOfficialNotification != null) {

            new StringBuilder().append("strOfficialNotification = ").append(strOfficialNotification);

            if (ParseUser.getCurrentUser() != null) {
                MenuUtils.getFirebaseAnalyticsBundle(UserChatActivity.this, "PushOpen", strOfficialNotification,
                        ParseUser.getCurrentUser().getObjectId());
            }

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public final void initActionBar() {

        tvTitle = (TextView) mToolbar.findViewById(R.id.action_title);

        Intent intent = getIntent();

        String strTitle = intent.getStringExtra("title");

        // A null or empty title extra leaves whatever text the layout gives tvTitle.
        if (strTitle != null && strTitle.length() > 0) {
            tvTitle.setText(strTitle);
        }

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.btn_back));
    }

    /**
     * Overloads Activity.setTitle with a String version that writes into the toolbar's TextView;
     * tvTitle is null until initActionBar runs, so this must not be called earlier.
     */
    public void setTitle(String strTitle) {
        tvTitle.setText(strTitle);
    }

    @Override
    public void onResume() {

        super.onResume();


    }


}
