/*
 * Shows the user's bonuts total, a banner for their newest score entry and a list of mission
 * categories, all loaded from Parse. onCreateView binds the views and starts one background load
 * per data set, skipping any load whose flag says it already finished. Each callback fills its own
 * list, sets its flag and calls orderMissionList, which rebuilds missionShowList for the adapter.
 * onResume separately fetches the latest score entry into strLatestBonuts, and once all five load
 * flags are true, setLatestBonuts fills the banner and animates it on its first call only. The
 * upgrade and special loads also meet in updateSpecialMission, which runs from whichever of the
 * two finishes second.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment whose public fields hold all loaded state, so the data outlives the view across
 * onCreateView calls; CommentTitleCallback reads missionUpgradeList and calls orderMissionList
 * directly.
 */
public class BonutsFragment extends Fragment {

    /**
     * UserLevelData row kept by queryUpgradeMission; updateSpecialMission reads its
     * CategoryCountsObject and does nothing while this is null.
     */
    public ParseObject userLevelDataObject;
    public TextView tvBonutsNum, tvGetBonuts, tvNewBonuts;
    public RecyclerView recyclerView;
    public RelativeLayout getBonutsLayout;
    public NormalMissionCategoryRecyclerAdapter mAdapter;
    public CustomLinearLayoutManager linearLayoutManager;
    /**
     * The flat list given to the adapter in onCreateView; orderMissionList clears and refills this
     * same object instead of assigning a new one, then notifies the adapter.
     */
    public LinkedList<Mission> missionShowList = new LinkedList<Mission>();

    /**
     * Per-category item lists, each filled by its own load callback; orderMissionList copies them
     * into the child list of the matching header Mission.
     */
    public LinkedList<Mission> missionDailyList = new LinkedList<Mission>();
    public LinkedList<Mission> missionUpgradeList = new LinkedList<Mission>();
    public LinkedList<Mission> missionSpecialList = new LinkedList<Mission>();
    public LinkedList<Mission> missionNewbieList = new LinkedList<Mission>();
    /**
     * Category header items (setBoolTitle(true)); each load callback assigns a fresh header
     * instance before filling it.
     */
    public Mission missionDailyTitle = new Mission();
    public Mission missionUpgradeTitle = new Mission();
    /**
     * One Mission per upgrade track, rebuilt by queryUpgradeMission; its LevelTable callbacks
     * write descriptions into whatever instance these fields hold when the reply arrives.
     */
    public Mission missionCheckIn = new Mission();
    public Mission missionBookmark = new Mission();
    public Mission missionFollow = new Mission();
    public Mission missionComment = new Mission();
    public Mission missionLike = new Mission();
    public Mission missionSpecialTitle = new Mission();
    public Mission missionNewbieTitle = new Mission();
    /**
     * Top header placed first in every ordering; it is only marked with setBoolTotalTitle(true)
     * and is never replaced.
     */
    public Mission missionCategoryTitle = new Mission();

    /**
     * Total shown in tvBonutsNum, kept so a rebuilt view can show it without querying again.
     */
    public int bonutsNum = 0;

    /**
     * Load flags checked by onCreateView and by the banner trigger in orderMissionList.
     * boolQueryLatestBonuts is set by onResume's callback even after an error; the others are set
     * only on success, so a failed load is retried by the next onCreateView.
     */
    public boolean boolQueryBonutsNum = false;
    public boolean boolQueryDailyMission = false;
    public boolean boolQueryUpgradeMission = false;
    public boolean boolQuerySpecialMission = false;
    public boolean boolQueryLatestBonuts = false;
    public boolean boolQueryNewbieMission = false;

    /**
     * Raw counts from UserLevelData, used as each upgrade mission's done count; a field absent
     * from the row leaves the last loaded value in place.
     */
    public int commentNum = 0, checkInNum = 0, bookmarkNum = 0, followNum = 0, likeNum = 0;

    public Context mContext;
    public FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Points of the newest score entry, shown as "+N" in tvNewBonuts; updated only when that entry
     * has both type and points.
     */
    public int newBonutsNum = 0;

    /**
     * Banner sentence built in onResume; it is empty when the newest entry is missing, lacks
     * fields or fails to load.
     */
    public String strLatestBonuts = "";

    /**
     * Upgrade track that just levelled up, using the same strings as the upgrade missions' types
     * so setLatestBonuts can match them; cleared at each onResume.
     */
    public String strUpgradeLevelUpType = "";

    /**
     * Set by the first setLatestBonuts call so the scroll, hint and animations run once per
     * fragment instance; later calls only refresh the text and margin.
     */
    public boolean boolFirstResume = false;


    /**
     * Set when any special record has promotion true and never reset; it moves the special
     * category forward in orderMissionList.
     */
    public boolean boolPromoteAchievementSpecialMission = false;


    /**
     * Keeps the context used for string lookups, preferences and Parse callbacks; every other
     * method relies on this having run first.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;

    }

    /**
     * Binds views and the adapter, then for each data set either reuses loaded results or starts
     * its load. Several branches may call orderMissionList in turn; each call rebuilds the whole
     * list, so repeated calls redo the same work.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.layout_bonuts_fragment, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
        tvBonutsNum = (TextView) v.findViewById(R.id.bonuts_fragment_bonuts_num);
        recyclerView = (RecyclerView)v.findViewById(R.id.bonuts_fragment_recyclerview);
        getBonutsLayout = (RelativeLayout)v.findViewById(R.id.achivement_new_rewards_layout);

        tvGetBonuts = (TextView)v.findViewById(R.id.bonuts_get_new_bonuts);
        tvNewBonuts = (TextView)v.findViewById(R.id.bonuts_fragment_new_bonuts);

        linearLayoutManager = new CustomLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        // The adapter receives missionShowList while it is still empty; it fills as callbacks
        // arrive.
        mAdapter = new NormalMissionCategoryRecyclerAdapter(mContext, missionShowList);
        recyclerView.setAdapter(mAdapter);

        tvGetBonuts.setTypeface(FontCache.get( mContext.getString(R.string.font_name_regular), mContext));
        tvNewBonuts.setTypeface(FontCache.get( mContext.getString(R.string.font_name_regular), mContext));

        // A cached total is shown at once; otherwise queryBonutsNum sets the text when its reply
        // succeeds.
        if (boolQueryBonutsNum) {
            tvBonutsNum.setText(bonutsNum + "");
        } else {
            queryBonutsNum();
        }

        // Each finished category only needs a rebuild, since its list is still held in the fields.
        if (boolQueryDailyMission) {
            orderMissionList();
        } else {
            queryDailyMission();
        }

        if (boolQueryUpgradeMission) {
            orderMissionList();
        } else {
            queryUpgradeMission();
        }

        if (boolQuerySpecialMission) {
            orderMissionList();
        } else {
            querySpecialMission();
        }

        if (boolQueryNewbieMission) {
            orderMissionList();
        } else {
            queryNewbieMission();
        }

        // A tap sets the banner's bottom margin to minus its own height; the change is posted so
        // getHeight is read on a later pass of the view's message queue.
        getBonutsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBonutsLayout.post(new Runnable() {
                    @Override
                    public void run() {
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBonutsLayout.getLayoutParams();
                        params.bottomMargin = 0 - getBonutsLayout.getHeight();
                        getBonutsLayout.setLayoutParams(params);
                    }
                });
            }
        });

        return v;
    }

    /**
     * Runs on every resume: fetches the newest score entry for the banner text, then refreshes
     * newbie missions if any are still listed.
     */
    @Override
    public void onResume() {
        super.onResume();

        // getActivity is null once the fragment is detached, in which case screen tracking is
        // skipped.
        if (this.getActivity() != null) {
            mFirebaseAnalytics.setCurrentScreen(this.getActivity(), "AchievementBongoFragment", null /* class override */);
        }

        // Cleared first so a level-up found on an earlier resume is not matched again when the
        // newest entry has another type.
        strUpgradeLevelUpType = "";

        // Newest UserScores row for this user that is not flagged as transferred; the badge
        // pointer is included and only the needed keys are selected, so badgeScore entries can
        // read the badge name without another fetch.
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserScores");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.whereNotEqualTo("isTransferredScore", true);
        query.orderByDescending("updatedAt");
        query.include("badge");
        query.selectKeys(Arrays.asList("points", "type", "badge"+"."+"achieveDisplayname", "level"));
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {

                    // Each known type picks a string resource and appends the points; e.g. type
                    // bookmarkScore with points 5 gives that resource's text followed by 5.
                    if (object.containsKey("type") && object.containsKey("points")) {
                        String type = object.getString("type");
                        int points = object.getInt("points");
                        newBonutsNum = points;
                        if (type.equals("likeScore")) {
                            strLatestBonuts = mContext.getString(R.string.edit_5star_new_bonuts) + points;
                        } else if (type.equals("bookmarkScore")) {
                            strLatestBonuts = mContext.getString(R.string.edit_bookmark_new_bonuts) + points;
                        } else if (type.equals("postMeal")) {
                            strLatestBonuts = mContext.getString(R.string.post_meal_new_bonuts) + points;
                        } else if (type.equals("dailyMission")) {
                            strLatestBonuts = mContext.getString(R.string.daily_mission_new_bonuts) + points;
                        } else if (type.equals("BookmarkedAndPostAtTheSameRestaurant")) {
                            strLatestBonuts = mContext.getString(R.string.checkin_and_bookmark_new_bonuts) + points;
                        } else if (type.equals("newbieMission")) {
                            strLatestBonuts = mContext.getString(R.string.newbie_mission_new_bonuts) + points;
                        } else if (type.equals("commentLevelUp")) {
                            strUpgradeLevelUpType = "upgradeComment";
                            strLatestBonuts = mContext.getString(R.string.upgrade_comment_part_one) + object.getInt("level") + mContext.getString(R.string.upgrade_level_mark) + AppPreferencesHelper.getPrefStrUpgradeCommentTitle() + mContext.getString(R.string.upgrade_comment_contain) + points;
                        } else if (type.equals("bookmarkLevelUp")) {
                            strUpgradeLevelUpType = "upgradeBookmark";
                            strLatestBonuts = mContext.getString(R.string.upgrade_comment_part_one) + object.getInt("level") + mContext.getString(R.string.upgrade_level_mark) + AppPreferencesHelper.getPrefStrUpgradeBookmarkTitle() + mContext.getString(R.string.upgrade_comment_contain) + points;
                        } else if (type.equals("followLevelUp")) {
                            strUpgradeLevelUpType = "upgradeFollow";
                            strLatestBonuts = mContext.getString(R.string.upgrade_comment_part_one) + object.getInt("level") + mContext.getString(R.string.upgrade_level_mark) + AppPreferencesHelper.getPrefStrUpgradeFollowTitle() + mContext.getString(R.string.upgrade_comment_contain) + points;
                        } else if (type.equals("likeLevelUp")) {
                            strUpgradeLevelUpType = "upgradeLike";
                            strLatestBonuts = mContext.getString(R.string.upgrade_comment_part_one) + object.getInt("level") + mContext.getString(R.string.upgrade_level_mark) + AppPreferencesHelper.getPrefStrUpgradeLikeTitle() + mContext.getString(R.string.upgrade_comment_contain) + points;
                        } else if (type.equals("checkinLevelUp")) {
                            strUpgradeLevelUpType = "upgradeCheckIn";
                            strLatestBonuts = mContext.getString(R.string.upgrade_comment_part_one) + object.getInt("level") + mContext.getString(R.string.upgrade_level_mark) + AppPreferencesHelper.getPrefStrUpgradeCheckInTitle() + mContext.getString(R.string.upgrade_comment_contain) + points;
                        } else if (type.equals("followFacebookFriend")) {
                            strLatestBonuts = mContext.getString(R.string.daily_mission_find_new_friend) + points;
                        } else if (type.equals("badgeScore")) {

                            // A badgeScore entry without a badge or without its display name gives
                            // empty text rather than a partial sentence.
                            if (object.containsKey("badge")) {
                                ParseObject badgeObject = object.getParseObject("badge");
                                if (badgeObject.containsKey("achieveDisplayname")) {
                                    strLatestBonuts = mContext.getString(R.string.gain_badge) + badgeObject.getString("achieveDisplayname") + mContext.getString(R.string.contain) + points;
                                } else {
                                    strLatestBonuts = "";
                                }
                            } else {
                                strLatestBonuts = "";
                            }

                        } else if (type.equals("weeklyTop10")) {
                            strLatestBonuts = mContext.getString(R.string.rank_top_10_user) + points;
                        } else {
                            strLatestBonuts = "+" + points;
                        }

                    } else {
                        strLatestBonuts = "";
                    }

                } else {
                    strLatestBonuts = "";
                }
                // Marked done even after a failure, so a failed fetch does not hold back the
                // banner; the banner then shows only the unit and total parts.
                boolQueryLatestBonuts = true;
                // Only three flags are checked here; if any is still false, orderMissionList shows
                // the banner later once all five flags are true.
                if (boolQueryUpgradeMission && boolQuerySpecialMission && boolQueryDailyMission) {
                    setLatestBonuts(strLatestBonuts);
                }
            }
        });

        // Newbie progress can change between resumes, so it is re-fetched here rather than only in
        // onCreateView.
        updateNewbieMission();
    }

    /**
     * Fills both banner views, sets the banner's offset from the measured text height and, on the
     * first call only, plays its show-then-hide animations. It is called from onResume's callback
     * and from every orderMissionList run after all loads finish, so it can run many times.
     */
    private void setLatestBonuts(String str) {
        tvNewBonuts.setText("+" + newBonutsNum);
        tvGetBonuts.setText(str+mContext.getString(R.string.bonuts_unit));


        // Three-character span: the middle character, index 1 to 2, is drawn as the icon through
        // an ImageSpan, while the white colour spans all three.
        Spannable spanTitle= new SpannableString(" 個 ");
        spanTitle.setSpan(new ForegroundColorSpan(Color.argb(255,255,255,255)), 0, spanTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_level_10_bongo_card);
        // An ImageSpan draws with the drawable's bounds, so they are set to its intrinsic size
        // first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
        spanTitle.setSpan(imageSpan, 1, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGetBonuts.append(spanTitle);


        tvGetBonuts.append(mContext.getString(R.string.for_total_bonuts));
        // Measures the text at screen width minus 48dp (AT_MOST) with unlimited height, giving the
        // wrapped text height before the view is laid out.
        int width = mContext.getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, mContext.getResources().getDisplayMetrics());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvGetBonuts.measure(widthSpec, heightSpec);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBonutsLayout.getLayoutParams();
        // Bottom margin = -(text height + 31dp); e.g. at density 3 with 120px of measured text,
        // 31dp is 93px and the margin becomes -213px.
        params.bottomMargin = 0 - tvGetBonuts.getMeasuredHeight() - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31f, mContext.getResources().getDisplayMetrics());
        getBonutsLayout.setLayoutParams(params);

        if (!boolFirstResume) { //only show the new bonuts banner once
            boolFirstResume = true;
            // A comment level-up qualifies only while the show-new-bonuts preference is still
            // true, and that preference is cleared just below; the bookmark, follow, like and
            // check-in level-ups qualify on every first call.
            if ((AppPreferencesHelper.getPrefBoolShowNewBonuts() && strUpgradeLevelUpType.equals("upgradeComment"))||
                    (strUpgradeLevelUpType.equals("upgradeBookmark")||strUpgradeLevelUpType.equals("upgradeFollow")||strUpgradeLevelUpType.equals("upgradeLike")||strUpgradeLevelUpType.equals("upgradeCheckIn")))
            {
                AppPreferencesHelper.setPrefBoolShowNewBonuts(false);

                // Finds the upgrade header by comparing titles with the upgrade_mission string,
                // which queryUpgradeMission gives that header; idx stays -1 when the category is
                // not listed, and then no scroll happens.
                int idx = -1;
                for (int i = 0; i<missionShowList.size();i++) {
                    if (missionShowList.get(i).getStrTitle().equals(mContext.getString(R.string.upgrade_mission))) {
                        idx = i;
                        break;
                    }
                }

                if (idx >= 0 && idx <missionShowList.size()) {
                    recyclerView.scrollToPosition(idx);
                }

                // Flags each upgrade item whose type equals the level-up type, e.g.
                // upgradeBookmark, so the adapter can show its hint.
                for (int i = 0; i<missionUpgradeList.size();i++) {
                    if (missionUpgradeList.get(i).getStrType().equals(strUpgradeLevelUpType)) {
                        missionUpgradeList.get(i).setBoolShowLevelUpTypeHint(true);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }


            // The banner animates on the first call whatever the condition above decided, even
            // when the banner text is empty.
            getBonutsLayout.setVisibility(View.VISIBLE);
            // Slide in for 500ms, hold 4500ms, slide out for 500ms, then hide: about 5.5s in
            // total; setFillAfter keeps each end position between steps.
            final Animation hideBottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_up_anim);
            hideBottomAnim.setFillAfter(true);
            hideBottomAnim.setDuration(500);
            getBonutsLayout.startAnimation(hideBottomAnim);
            hideBottomAnim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // 4500ms is how long the banner stays in place before sliding out.
                    getBonutsLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            recyclerView.scrollBy(0,0);

                            final Animation showBottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_down_anim);
                            showBottomAnim.setFillAfter(true);
                            showBottomAnim.setDuration(500);
                            getBonutsLayout.startAnimation(showBottomAnim);
                            showBottomAnim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The same preference is also cleared by the fade sequence
                                    // below, which ends sooner (about 3.5s against 5.5s).
                                    AppPreferencesHelper.setPrefBoolReceiveDailyMissionBonuts(false);
                                    getBonutsLayout.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            getBonutsLayout.setVisibility(View.GONE);
                                        }
                                    });

                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    }, 4500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

            // Fade in 500ms, hold 2500ms, fade out 500ms, then hide: about 3.5s in total.
            tvNewBonuts.setVisibility(View.VISIBLE);
            final AlphaAnimation getNewBonuts = new AlphaAnimation(0.0f, 1.0f);
            getNewBonuts.setFillAfter(true);
            getNewBonuts.setDuration(500);
            tvNewBonuts.startAnimation(getNewBonuts);

            getNewBonuts.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    tvNewBonuts.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final AlphaAnimation getNewBonuts = new AlphaAnimation(1.0f, 0.0f);
                            getNewBonuts.setFillAfter(true);
                            getNewBonuts.setDuration(500);
                            tvNewBonuts.startAnimation(getNewBonuts);

                            getNewBonuts.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    AppPreferencesHelper.setPrefBoolReceiveDailyMissionBonuts(false);
                                    tvNewBonuts.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            tvNewBonuts.setVisibility(View.GONE);
                                        }
                                    });
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                        }
                    },2500);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }

    }

    /**
     * Reads only the bongo field of the user's UserLevelData row; a missing field shows 0, and on
     * error the text is left unchanged and the flag stays false.
     */
    public final void queryBonutsNum() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserLevelData");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.selectKeys(Collections.singletonList("bongo"));
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {
                    bonutsNum = 0;
                    if (object.containsKey("bongo")) {
                        bonutsNum = object.getInt("bongo");
                    }
                    boolQueryBonutsNum = true;
                    tvBonutsNum.setText(bonutsNum + "");
                }
            }
        });
    }



    /**
     * Calls the cloud function named by parse_get_day_mission and reads two lists of ParseObjects
     * from its reply map: dailyMissions and completeMissions. It builds one daily Mission per
     * record, applies the done counts, marks finished missions, and marks the header complete when
     * every mission is finished.
     */
    public final void queryDailyMission() {
        HashMap<String, String> params = new HashMap<String, String>();
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_get_day_mission), params, new FunctionCallback<HashMap<String,Object>>() {
            @Override
            public void done(HashMap<String, Object> dataListMap, ParseException e) {
                if (e == null) {

                    ArrayList<ParseObject> mList = (ArrayList<ParseObject>)dataListMap.get("dailyMissions");


                    missionDailyTitle = new Mission();
                    missionDailyTitle.setBoolTitle(true);
                    missionDailyTitle.setBoolCategoryNewbie(false);
                    missionDailyTitle.setStrTitle(mContext.getString(R.string.normal_mission));

                    // Records without type are dropped, since type is the key used to match
                    // completion records below.
                    for (int i = 0; i < mList.size(); i++) {
                        if (mList.get(i).containsKey("type")) {
                            Mission mission = new Mission();
                            mission.setStrType(mList.get(i).getString("type"));
                            mission.setStrCategory("daily");

                            if (mList.get(i).containsKey("count")) {
                                mission.setRequireCount(mList.get(i).getInt("count"));
                            }

                            if (mList.get(i).containsKey("name")) {
                                mission.setStrTitle(mList.get(i).getString("name"));
                            }

                            if (mList.get(i).containsKey("description")) {
                                mission.setStrDescription(mList.get(i).getString("description"));
                            }

                            missionDailyList.add(mission);
                        }
                    }

                    boolQueryDailyMission = true;

                    // completeMissions records are matched to daily missions by type; each needs
                    // type and count.
                    ArrayList<ParseObject> mCompleteMissionList = (ArrayList<ParseObject>)dataListMap.get("completeMissions");

                    // For each completion record, every daily mission of the same type takes its
                    // count; a later record with the same type overwrites an earlier one.
                    for (int i = 0 ; i < mCompleteMissionList.size() ; i++) {
                        for (int j = 0 ; j < missionDailyList.size() ; j++) {
                            if (!missionDailyList.get(j).isBoolTitle()) {
                                if (mCompleteMissionList.get(i).getString("type").equals(missionDailyList.get(j).getStrType())) {
                                    missionDailyList.get(j).setCompleteCount(mCompleteMissionList.get(i).getInt("count"));
                                }
                            }
                        }
                    }

                    // A mission is finished when its done count reaches its required count; e.g.
                    // required 3 with done 3 is finished, done 2 is not.
                    for (int i = 0 ; i < missionDailyList.size() ; i++) {
                        if (missionDailyList.get(i).getCompleteCount() >= missionDailyList.get(i).getRequireCount()) {
                            missionDailyList.get(i).setBoolComplete(true);
                        }
                    }

                    int count = 0;
                    for (int i = 0 ; i < missionDailyList.size() ; i++) {
                        if (missionDailyList.get(i).isBoolComplete()) {
                            count++;
                        }
                    }

                    // With no daily missions, count 0 equals size 0, so the header is still marked
                    // complete, which moves the daily category to the end in orderMissionList.
                    if (count == missionDailyList.size()) {
                        missionDailyTitle.setBoolComplete(true);
                    }

                    orderMissionList();

                }
            }
        });
    }

    /**
     * Loads the full UserLevelData row and turns it into five upgrade missions in a fixed order:
     * check-in, bookmark, follow, comment, like. Each gets its stored count as progress, its Left
     * field as required count, its level and title, and a description from the preference cache or
     * from LevelTable.
     */
    public final void queryUpgradeMission() {
        ParseQuery<ParseObject> query = ParseQuery.getQuery("UserLevelData");
        query.whereEqualTo("user", ParseUser.getCurrentUser());
        query.getFirstInBackground(new GetCallback<ParseObject>() {
            public void done(ParseObject object, ParseException e) {
                if (e == null) {

                    // Kept so updateSpecialMission can read the category counts from the same row.
                    userLevelDataObject = object;

                    if (object.containsKey("commentCount")) {
                        commentNum = object.getInt("commentCount");
                    }
                    if (object.containsKey("checkinCount")) {
                        checkInNum = object.getInt("checkinCount");
                    }
                    if (object.containsKey("likeCount")) {
                        likeNum = object.getInt("likeCount");
                    }
                    if (object.containsKey("followCount")) {
                        followNum = object.getInt("followCount");
                    }
                    if (object.containsKey("bookmarkCount")) {
                        bookmarkNum = object.getInt("bookmarkCount");
                    }

                    missionUpgradeTitle = new Mission();
                    missionUpgradeTitle.setBoolTitle(true);
                    missionUpgradeTitle.setBoolCategoryNewbie(false);
                    missionUpgradeTitle.setStrTitle(mContext.getString(R.string.upgrade_mission));

                    missionCheckIn = new Mission();
                    missionCheckIn.setStrType("upgradeCheckIn");
                    missionCheckIn.setCompleteCount(checkInNum);
                    missionCheckIn.setStrCategory("upgrade");

                    // The required count is the Left field as stored; when absent it keeps
                    // Mission's default.
                    if (object.containsKey("checkinLeft")) {
                        missionCheckIn.setRequireCount(object.getInt("checkinLeft"));
                    }

                    if (object.containsKey("checkinLevel")) {
                        missionCheckIn.setLevel(object.getInt("checkinLevel"));
                    }

                    if (object.containsKey("checkinTitle")) {
                        String checkInTitle = object.getString("checkinTitle");
                        missionCheckIn.setStrTitle(checkInTitle);

                        // Cache hit: the stored description is reused when the cached title equals
                        // the current title, so no LevelTable query is made.
                        if (AppPreferencesHelper.getPrefStrUpgradeCheckInTitle().equals(checkInTitle)) {
                            missionCheckIn.setStrDescription(AppPreferencesHelper.getPrefStrUpgradeCheckInContent());
                        } else {

                            // Cache miss: looks the title up in LevelTable, stores title and
                            // description in preferences, sets the description on the mission held
                            // in missionCheckIn and refreshes the adapter. If the reply fails or
                            // has no description, nothing changes.
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
                            query.whereEqualTo("title" , checkInTitle);
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    if (e == null) {
                                        if (object.containsKey("description")) {
                                            AppPreferencesHelper.setPrefStrUpgradeCheckInTitle(object.getString("title"));
                                            AppPreferencesHelper.setPrefStrUpgradeCheckInContent(object.getString("description"));

                                            missionCheckIn.setStrDescription(object.getString("description"));
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    // The latest-title flag is copied as stored for the adapter to use.
                    if (object.containsKey("latestCheckinTitle")) {
                        missionCheckIn.setBoolLatestTitle(object.getBoolean("latestCheckinTitle"));
                    }

                    // The order of these adds sets the on-screen order of the five upgrade items.
                    missionUpgradeList.add(missionCheckIn);

                    missionBookmark = new Mission();
                    missionBookmark.setStrType("upgradeBookmark");
                    missionBookmark.setCompleteCount(bookmarkNum);
                    missionBookmark.setStrCategory("upgrade");

                    if (object.containsKey("bookmarkLeft")) {
                        missionBookmark.setRequireCount(object.getInt("bookmarkLeft"));
                    }

                    if (object.containsKey("bookmarkLevel")) {
                        missionBookmark.setLevel(object.getInt("bookmarkLevel"));
                    }

                    if (object.containsKey("bookmarkTitle")) {
                        String bookmarkTitle = object.getString("bookmarkTitle");
                        missionBookmark.setStrTitle(bookmarkTitle);

                        // Same cache-or-LevelTable step as check-in, with the bookmark preference
                        // keys; that cached title is also the one onResume embeds in a
                        // bookmarkLevelUp banner.
                        if (AppPreferencesHelper.getPrefStrUpgradeBookmarkTitle().equals(bookmarkTitle)) {
                            missionBookmark.setStrDescription(AppPreferencesHelper.getPrefStrUpgradeBookmarkContent());
                        } else {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
                            query.whereEqualTo("title" , bookmarkTitle);
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    if (e == null) {
                                        if (object.containsKey("description")) {
                                            AppPreferencesHelper.setPrefStrUpgradeBookmarkTitle(object.getString("title"));
                                            AppPreferencesHelper.setPrefStrUpgradeBookmarkContent(object.getString("description"));

                                            missionBookmark.setStrDescription(object.getString("description"));
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    if (object.containsKey("latestBookmarkTitle")) {
                        missionBookmark.setBoolLatestTitle(object.getBoolean("latestBookmarkTitle"));
                    }

                    missionUpgradeList.add(missionBookmark);

                    missionFollow = new Mission();
                    missionFollow.setStrType("upgradeFollow");
                    missionFollow.setCompleteCount(followNum);
                    missionFollow.setStrCategory("upgrade");

                    if (object.containsKey("followLeft")) {
                        missionFollow.setRequireCount(object.getInt("followLeft"));
                    }

                    if (object.containsKey("followLevel")) {
                        missionFollow.setLevel(object.getInt("followLevel"));
                    }

                    if (object.containsKey("followTitle")) {
                        String followTitle = object.getString("followTitle");
                        missionFollow.setStrTitle(followTitle);

                        if (AppPreferencesHelper.getPrefStrUpgradeFollowTitle().equals(followTitle)) {
                            missionFollow.setStrDescription(AppPreferencesHelper.getPrefStrUpgradeFollowContent());
                        } else {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
                            query.whereEqualTo("title" , followTitle);
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    if (e == null) {
                                        if (object.containsKey("description")) {
                                            AppPreferencesHelper.setPrefStrUpgradeFollowTitle(object.getString("title"));
                                            AppPreferencesHelper.setPrefStrUpgradeFollowContent(object.getString("description"));

                                            missionFollow.setStrDescription(object.getString("description"));
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    if (object.containsKey("latestFollowTitle")) {
                        missionFollow.setBoolLatestTitle(object.getBoolean("latestFollowTitle"));
                    }

                    missionUpgradeList.add(missionFollow);

                    missionComment = new Mission();
                    missionComment.setStrType("upgradeComment");
                    missionComment.setCompleteCount(commentNum);
                    missionComment.setStrCategory("upgrade");

                    if (object.containsKey("commentLeft")) {
                        missionComment.setRequireCount(object.getInt("commentLeft"));
                    }

                    if (object.containsKey("commentLevel")) {
                        missionComment.setLevel(object.getInt("commentLevel"));
                    }

                    if (object.containsKey("commentTitle")) {
                        String commentTitle = object.getString("commentTitle");
                        missionComment.setStrTitle(commentTitle);

                        // The comment title cached here is the one onResume embeds in a
                        // commentLevelUp banner.
                        if (AppPreferencesHelper.getPrefStrUpgradeCommentTitle().equals(commentTitle)) {
                            missionComment.setStrDescription(AppPreferencesHelper.getPrefStrUpgradeCommentContent());
                        } else {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
                            query.whereEqualTo("title",commentTitle);
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    if (e == null) {
                                        if (object.containsKey("description")) {
                                            AppPreferencesHelper.setPrefStrUpgradeCommentTitle(object.getString("title"));
                                            AppPreferencesHelper.setPrefStrUpgradeCommentContent(object.getString("description"));

                                            missionComment.setStrDescription(object.getString("description"));
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    if (object.containsKey("latestCommentTitle")) {
                        missionComment.setBoolLatestTitle(object.getBoolean("latestCommentTitle"));
                    }

                    missionUpgradeList.add(missionComment);

                    missionLike = new Mission();
                    missionLike.setStrType("upgradeLike");
                    missionLike.setCompleteCount(likeNum);
                    missionLike.setStrCategory("upgrade");

                    if (object.containsKey("likeLeft")) {
                        missionLike.setRequireCount(object.getInt("likeLeft"));
                    }

                    if (object.containsKey("likeLevel")) {
                        missionLike.setLevel(object.getInt("likeLevel"));
                    }

                    if (object.containsKey("likeTitle")) {
                        String likeTitle = object.getString("likeTitle");
                        missionLike.setStrTitle(likeTitle);

                        if (AppPreferencesHelper.getPrefStrUpgradeLikeTitle().equals(likeTitle)) {
                            missionLike.setStrDescription(AppPreferencesHelper.getPrefStrUpgradeLikeContent());
                        } else {
                            ParseQuery<ParseObject> query = ParseQuery.getQuery("LevelTable");
                            query.whereEqualTo("title" , likeTitle);
                            query.getFirstInBackground(new GetCallback<ParseObject>() {
                                @Override
                                public void done(ParseObject object, ParseException e) {
                                    if (e == null) {
                                        if (object.containsKey("description")) {
                                            AppPreferencesHelper.setPrefStrUpgradeLikeTitle(object.getString("title"));
                                            AppPreferencesHelper.setPrefStrUpgradeLikeContent(object.getString("description"));

                                            missionLike.setStrDescription(object.getString("description"));
                                            mAdapter.notifyDataSetChanged();
                                        }
                                    }
                                }
                            });
                        }
                    }

                    if (object.containsKey("latestLikeTitle")) {
                        missionLike.setBoolLatestTitle(object.getBoolean("latestLikeTitle"));
                    }

                    missionUpgradeList.add(missionLike);

                    // Set before the cross-check so that, whichever of this and
                    // querySpecialMission finishes second, updateSpecialMission runs with both the
                    // row and the special list present.
                    boolQueryUpgradeMission = true;

                    if (boolQuerySpecialMission) {
                        updateSpecialMission();
                    }

                    orderMissionList();
                }
            }
        });
    }

    /**
     * An error leaves boolQuerySpecialMission false. The special category is then omitted, and
     * both banner triggers, which require this flag, never fire. An empty list sets the flag, but
     * orderMissionList still omits the empty category.
     */
    public final void querySpecialMission() {
        // The reply is a list of achievement records, each turned into one special Mission; fields
        // absent from a record stay at Mission's defaults.
        HashMap<String, String> params = new HashMap<String, String>();
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_get_user_achievements), params, new FunctionCallback<ArrayList<ParseObject>>() {
            @Override
            public void done(ArrayList<ParseObject> mList, ParseException e) {
                if (e == null) {

                    missionSpecialTitle = new Mission();
                    missionSpecialTitle.setBoolTitle(true);
                    missionSpecialTitle.setBoolCategoryNewbie(false);
                    missionSpecialTitle.setStrTitle(mContext.getString(R.string.special_mission));

                    for (int i = 0; i < mList.size(); i++) {

                        Mission missionItem = new Mission();
                        missionItem.setStrCategory("special");

                        if (mList.get(i).containsKey("achieveName")) {
                            missionItem.setStrType(mList.get(i).getString("achieveName"));
                        }

                        if (mList.get(i).containsKey("achieveDisplayname")) {
                            missionItem.setStrTitle(mList.get(i).getString("achieveDisplayname"));
                        }

                        if (mList.get(i).containsKey("missionDescription")) {
                            missionItem.setStrDescription(mList.get(i).getString("missionDescription"));
                        }

                        // Check-in records measure progress against the current user's pinCount.
                        if (mList.get(i).containsKey("checkinCount")) {
                            missionItem.setRequireCount(mList.get(i).getInt("checkinCount"));
                            missionItem.setCompleteCount(ParseUser.getCurrentUser().getInt("pinCount"));
                        }

                        // Checked after checkinCount, so a record with both fields uses levelCount
                        // as its required count.
                        if (mList.get(i).containsKey("levelCount")) {
                            missionItem.setRequireCount(mList.get(i).getInt("levelCount"));
                        }

                        // categoryID links the mission to a key in UserLevelData's
                        // CategoryCountsObject, read by updateSpecialMission.
                        if (mList.get(i).containsKey("categoryID")) {
                            missionItem.setCategoryID(mList.get(i).getInt("categoryID"));
                        }

                        // One promoted record is enough to promote the whole special category.
                        if (mList.get(i).containsKey("promotion")) {
                            if (mList.get(i).getBoolean("promotion")) {
                                boolPromoteAchievementSpecialMission = true;
                            }
                        }

                        if (mList.get(i).containsKey("action")) {
                            missionItem.setStrAction(mList.get(i).getString("action"));
                        }
                        if (mList.get(i).containsKey("actionUnit")) {
                            missionItem.setStrActionUnit(mList.get(i).getString("actionUnit"));
                        }
                        if (mList.get(i).containsKey("remain")) {
                            missionItem.setStrRemain(mList.get(i).getString("remain"));
                        }
                        if (mList.get(i).containsKey("listIcon")) {
                            missionItem.setStrIconUrl(mList.get(i).getParseFile("listIcon").getUrl());
                        }
                        if (mList.get(i).containsKey("popUpShowBadge")) {
                            missionItem.setBoolPopUpShowBadge(mList.get(i).getBoolean("popUpShowBadge"));
                        }
                        if (mList.get(i).containsKey("missionType")) {
                            missionItem.setMissionType(mList.get(i).getInt("missionType"));
                        }
                        if (mList.get(i).containsKey("missionImage")) {
                            missionItem.setStrBadgeUrl(mList.get(i).getParseFile("missionImage").getUrl());
                        }
                        // Dish missions keep a separate pair of counts; the done count is filled
                        // later from the user's photos, and only when the record also has
                        // dishStartDate.
                        if (mList.get(i).containsKey("dishCount")) {
                            missionItem.setSpecialRequireCount(mList.get(i).getInt("dishCount"));
                            if (mList.get(i).containsKey("dishStartDate")) {

                                // Up to 10000 of this user's Photo rows created at or after
                                // dishStartDate, reading only the dish and price strings.
                                ParseQuery<ParseObject> query = ParseQuery.getQuery("Photo");
                                query.whereEqualTo("user", ParseUser.getCurrentUser());
                                query.setLimit(10000);
                                query.selectKeys(Arrays.asList("photoDish", "photoPrice"));
                                query.whereGreaterThanOrEqualTo("createdAt",mList.get(i).getDate("dishStartDate"));
                                query.findInBackground(new FindCallback<ParseObject>() {
                                    @Override
                                    public void done(List<ParseObject> photoList, ParseException e) {
                                        if (e == null) {
                                            int totalDishInCome = 0 ;
                                            for (int i = 0 ; i < photoList.size() ; i++) {
                                                if (photoList.get(i).containsKey("photoDish") && photoList.get(i).containsKey("photoPrice")) {
                                                    String eachPhotoDisk = photoList.get(i).getString("photoDish");
                                                    String eachPhotoPrice = photoList.get(i).getString("photoPrice");
                                                    // photoDish and photoPrice are slash-separated lists
                                                    // aligned by position; a dish counts when both it
                                                    // and the price at the same index are non-empty.
                                                    // E.g. dish "Soup/Rice/" and price "80/" split into
                                                    // [Soup, Rice] and [80], since split drops trailing
                                                    // empty strings, so only Soup counts and the total
                                                    // is 1.
                                                    String[] arrayPhotoDish = eachPhotoDisk.split("/");
                                                    String[] arrayPhotoPrice = eachPhotoPrice.split("/");


                                                    for (int j = 0 ; j < arrayPhotoDish.length ; j++) {
                                                        if ((arrayPhotoDish[j].length() > 0)) {
                                                            // The index check covers price lists shorter than
                                                            // dish lists.
                                                            if (j < arrayPhotoPrice.length && (arrayPhotoPrice[j].length() > 0)) {
                                                                totalDishInCome++;
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // Writes into the item already added to
                                            // missionSpecialList, then rebuilds so the new count
                                            // shows; this reply can arrive after the outer
                                            // callback has finished.
                                            missionItem.setSpecialCompleteCount(totalDishInCome);
                                            boolQuerySpecialMission = true;

                                            orderMissionList();
                                        }
                                    }
                                });
                            }
                        }

                        missionSpecialList.add(missionItem);
                    }

                    boolQuerySpecialMission = true;
                    // Mirror of the check in queryUpgradeMission, so category counts are applied
                    // once both loads are in.
                    if (boolQueryUpgradeMission) {
                        updateSpecialMission();
                    }

                    orderMissionList();
                }
            }
        });
    }


    /**
     * First load of newbie missions through the parse_get_newbie_mission_list cloud function; the
     * flag is set after handleNewbieMission so the rebuild sees the new list.
     */
    public final void queryNewbieMission() {
        HashMap<String, String> params = new HashMap<String, String>();
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_get_newbie_mission_list), params, new FunctionCallback<HashMap<String,Object>>() {
            @Override
            public void done(HashMap<String, Object> mHashmapMission, ParseException e) {
                if (e == null) {
                    handleNewbieMission(mHashmapMission);
                    boolQueryNewbieMission = true;
                    orderMissionList();
                }
            }
        });
    }

    /**
     * Rebuilds missionShowList from scratch: the total header first, then newbie when loaded and
     * non-empty, then the other three categories in an order set by two switches. Promotion moves
     * special right after newbie; a complete daily header moves daily to the end. The results are:
     * promoted and complete gives special, upgrade, daily; promoted and open gives special, daily,
     * upgrade; plain and complete gives upgrade, special, daily; plain and open gives daily,
     * upgrade, special.
     */
    public final void orderMissionList() {

        if (boolPromoteAchievementSpecialMission) {
            if (missionDailyTitle.isBoolComplete()) {
                missionShowList.clear();

                missionCategoryTitle.setBoolTotalTitle(true);
                missionShowList.add(missionCategoryTitle);

                if (boolQueryNewbieMission) {
                    if (missionNewbieList.size() > 0) {
                        // Each header's child list is cleared before refilling, so repeated
                        // rebuilds do not duplicate its items.
                        missionNewbieTitle.getMissionList().clear();
                        missionNewbieTitle.addMissionList(missionNewbieList);
                        missionShowList.add(missionNewbieTitle);
                    }
                }

                // Special is listed only when loaded and non-empty; daily and upgrade are listed
                // whenever loaded, even with no items.
                if (boolQuerySpecialMission && missionSpecialList.size() > 0) {
                    missionSpecialTitle.getMissionList().clear();
                    missionSpecialTitle.addMissionList(missionSpecialList);
                    missionShowList.add(missionSpecialTitle);
                }

                if (boolQueryUpgradeMission) {
                    missionUpgradeTitle.getMissionList().clear();
                    missionUpgradeTitle.addMissionList(missionUpgradeList);
                    missionShowList.add(missionUpgradeTitle);
                }

                if (boolQueryDailyMission) {
                    missionDailyTitle.getMissionList().clear();
                    missionDailyTitle.addMissionList(missionDailyList);
                    missionShowList.add(missionDailyTitle);
                }


                mAdapter.notifyDataSetChanged();
            } else {
                missionShowList.clear();

                missionCategoryTitle.setBoolTotalTitle(true);
                missionShowList.add(missionCategoryTitle);

                if (boolQueryNewbieMission) {
                    if (missionNewbieList.size() > 0) {
                        missionNewbieTitle.getMissionList().clear();
                        missionNewbieTitle.addMissionList(missionNewbieList);
                        missionShowList.add(missionNewbieTitle);
                    }
                }

                if (boolQuerySpecialMission && missionSpecialList.size() > 0) {
                    missionSpecialTitle.getMissionList().clear();
                    missionSpecialTitle.addMissionList(missionSpecialList);
                    missionShowList.add(missionSpecialTitle);
                }

                if (boolQueryDailyMission) {
                    missionDailyTitle.getMissionList().clear();
                    missionDailyTitle.addMissionList(missionDailyList);
                    missionShowList.add(missionDailyTitle);
                }

                if (boolQueryUpgradeMission) {
                    missionUpgradeTitle.getMissionList().clear();
                    missionUpgradeTitle.addMissionList(missionUpgradeList);
                    missionShowList.add(missionUpgradeTitle);
                }
                mAdapter.notifyDataSetChanged();
            }
        } else {
            if (missionDailyTitle.isBoolComplete()) {
                missionShowList.clear();

                missionCategoryTitle.setBoolTotalTitle(true);
                missionShowList.add(missionCategoryTitle);

                if (boolQueryNewbieMission) {
                    if (missionNewbieList.size() > 0) {
                        missionNewbieTitle.getMissionList().clear();
                        missionNewbieTitle.addMissionList(missionNewbieList);
                        missionShowList.add(missionNewbieTitle);
                    }
                }

                if (boolQueryUpgradeMission) {
                    missionUpgradeTitle.getMissionList().clear();
                    missionUpgradeTitle.addMissionList(missionUpgradeList);
                    missionShowList.add(missionUpgradeTitle);
                }

                if (boolQuerySpecialMission && missionSpecialList.size() > 0) {
                    missionSpecialTitle.getMissionList().clear();
                    missionSpecialTitle.addMissionList(missionSpecialList);
                    missionShowList.add(missionSpecialTitle);
                }

                if (boolQueryDailyMission) {
                    missionDailyTitle.getMissionList().clear();
                    missionDailyTitle.addMissionList(missionDailyList);
                    missionShowList.add(missionDailyTitle);
                }


                mAdapter.notifyDataSetChanged();
            } else {
                missionShowList.clear();

                missionCategoryTitle.setBoolTotalTitle(true);
                missionShowList.add(missionCategoryTitle);

                if (boolQueryNewbieMission) {
                    if (missionNewbieList.size() > 0) {
                        missionNewbieTitle.getMissionList().clear();
                        missionNewbieTitle.addMissionList(missionNewbieList);
                        missionShowList.add(missionNewbieTitle);
                    }
                }

                if (boolQueryDailyMission) {
                    missionDailyTitle.getMissionList().clear();
                    missionDailyTitle.addMissionList(missionDailyList);
                    missionShowList.add(missionDailyTitle);
                }

                if (boolQueryUpgradeMission) {
                    missionUpgradeTitle.getMissionList().clear();
                    missionUpgradeTitle.addMissionList(missionUpgradeList);
                    missionShowList.add(missionUpgradeTitle);
                }

                if (boolQuerySpecialMission && missionSpecialList.size() > 0) {
                    missionSpecialTitle.getMissionList().clear();
                    missionSpecialTitle.addMissionList(missionSpecialList);
                    missionShowList.add(missionSpecialTitle);
                }
                mAdapter.notifyDataSetChanged();
            }
        }


        // The banner needs every load, including the latest-score fetch; because this runs after
        // each later callback too, setLatestBonuts is called again on every rebuild from then on.
        if (boolQueryDailyMission && boolQuerySpecialMission && boolQueryUpgradeMission && boolQueryLatestBonuts && boolQueryNewbieMission) {
            setLatestBonuts(strLatestBonuts);
        }
    }

    /**
     * Lets other classes refresh the adapter after changing mission items in place.
     */
    public void listNotifyDataSetChange() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows a title-upgrade message with the given title in quotes, using the same measurement and
     * slide sequence as setLatestBonuts but without the preference updates, the new-bonuts fade or
     * the once-only guard, so each call plays it again.
     */
    public void showUpgradeTitleHint(String title) {
        tvGetBonuts.setText("頭銜升級，恭喜成為\""+title+"\"");
        int width = mContext.getResources().getDisplayMetrics().widthPixels - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, mContext.getResources().getDisplayMetrics());
        int widthSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvGetBonuts.measure(widthSpec, heightSpec);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getBonutsLayout.getLayoutParams();
        params.bottomMargin = 0 - tvGetBonuts.getMeasuredHeight() - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 31f, mContext.getResources().getDisplayMetrics());
        getBonutsLayout.setLayoutParams(params);

        getBonutsLayout.setVisibility(View.VISIBLE);
        // Same 500ms slide in, 4500ms hold and 500ms slide out as the banner in setLatestBonuts.
        final Animation hideBottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_up_anim);
        hideBottomAnim.setFillAfter(true);
        hideBottomAnim.setDuration(500);
        getBonutsLayout.startAnimation(hideBottomAnim);
        hideBottomAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getBonutsLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        final Animation showBottomAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_down_anim);
                        showBottomAnim.setFillAfter(true);
                        showBottomAnim.setDuration(500);
                        getBonutsLayout.startAnimation(showBottomAnim);
                        showBottomAnim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                getBonutsLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getBonutsLayout.setVisibility(View.GONE);
                                    }
                                });

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });

                        recyclerView.scrollBy(0,0);
                    }
                }, 4500);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Re-fetches newbie missions on each resume and rebuilds the list. Because handleNewbieMission
     * empties the list once every item is complete, refreshing stops after that.
     */
    public void updateNewbieMission() {
        //only refresh while newbie missions are still listed
        if (missionNewbieList.size() > 0) {
            HashMap<String, String> params = new HashMap<String, String>();
            ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_get_newbie_mission_list), params, new FunctionCallback<HashMap<String,Object>>() {
                @Override
                public void done(HashMap<String, Object> mHashmapMission, ParseException e) {
                    if (e == null) {
                        // boolQueryNewbieMission is left as the first load set it.
                        handleNewbieMission(mHashmapMission);

                        orderMissionList();
                    }
                }
            });
        }
    }

    /**
     * Replaces the newbie header and list from the reply's newbieMissions entry, a list of maps;
     * items without type are skipped. When every item is complete the list is emptied, which hides
     * the category and stops updateNewbieMission. An empty reply also leaves the list empty, since
     * boolAllComplete starts true.
     */
    public final void handleNewbieMission(HashMap<String,Object> mHashmapMission) {
        missionNewbieTitle = new Mission();
        missionNewbieTitle.setBoolTitle(true);
        missionNewbieTitle.setBoolCategoryNewbie(true);
        // The newbie header reuses the special_mission string; setBoolCategoryNewbie(true) is what
        // sets it apart.
        missionNewbieTitle.setStrTitle(mContext.getString(R.string.special_mission));

        missionNewbieList.clear();
        ArrayList<HashMap<String ,Object>> mList = (ArrayList<HashMap<String ,Object>>)mHashmapMission.get("newbieMissions");
        for (int i = 0 ; i < mList.size() ; i++) {
            if (mList.get(i).containsKey("type")) {
                Mission mission = new Mission();
                mission.setStrCategory("newbie");
                mission.setStrType((String)mList.get(i).get("type"));


                if (mList.get(i).containsKey("name")) {
                    mission.setStrTitle((String)mList.get(i).get("name"));
                }

                if (mList.get(i).containsKey("description")) {
                    mission.setStrDescription((String)mList.get(i).get("description"));
                }

                if (mList.get(i).containsKey("complete")) {
                    // The value is cast to Boolean; items without complete keep Mission's default.
                    mission.setBoolComplete((Boolean)mList.get(i).get("complete"));
                }
                missionNewbieList.add(mission);
            }
        }

        boolean boolAllComplete = true;
        for (int i = 0 ; i < missionNewbieList.size() ; i++) {
            if (!missionNewbieList.get(i).isBoolComplete()) {
                boolAllComplete = false;
                break;
            }
        }


        if (boolAllComplete) {
            missionNewbieList.clear();
        }
    }


    /**
     * Copies per-category counts from UserLevelData's CategoryCountsObject into the special
     * missions' done counts, keyed by categoryID as a string; e.g. categoryID 7 reads key "7".
     * Missions with id -1 or with no matching key keep their count.
     */
    public final void updateSpecialMission() {

        if (userLevelDataObject != null && userLevelDataObject.containsKey("CategoryCountsObject")) {
            try {
                JSONObject categoryObjects = userLevelDataObject.getJSONObject("CategoryCountsObject");

                for (int i = 0 ; i < missionSpecialList.size() ; i++) {

                    int tempCategoryID = missionSpecialList.get(i).getCategoryID();

                    if (tempCategoryID != -1 && categoryObjects.has(String.valueOf(tempCategoryID))) {
                        // A JSONException here ends the loop, leaving later missions unchanged
                        // while earlier updates stay.
                        missionSpecialList.get(i).setCompleteCount(categoryObjects.getInt(String.valueOf(tempCategoryID)));
                    }
                }


            } catch (JSONException e) {}
        }
    }

}
