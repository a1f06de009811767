/*
 * Lets the user pick favourite categories during onboarding. On create it sizes two panels to
 * screen height and marks the user's onboarding state as the interest step. It then wires three
 * horizontal RecyclerViews to three shared lists and fetches the default categories from a cloud
 * function, splitting them into rows. Adapters flip chosen flags in those lists and call
 * setNextLayout to recolour the next button. Tapping that button gathers every chosen category,
 * saves them on the user as FavoriteCategory and opens the recommended-user screen with their ids,
 * or shows a toast when nothing is chosen.
 */
package com.obnovo.menu.ui.launch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.base.MenuBaseActivity;
import com.obnovo.menu.ui.launch.navigator.OnBoardingStatus;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class UserChooseCategoryActivity extends MenuBaseActivity {
    @InjectView(R.id.tvNext) public TextView tvNext;
    @InjectView(R.id.tvTitle) public TextView tvTitle;
    @InjectView(R.id.nextLayout) public RelativeLayout nextLayout;
    @InjectView(R.id.mRecyclerview) public RecyclerView mRecyclerview;
    @InjectView(R.id.mRecyclerview2) public RecyclerView mRecyclerview2;
    @InjectView(R.id.mRecyclerview3) public RecyclerView mRecyclerview3;
    @InjectView(R.id.infoLayout) public RelativeLayout infoLayout;
    @InjectView(R.id.chooseCategoryLayout) public RelativeLayout chooseCategoryLayout;

    public Activity activity;
    public RecommendCategoryRecyclerAdapter mAdapter, mAdapter2, mAdapter3;
    /**
     * Each list is created here and handed to exactly one adapter by reference. The fetch callback
     * fills the lists in place, and the click handler and setNextLayout read their chosen flags.
     */
    public LinkedList<RecommendCategory> recommendCategoryList = new LinkedList<>(), recommendCategoryList2 = new LinkedList<>(), recommendCategoryList3 = new LinkedList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_choose_category);
        ButterKnife.inject(this);
        MenuUtils.setStatusBarColor(this);
        activity = this;

        DisplayMetrics dm = getResources().getDisplayMetrics();
        // This is height in dp divided by 640. For example, 1280 px at density 2 is 640 dp, giving
        // a scale of 1.0, so each panel below comes out at its dp size in pixels.
        float scale = dm.heightPixels/dm.density/640;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) chooseCategoryLayout.getLayoutParams();
        layoutParams.width = (int) ((360*dm.density+0.5f)*scale);
        // At density 2 and scale 1.0 the height is (866 + 0.5) * 1, which the int cast truncates
        // to 866 px. Rounding happens before scaling, so the cast truncates the scaled value.
        layoutParams.height = (int) ((433*dm.density+0.5f)*scale);
        chooseCategoryLayout.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams infoLayoutlayoutParams = (RelativeLayout.LayoutParams) infoLayout.getLayoutParams();
        infoLayoutlayoutParams.width = (int) ((360*dm.density+0.5f)*scale);
        infoLayoutlayoutParams.height = (int) ((207*dm.density+0.5f)*scale);
        infoLayout.setLayoutParams(infoLayoutlayoutParams);

        Typeface typeface = FontCache.get(getString(R.string.font_Regular), activity);
        if(typeface != null){
            tvNext.setTypeface(typeface);
            tvTitle.setTypeface(typeface);
        }

        // The interest status is written on every create of this screen, whatever step the user's
        // stored state showed before.
        checkOnBoardingStateAndSetToUser();

        // The listener is attached before the lists are filled. A tap before the fetch returns
        // finds nothing chosen and only shows the toast.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<String> stringArrayList = new ArrayList<>();
                ArrayList<Map<String, String>> objectMapList = new ArrayList<>();

                // The rows are scanned first to third and left to right, so the id list and the
                // list of name/id maps come out in the same order. An item may add a null name or
                // id if the fetch left it unset.
                for(int i = 0; i < recommendCategoryList.size(); i++){
                    if(recommendCategoryList.get(i).isBoolChoosed()){
                        stringArrayList.add(recommendCategoryList.get(i).getStrCategoryId());
                        Map<String, String> objectMap2 = new HashMap<String, String>();
                        objectMap2.put("name", recommendCategoryList.get(i).getStrCategoryName());
                        objectMap2.put("id", recommendCategoryList.get(i).getStrCategoryId());
                        objectMapList.add(objectMap2);
                    }
                }
                for(int i = 0; i < recommendCategoryList2.size(); i++){
                    if(recommendCategoryList2.get(i).isBoolChoosed()){
                        stringArrayList.add(recommendCategoryList2.get(i).getStrCategoryId());
                        Map<String, String> objectMap2 = new HashMap<String, String>();
                        objectMap2.put("name", recommendCategoryList2.get(i).getStrCategoryName());
                        objectMap2.put("id", recommendCategoryList2.get(i).getStrCategoryId());
                        objectMapList.add(objectMap2);
                    }
                }
                for(int i = 0; i < recommendCategoryList3.size(); i++){
                    if(recommendCategoryList3.get(i).isBoolChoosed()){
                        stringArrayList.add(recommendCategoryList3.get(i).getStrCategoryId());
                        Map<String, String> objectMap2 = new HashMap<String, String>();
                        objectMap2.put("name", recommendCategoryList3.get(i).getStrCategoryName());
                        objectMap2.put("id", recommendCategoryList3.get(i).getStrCategoryId());
                        objectMapList.add(objectMap2);
                    }
                }

                // Both lists grow together, so a non-empty id list also means at least one map to
                // save.
                if(stringArrayList.size() > 0){
                    new StringBuilder().append("test ").append(objectMapList);
                    ParseUser.getCurrentUser().put("FavoriteCategory", objectMapList);
                    // The save runs in the background and is not awaited, so the next screen
                    // starts at once. On failure it logs the error and calls saveEventually on the
                    // current user, which still carries the FavoriteCategory value, so Parse
                    // stores it later.
                    ParseUser.getCurrentUser().saveInBackground(new SaveCallback() {
                        @Override
                        public void done(ParseException e) {
                            if(e != null){
                                new StringBuilder().append("test save error ").append(e.getMessage());
                                Log.e("MENU", "FavoriteCategory save error " + e.getMessage());
                                ParseUser.getCurrentUser().saveEventually();
                            }
                        }
                    });
                    Intent intent = new Intent(activity, UserChooseRecommendUserActivity.class);
                    // The chosen ids travel under the key id_list in the same order as the saved
                    // maps.
                    intent.putStringArrayListExtra("id_list", stringArrayList);
                    startActivity(intent);
                    // finish drops this screen, so Back from the recommended-user screen does not
                    // return to category choice.
                    finish();
                }else{
                    MenuUtils.toast(activity, getString(R.string.intro_chooseOneCategory));
                }
            }
        });


        // Each row gets its own horizontal LinearLayoutManager, because a RecyclerView cannot
        // share its layout manager with another one.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(activity);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview.setLayoutManager(mLayoutManager);
        mAdapter = new RecommendCategoryRecyclerAdapter(activity, recommendCategoryList);
        mRecyclerview.setAdapter(mAdapter);

        LinearLayoutManager mLayoutManager2 = new LinearLayoutManager(activity);
        mLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview2.setLayoutManager(mLayoutManager2);
        mAdapter2 = new RecommendCategoryRecyclerAdapter(activity, recommendCategoryList2);
        mRecyclerview2.setAdapter(mAdapter2);

        LinearLayoutManager mLayoutManager3 = new LinearLayoutManager(activity);
        mLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerview3.setLayoutManager(mLayoutManager3);
        mAdapter3 = new RecommendCategoryRecyclerAdapter(activity, recommendCategoryList3);
        mRecyclerview3.setAdapter(mAdapter3);

        HashMap<String, String> params = new HashMap<String, String>();
        // No parameters are sent; the function name comes from a string resource. On an error the
        // callback does nothing, so the rows stay empty and no message is shown.
        ParseCloud.callFunctionInBackground(getString(R.string.cloudcode_fetchDefaultCategoryList), params, new FunctionCallback<ArrayList<ParseObject>>() {
            @Override
            public void done(ArrayList<ParseObject> objectList, ParseException e) {
                if (e == null) {
                    for(int i = 0; i < objectList.size(); i++){
                        RecommendCategory recommendCategory = new RecommendCategory();

                        // The object id becomes the category id, which is later sent on as id_list
                        // and saved in each favourite map.
                        recommendCategory.setStrCategoryId(objectList.get(i).getObjectId());

                        // Name and image URL are set only when their keys exist; otherwise the
                        // item keeps whatever RecommendCategory starts with. The adapter clears
                        // the icon for a null or empty URL.
                        if(objectList.get(i).containsKey("Name")){
                            recommendCategory.setStrCategoryName(objectList.get(i).getString("Name"));
                        }
                        if(objectList.get(i).containsKey("CategoryImage")){
                            recommendCategory.setStrImageUrl(objectList.get(i).getParseFile("CategoryImage").getUrl());
                        }
                        // Rows of 3, 4 and 3 categories; anything beyond the tenth is dropped
                        if(i <= 2){
                            recommendCategoryList.add(recommendCategory);
                        }else if( i <= 6){
                            recommendCategoryList2.add(recommendCategory);
                        }else if(i <= 9){
                            recommendCategoryList3.add(recommendCategory);
                        }
                    }

                    // Each adapter is notified once, after the loop, so each row redraws a single
                    // time with all its items.
                    mAdapter.notifyDataSetChanged();
                    mAdapter2.notifyDataSetChanged();
                    mAdapter3.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Writes the interest status and starts a background save only when onboardingState is absent
     * or holds another value, so reopening this screen in the same state causes no write.
     */
    public final void checkOnBoardingStateAndSetToUser(){
        ParseUser mUser = ParseUser.getCurrentUser();
        if(!mUser.containsKey("onboardingState")){
            mUser.put("onboardingState", OnBoardingStatus.ONBOARDING_STATUS_INTEREST);
            mUser.saveInBackground();
        }else if(mUser.getInt("onboardingState") != OnBoardingStatus.ONBOARDING_STATUS_INTEREST){
            mUser.put("onboardingState", OnBoardingStatus.ONBOARDING_STATUS_INTEREST);
            mUser.saveInBackground();
        }
    }

    /**
     * The adapters call this after every tap. The button turns green if any item in any of the
     * three rows is chosen, and white when none is.
     */
    public void setNextLayout(){
        boolean boolTapCategory = false;

        // Each loop stops at its first chosen item, but the later loops still run. The flag only
        // ever goes from false to true, so the result is the same either way.
        for(int i = 0; i < recommendCategoryList.size(); i++){
            if(recommendCategoryList.get(i).isBoolChoosed()){
                boolTapCategory = true;
                break;
            }
        }

        for(int i = 0; i < recommendCategoryList2.size(); i++){
            if(recommendCategoryList2.get(i).isBoolChoosed()){
                boolTapCategory = true;
                break;
            }
        }

        for(int i = 0; i < recommendCategoryList3.size(); i++){
            if(recommendCategoryList3.get(i).isBoolChoosed()){
                boolTapCategory = true;
                break;
            }
        }

        if(boolTapCategory){
            nextLayout.setBackgroundResource(R.drawable.border_radius_60px_green);
        }else{
            nextLayout.setBackgroundResource(R.drawable.border_radius_60px_white);
        }
    }
}
