/*
 * Shows the invite-friends screen: a toolbar with a back arrow, a Facebook-invite button and a
 * share-link button. onCreate inflates the layout, binds views through the view injector, then
 * sets up the toolbar, which needs mToolbar to be bound first. It builds an invite link with the
 * current user's object id when one exists. It then sizes each button's icon-to-text gap from the
 * screen width so the icon and label sit roughly centred. The share button logs an app event and
 * opens a system chooser with the link as text. With no logged-in user, navToWelcome clears
 * preferences and starts the welcome screen in a fresh task.
 */
package com.obnovo.menu.ui.addfriend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.ButterKnife;

import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseUser;

public class InviteFriendActivity extends MenuBaseActivity {

    // injected by InviteFriendActivity$$ViewInjector
    public Toolbar mToolbar;
    public Button btnFBInvite;
    public Button btnShareLink;
    public TextView tvTitle;
    public ImageView ivBackground;

    public Activity activity;
    public Context mContext;
    public TextView mToolbarTitle;

    /**
     * Invite link sent as the share text; the user's object id is appended as a query parameter
     * when a user is logged in.
     */
    public String strAppsflyer = "";
    public String strInviteFriendTitle = "";
    public Typeface tfNotoSansMedium;

    public String strShareLinkTitle = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.invite_friend_layout);
        // Must run after setContentView and before initActionBar, which reads the injected
        // mToolbar.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(InviteFriendActivity.this);

        activity = this;
        mContext = this;
        initActionBar();

        tfNotoSansMedium = FontCache.get(getString(R.string.noto_sans_medium), this);

        strShareLinkTitle = getString(R.string.invite_friend_share_link_title);

        if (ParseUser.getCurrentUser() != null) {
            strAppsflyer = "https://link.example/ONELINK_TEMPLATE_ID?pid=User_invite&c=" + ParseUser.getCurrentUser().getObjectId();
        } else {
            strAppsflyer = "https://link.example/ONELINK_TEMPLATE_ID?pid=User_invite";
        }


        Drawable drawable = getResources().getDrawable(R.drawable.invite_friends_fb_ico);
        float density = getResources().getDisplayMetrics().density;

        if (ParseUser.getCurrentUser() == null) {
            navToWelcome();
        }

        TextView tvInviteFB = new TextView(this);
        tvInviteFB.setText(getString(R.string.invite_friend_facebook_title));
        tvInviteFB.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // measure(0, 0) passes UNSPECIFIED specs, so the width is the label's natural single-line
        // width at 18sp.
        tvInviteFB.measure(0, 0);
        int tvInviteFBWidth = tvInviteFB.getMeasuredWidth();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int toolbarWidth = metrics.widthPixels;
        // Adding 0.5 before the int cast rounds to the nearest pixel; at density 3, 46dp gives
        // 138px.
        int drawableWidth = (int) (46 * density + 0.5);
        // Half of the space left after the icon and label; with a 1080px screen, a 138px icon and
        // a 300px label that is (1080 - 138 - 300) / 2 = 321px.
        int tvInviteFBLeftRightDiff = (toolbarWidth - drawableWidth - tvInviteFBWidth) / 2;

        int leftPadding = (int) (26 * density + 0.5);
        btnFBInvite.setPadding(leftPadding, 0 , 0, 0);
        // default is 11 - 26
        btnFBInvite.setCompoundDrawablePadding(tvInviteFBLeftRightDiff - (int) (11 * density + 0.5) - leftPadding);
        btnFBInvite.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        btnFBInvite.setGravity(Gravity.CENTER_VERTICAL);



        Drawable drawableShareLink = getResources().getDrawable(R.drawable.invite_friends_share_ico);

        TextView tvShareLink = new TextView(this);
        tvShareLink.setText(getString(R.string.invite_friend_share_link));
        tvShareLink.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tvShareLink.measure(0, 0);
        int tvShareLinkWidth = tvShareLink.getMeasuredWidth();

        int tvShareLinkLeftRightDiff = (metrics.widthPixels - drawableWidth - tvShareLinkWidth) / 2;

        // Share button uses 21dp for the left padding and subtracts it twice; at density 3, 63px,
        // so with a 280px label the gap is (1080 - 138 - 280) / 2 - 126 = 205px.
        leftPadding = (int) (21 * density + 0.5);
        btnShareLink.setPadding(leftPadding, 0 , 0, 0);
        btnShareLink.setCompoundDrawablePadding(tvShareLinkLeftRightDiff - leftPadding - leftPadding);
        btnShareLink.setCompoundDrawablesWithIntrinsicBounds(drawableShareLink, null, null, null);
        btnShareLink.setGravity(Gravity.CENTER_VERTICAL);

        btnShareLink.setOnClickListener(view -> {

            // Records an invite event with method sharelink before the chooser opens.
            AppEventsLogger logger = AppEventsLogger.newLogger(activity);

            Bundle params = new Bundle();
            params.putString("method", "sharelink");
            logger.logEvent("invite", params);

            final ParseUser mCurrentUser = ParseUser.getCurrentUser();
            String subject = mCurrentUser.getString("displayName");

            final Intent intent = new Intent(Intent.ACTION_SEND);
            /* Fill it with Data */
            intent.setData(Uri.parse("mailto:"));
            intent.setType("text/plain");
            if(subject != null){
                // The subject is the user's display name followed by a fixed phrase, and is left
                // out when the user has no display name.
                intent.putExtra(Intent.EXTRA_SUBJECT,subject + "邀請你來使用MENU");
            }
            intent.putExtra(Intent.EXTRA_TEXT, strAppsflyer);

            // The chooser title comes from the share-link title string read in onCreate.
            startActivity(Intent.createChooser(intent, strShareLinkTitle));
        });

        btnFBInvite.setTypeface(tfNotoSansMedium);
        btnShareLink.setTypeface(tfNotoSansMedium);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar's up arrow behaves like the back button.
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume(){
        super.onResume();
        // White title text, the gradient background and the white back icon are applied on every
        // resume, after initActionBar has set mToolbarTitle.
        tvTitle.setTextColor(Color.parseColor("#ffffff"));
        mToolbarTitle.setTextColor(Color.parseColor("#ffffff"));
        ivBackground.setImageResource(R.drawable.image_gradient_cover_background);
        tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        tvTitle.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon_white));
    }

    /**
     * Reads the custom title view inside the toolbar and blanks the default title so only that
     * view shows text.
     */
    public final void initActionBar(){
        mToolbarTitle = mToolbar.findViewById(R.id.toolbar_title);

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Remove default title text
        getSupportActionBar().setTitle("");

        mToolbar.setNavigationIcon(getResources().getDrawable(R.drawable.back_icon_white));
    }

    public final void navToWelcome() {

        // Stored preferences are cleared before leaving, and the user is told via a toast that the
        // session token has expired.
        AppPreferencesHelper.clearPref();

        MenuUtils.toast(activity, getString(R.string.token_expired));
        Intent intent = new Intent(activity, WelcomeActivity.class);
        // NEW_TASK with CLEAR_TASK starts the welcome screen in a fresh task and removes this
        // activity and those under it, so back cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(intent);

    }
}
