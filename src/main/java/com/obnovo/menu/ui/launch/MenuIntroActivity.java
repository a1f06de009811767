/*
 * Shows an onboarding screen. After binding its views it sizes the cover image and info panel in
 * proportion to screen height, and records the user's onboarding state as the terms step. It
 * applies the regular font when the cache returns one, and moves on to category choice when the
 * next panel is tapped. The activity field holds the reference that the font lookup and the click
 * listener's Intent use.
 */
package com.obnovo.menu.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.launch.navigator.OnBoardingStatus;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.ParseUser;

public class MenuIntroActivity extends MenuBaseActivity{
    @InjectView(R.id.tvNext) public TextView tvNext;
    @InjectView(R.id.tvTitle) public TextView tvTitle;
    @InjectView(R.id.nextLayout) public RelativeLayout nextLayout;
    @InjectView(R.id.infoLayout) public RelativeLayout infoLayout;
    @InjectView(R.id.ivCover) public ImageView ivCover;

    public Activity activity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu_intro);
        // Injection has to follow setContentView because the views are found in the inflated
        // layout; every later line depends on the injected fields.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // scale is the screen height in dp divided by 640, so sizes designed for a 640dp-tall
        // screen follow height only. For example, 1920 px at density 3 and 1280 px at density 2
        // both give 640 dp and a scale of 1.0.
        float scale = dm.heightPixels/dm.density/640;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) ivCover.getLayoutParams();
        // The dp size is converted to pixels and rounded by adding 0.5 before it is scaled, and
        // the int cast then truncates the product. At density 2 and scale 1.0 the width is (720 +
        // 0.5) * 1, which becomes 720 px.
        layoutParams.width = (int) ((360*dm.density+0.5f)*scale);
        layoutParams.height = (int) ((361*dm.density+0.5f)*scale);
        ivCover.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams infoLayoutlayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        infoLayoutlayoutParams.width = (int) ((360*dm.density+0.5f)*scale);
        infoLayoutlayoutParams.height = (int) ((256*dm.density+0.5f)*scale);
        infoLayout.setLayoutParams(infoLayoutlayoutParams);

        checkOnBoardingStateAndSetToUser();

        Typeface typeface = FontCache.get(getString(R.string.font_Regular), activity);
        if(typeface != null){
            tvNext.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
        }

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, UserChooseCategoryActivity.class);
                startActivity(intent);
                // finish removes this screen, so Back from the category screen does not return
                // here.
                finish();
            }
        });
    }

    /**
     * Writes the terms status and starts a background save only when the key is absent or holds a
     * different value, so a repeat visit in the same state causes no write.
     */
    public final void checkOnBoardingStateAndSetToUser(){
        ParseUser mUser = ParseUser.getCurrentUser();
        if(!mUser.containsKey("onboardingState")){
            mUser.put("onboardingState", OnBoardingStatus.ONBOARDING_STATUS_TERMS);
            mUser.saveInBackground();
        }else if(mUser.getInt("onboardingState") != OnBoardingStatus.ONBOARDING_STATUS_TERMS){
            mUser.put("onboardingState", OnBoardingStatus.ONBOARDING_STATUS_TERMS);
            mUser.saveInBackground();
        }
    }
}
