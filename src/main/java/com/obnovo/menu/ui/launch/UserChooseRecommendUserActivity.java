/*
 * Shows a vertical list of recommended users fetched from a Parse cloud function for the category
 * ids passed in the "id_list" extra, and marks the current user's onboarding as finished on entry.
 * onCreate binds the views, hands the shared recommendUserList to the adapter, then starts the
 * request; its callback fills that same list in place and refreshes the adapter. Pressing the Next
 * area logs one analytics event per entry whose status reads "Following", then replaces this
 * screen with the main page.
 */
package com.obnovo.menu.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.launch.navigator.OnBoardingStatus;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UserChooseRecommendUserActivity extends MenuBaseActivity {

    @InjectView(R.id.tv_choose_recommend_user_complete)
    public TextView tvNext;

    /**
     * Set to this in onCreate, before any other use; serves as the context for the font lookup,
     * the layout manager, the adapter and the navigation intent.
     */
    public Activity activity;

    @InjectView(R.id.tv_choose_recommend_user_title)
    public TextView tvTitle;

    @InjectView(R.id.rv_choose_recommend_user_list)
    public RecyclerView mRecyclerview;

    @InjectView(R.id.rl_choose_recommend_user_complete)
    public RelativeLayout nextLayout;

    public ChooseRecommendUserRecyclerAdapter chooseRecommendUserRecyclerAdapter;

    /**
     * Starts empty, so when the extra is absent the null-and-size check below sees zero ids and no
     * request is made.
     */
    public ArrayList<String> userIdList = new ArrayList<String>();

    /**
     * The adapter keeps this same list object, so the callback adds to it directly; replacing the
     * list with a new instance would leave the adapter showing the old one.
     */
    public LinkedList<Follow> recommendUserList = new LinkedList<Follow>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_choose_recommend_user);

        // Must follow setContentView, because injection looks the views up in the layout that was
        // just set.
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);

        activity = this;

        // When the font cache returns null, both text views keep their default typeface.
        Typeface tf = FontCache.get(UserChooseRecommendUserActivity.this.getString(R.string.font_theme), activity);
        if(tf != null) {
            tvNext.setTypeface(tf);
            tvTitle.setTypeface(tf);
        }

        // Runs before the list is loaded, so onboarding counts as finished as soon as this screen
        // opens, whether or not the user follows anyone.
        checkOnBoardingStateAndSetToUser();

        if(getIntent().hasExtra("id_list")) {
            userIdList = getIntent().getStringArrayListExtra("id_list");
        }

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerview.setLayoutManager(mLayoutManager);
        chooseRecommendUserRecyclerAdapter = new ChooseRecommendUserRecyclerAdapter(activity, recommendUserList);
        mRecyclerview.setAdapter(chooseRecommendUserRecyclerAdapter);

        // With no ids, the list stays empty and Next still leads to the main page.
        if(userIdList != null && userIdList.size() > 0) {
            // get data from function
            Map<String, Object> params = new HashMap<>();
            params.put("categoryIds", userIdList);

            // The function name comes from a string resource, and the result is read as a list of
            // maps, one per user, with optional keys "id", "name" and "profilePictureUrl".
            ParseCloud.callFunctionInBackground(getString(R.string.menu_get_recommend_users), params, new FunctionCallback< ArrayList<HashMap<String, Object>>>() {

                @Override
                public void done(ArrayList<HashMap<String, Object>> recommendUserData, ParseException e) {

                    // On failure nothing is added and no message is shown, so the list just stays
                    // empty.
                    if(e == null) {

                        for(int i = 0; i < recommendUserData.size(); i++) {
                            Follow recommendUser = new Follow();
                            HashMap<String, Object> individualRecommendUserData = recommendUserData.get(i);

                            // A missing key leaves that field of the Follow unset instead of
                            // failing the whole entry.
                            if(individualRecommendUserData.containsKey("id")) {
                                recommendUser.setUserObjectID((String) individualRecommendUserData.get("id"));
                            }

                            if(individualRecommendUserData.containsKey("name")) {
                                recommendUser.setUserName((String) individualRecommendUserData.get("name"));
                            }

                            if(individualRecommendUserData.containsKey("profilePictureUrl")) {
                                recommendUser.setProfileUrl((String) individualRecommendUserData.get("profilePictureUrl"));
                            }

                            // Every entry starts as "Follow", so its status is never null when
                            // Next compares it; only entries that read "Following" by the time
                            // Next is pressed get reported.
                            recommendUser.setUserStatus("Follow");

                            recommendUserList.add(recommendUser);
                            // Runs once per user, so a result of three users refreshes the whole
                            // list three times.
                            chooseRecommendUserRecyclerAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The list position i is passed as the last analytics argument; with users at
                // positions 0 and 2 marked "Following", two events are sent, carrying 0 and 2.
                for(int i = 0; i < recommendUserList.size(); i++) {
                    if((recommendUserList.get(i).getUserStatus()).equals("Following")) {
                        MenuUtils.getFirebaseAnalyticsBundle(activity, "OnboardingFollow", "Follow", ParseUser.getCurrentUser().getObjectId(), i);
                    }
                }

                navToMainPage();
            }
        });
    }

    /**
     * Writes the DONE stage when the user has no onboardingState or holds any other value, and
     * skips the save when it is already DONE; the save runs in the background and its result is
     * not checked.
     */
    public final void checkOnBoardingStateAndSetToUser() {
        if(!ParseUser.getCurrentUser().containsKey("onboardingState")) {
            ParseUser.getCurrentUser().put("onboardingState", OnBoardingStatus.ONBOARDING_STATUS_DONE);
            ParseUser.getCurrentUser().saveInBackground();
        } else {

            if(ParseUser.getCurrentUser().getInt("onboardingState")!= OnBoardingStatus.ONBOARDING_STATUS_DONE) {
                ParseUser.getCurrentUser().put("onboardingState", OnBoardingStatus.ONBOARDING_STATUS_DONE);
                ParseUser.getCurrentUser().saveInBackground();
            }
        }
    }

    /**
     * finish() removes this screen from the back stack, so going back from the main page does not
     * return here.
     */
    public final void navToMainPage() {
        Intent intent = new Intent(activity, MainPageActivity.class);
        startActivity(intent);

        finish();
    }
}
