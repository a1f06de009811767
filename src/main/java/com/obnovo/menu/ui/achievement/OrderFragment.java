/*
 * Shows two leaderboards for the signed-in Parse user, weekly and all-time, in two RecyclerViews,
 * and orderIndex decides which one is visible. On the first view creation, queryUserRank reads the
 * user's own ranks from UserLevelData and then starts two cloud functions. Their results fill
 * orderThisWeekList and orderAllTimeList, and each result ends with setOrderList refreshing the
 * visible tab. Tapping a tab header switches tabs, or, on the tab already shown, scrolls to the
 * user's row. Scrolling a list down shrinks the user header and lifts the content by 50dp,
 * scrolling back to the top restores it, and two shared flags keep these animations from
 * overlapping.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FontCache;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.makeramen.roundedimageview.RoundedImageView;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * State lives in public fields shared by view setup, the Parse callbacks and the scroll listeners;
 * the callbacks run after the network reply and write into the same lists the adapters display.
 */
public class OrderFragment extends Fragment {

    /**
     * Set in onAttach, before onCreateView runs, and used as the context for every font lookup,
     * Parse cloud call, image load and animation below.
     */
    public Context mContext;

    public RecyclerView thisWeekRecyclerView, allTimeRecyclerView;

    /**
     * Created once with the fragment and handed to the adapters, so the callbacks clear and refill
     * them in place and then let setOrderList call notifyDataSetChanged.
     */
    public LinkedList<AchievementOrder> orderThisWeekList = new LinkedList<>(), orderAllTimeList = new LinkedList<>();

    public OrderListRecyclerAdapter mThisWeekAdapter, mAllTimeAdapter;

    public TextView tvRankContent, tvCurrentRank, tvTotalRank;

    public RoundedImageView ivUserProfile;

    //0 = this week order , 1 = all order
    public int orderIndex = 0;

    /**
     * Set true when queryUserRank starts and reset to false by any failed query in the chain, so a
     * recreated view only re-queries after a failure.
     */
    public boolean boolQueryUserRank = false;

    public View totalRankIndexBar, currentRankIndexBar;

    /**
     * -1 marks a value not yet loaded; the two rank values are sent as cloud function parameters
     * only once they differ from -1.
     */
    public int thisWeekRank = -1, thisWeekBongo = -1, allTimeRank = -1, allTimeBongo = -1;

    /**
     * The two scroll flags make setOrderList auto-scroll to the user's row once per list, on the
     * first refresh that has data; boolQueryLastWeekRank selects the cached branch in
     * setUpRankContent.
     */
    public boolean boolFirstScrollThisWeek = false, boolFirstScrollAllTime = false, boolQueryLastWeekRank = false;

    /**
     * lastWeekRank stays 0 until UserLevelData supplies a positive value, and 0 shows the fallback
     * header text; bonuts is filled from the bongo column.
     */
    public int lastWeekRank = 0, bonuts = 0;

    /**
     * boolScaleAnimation is true while a header animation runs and blocks new ones; boolScaleDown
     * records whether the header is currently shrunk, so down and up animations alternate.
     */
    public boolean boolScaleAnimation = false, boolScaleDown = false;

    public FirebaseAnalytics mFirebaseAnalytics;

    public RelativeLayout currentRankLayout, totalRankLayout, orderContentLayout, userInfoLayout;

    /**
     * Kept as fields so the scroll listeners can ask each list for its first visible position.
     */
    public CustomLinearLayoutManager thisWeekLinearLayoutManager, allTimeLinearLayoutManager;

    /**
     * FontCache may return null here, in which case setOrderList uses the default typeface for the
     * selected tab label.
     */
    public Typeface tfNotoSansMedium;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_order, container, false);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        thisWeekRecyclerView = (RecyclerView) view.findViewById(R.id.this_week_recycler_view_order);
        allTimeRecyclerView = (RecyclerView) view.findViewById(R.id.all_time_recycler_view_order);

        tvRankContent = (TextView) view.findViewById(R.id.tv_order_content);
        tvCurrentRank = (TextView) view.findViewById(R.id.tv_current_rank);
        tvTotalRank = (TextView) view.findViewById(R.id.tv_total_rank);

        ivUserProfile = (RoundedImageView) view.findViewById(R.id.user_photo_img_order);

        currentRankLayout = (RelativeLayout) view.findViewById(R.id.layout_current_rank);
        totalRankLayout = (RelativeLayout) view.findViewById(R.id.layout_total_rank);

        userInfoLayout = (RelativeLayout) view.findViewById(R.id.user_info_layout);
        orderContentLayout = (RelativeLayout) view.findViewById(R.id.order_content_layout);
        currentRankIndexBar = view.findViewById(R.id.current_rank_index_bar);
        totalRankIndexBar = view.findViewById(R.id.total_rank_index_bar);

        tfNotoSansMedium = FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext);

        // Each list gets its own layout manager, since a RecyclerView cannot share one with
        // another list.
        thisWeekLinearLayoutManager = new CustomLinearLayoutManager(mContext);
        thisWeekLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        thisWeekRecyclerView.setLayoutManager(thisWeekLinearLayoutManager);

        mThisWeekAdapter = new OrderListRecyclerAdapter(mContext, orderThisWeekList, true);
        thisWeekRecyclerView.setAdapter(mThisWeekAdapter);

        allTimeLinearLayoutManager = new CustomLinearLayoutManager(mContext);
        allTimeLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        allTimeRecyclerView.setLayoutManager(allTimeLinearLayoutManager);

        mAllTimeAdapter = new OrderListRecyclerAdapter(mContext, orderAllTimeList, false);
        allTimeRecyclerView.setAdapter(mAllTimeAdapter);

        // Guards against repeating the rank query when onCreateView runs again for the same
        // instance; the chain queryUserRank, then queryThisWeekOrder and queryAllTimeOrder, then
        // setOrderList fills both lists.
        if (!boolQueryUserRank){
            queryUserRank();
        }

        totalRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the all-time tab a tap finds the signed-in user by object id and scrolls the
                // list to that row, and does nothing if the user is absent; on the weekly tab the
                // tap switches tabs, orderIndex going from 0 to 1 and setOrderList swapping
                // visibility.
                if (orderIndex >= 1){
                    //check if the user is in the list or not
                    int orderIndexInTheList = -1;

                    for (int i = 0 ; i < orderAllTimeList.size() ; i++){
                        if (orderAllTimeList.get(i).getStrObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
                            orderIndexInTheList = i;
                            break;
                        }
                    }
                    if (orderIndexInTheList != -1){
                        //current user is in the list
                        new StringBuilder().append("order index = ").append(orderIndexInTheList);
                        if (orderIndexInTheList != orderAllTimeList.size() - 1){
                            allTimeRecyclerView.scrollToPosition(orderIndexInTheList);
                        }else {
                            allTimeRecyclerView.scrollToPosition(orderIndexInTheList);
                        }
                    }
                }else {
                    if (getActivity() != null){
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "AchievementTotalRankingListView", null);
                    }

                    orderIndex++;
                    setOrderList(orderIndex);
                }
            }
        });

        // Mirror of the handler above for the weekly tab: a tap on the active tab scrolls to the
        // user's row, otherwise orderIndex goes from 1 to 0.
        currentRankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (orderIndex <= 0){
                    //check if the user is in the list or not
                    int orderIndexInTheList = -1;

                    for (int i = 0 ; i < orderThisWeekList.size() ; i++){
                        if (orderThisWeekList.get(i).getStrObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
                            orderIndexInTheList = i;
                            break;
                        }
                    }
                    if (orderIndexInTheList != -1){
                        //current user is in the list
                        new StringBuilder().append("order index = ").append(orderIndexInTheList);
                        if (orderIndexInTheList != orderThisWeekList.size() - 1){
                            thisWeekRecyclerView.scrollToPosition(orderIndexInTheList);
                        }else {
                            thisWeekRecyclerView.scrollToPosition(orderIndexInTheList);
                        }
                    }
                }else{
                    if (getActivity() != null){
                        mFirebaseAnalytics.setCurrentScreen(getActivity(), "AchievementWeeklyRankingListView", null);
                    }

                    orderIndex--;
                    setOrderList(orderIndex);
                }
            }
        });

        tvRankContent.setTypeface(FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext));

        // The avatar is loaded only when the user record has a profilePictureMedium file;
        // otherwise the image view keeps what the layout gives it.
        if (ParseUser.getCurrentUser().containsKey("profilePictureMedium")){
            String strProfilePicUrl = ParseUser.getCurrentUser().getParseFile("profilePictureMedium").getUrl();
            Glide.with(mContext)
                    .load(strProfilePicUrl)
                    .into(ivUserProfile);
        }

        // Runs on every view creation; setUpRankContent either reuses the cached rank or queries
        // it.
        setUpRankContent();

        // Uses the device's local calendar: from Monday 04:00 until the end of Monday (hour > 3)
        // one label is shown, at all other times the other; the same window sets
        // setBoolShowRankChange in both query callbacks.
        Calendar cal = Calendar.getInstance();
        int day = cal.get(Calendar.DAY_OF_WEEK);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if (day == Calendar.MONDAY && hour > 3){
            tvCurrentRank.setText("上週排名");
        }else {
            tvCurrentRank.setText("本週即時排名");
        }

        // Each tab header takes half the screen width in pixels, for example 540 px each on a 1080
        // px screen, so the two headers split the row evenly.
        RelativeLayout.LayoutParams currentLp = (RelativeLayout.LayoutParams) currentRankLayout.getLayoutParams();
        currentLp.width = getResources().getDisplayMetrics().widthPixels / 2;
        currentRankLayout.setLayoutParams(currentLp);

        RelativeLayout.LayoutParams totalLp = (RelativeLayout.LayoutParams) totalRankLayout.getLayoutParams();
        totalLp.width = getResources().getDisplayMetrics().widthPixels / 2;
        totalRankLayout.setLayoutParams(totalLp);

        // Any downward scroll (dy > 0) shrinks the header once; it is restored only on an upward
        // scroll while position 0 is the first visible item, so upward scrolls in mid-list leave
        // it shrunk. A dy of 0, which RecyclerView reports after a layout pass, falls into the
        // upward branch.
        thisWeekRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0){
                    //scroll down
                    if (!boolScaleAnimation && !boolScaleDown){
                        boolScaleAnimation = true;
                        boolScaleDown = true;
                        scaleDownUserInfo();
                    }
                }else if (dy <= 0){
                    //scroll up
                    if (thisWeekLinearLayoutManager.findFirstVisibleItemPosition() == 0){
                        if (!boolScaleAnimation && boolScaleDown){
                            boolScaleAnimation = true;
                            boolScaleDown = false;
                            scaleUpUserInfo();
                        }
                    }
                }
            }
        });

        // Same rule for the all-time list; both listeners share the two flags, so the header state
        // carries over when the tabs are switched.
        allTimeRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (dy > 0){
                    //scroll down
                    if (!boolScaleAnimation && !boolScaleDown){
                        boolScaleAnimation = true;
                        boolScaleDown = true;
                        scaleDownUserInfo();
                    }
                }else if (dy <= 0){
                    //scroll up
                    if (allTimeLinearLayoutManager.findFirstVisibleItemPosition() == 0){
                        if (!boolScaleAnimation && boolScaleDown){
                            boolScaleAnimation = true;
                            boolScaleDown = false;
                            scaleUpUserInfo();
                        }
                    }
                }
            }
        });

        return view;
    }

    /**
     * Fills tvRankContent with last week's rank: when boolQueryLastWeekRank is set the cached
     * lastWeekRank is used, otherwise lastWeekRank and bongo are fetched from the user's
     * UserLevelData row in the background.
     */
    public final void setUpRankContent(){
        if (boolQueryLastWeekRank){
            if (lastWeekRank > 0){
                tvRankContent.setText("上週排行 No." + lastWeekRank);
            }else{
                tvRankContent.setText("每週一會更新上週排名");
            }
        }else {
            ParseQuery<ParseObject> queryLastWeekRank = ParseQuery.getQuery("UserLevelData");
            queryLastWeekRank.whereEqualTo("user", ParseUser.getCurrentUser());
            queryLastWeekRank.selectKeys(Arrays.asList("lastWeekRank", "bongo"));
            queryLastWeekRank.getFirstInBackground(new GetCallback<ParseObject>() {
                @Override
                public void done(ParseObject object, ParseException e) {
                    // On a query error, including no matching row, the fields keep their values,
                    // so lastWeekRank stays 0 and the fallback text is shown.
                    if (e == null){
                        if (object.containsKey("lastWeekRank")){
                            lastWeekRank = object.getInt("lastWeekRank");
                        }
                        if (object.containsKey("bongo")){
                            bonuts = object.getInt("bongo");
                        }
                    }

                    // Any value of 0 or below counts as no rank; a value of 7 gives the label
                    // followed by No.7.
                    if (lastWeekRank > 0){
                        tvRankContent.setText("上週排行 No." + lastWeekRank);
                    }else{
                        tvRankContent.setText("每週一會更新上週排名");
                    }
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplies tab visibility and notifies the visible adapter on every resume, so rows that
        // arrived while paused are shown.
        setOrderList(orderIndex);
        // The analytics screen name follows the current tab, and a name for the fragment as a
        // whole is sent after it.
        if (orderIndex == 0){
            if (getActivity() != null){
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "AchievementWeeklyRankingListView", null);
            }
        }else if (orderIndex == 1){
            if (getActivity() != null){
                mFirebaseAnalytics.setCurrentScreen(getActivity(), "AchievementTotalRankingListView", null);
            }
        }
        if (getActivity() != null){
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "AchievementOrderFragment", null);
        }
    }

    /**
     * Each successful callback replaces the contents of orderThisWeekList. A failed call lowers
     * boolQueryUserRank so the next onCreateView queries again.
     */
    public final void queryThisWeekOrder(){
        // When thisWeekRank is still -1, params stays empty and the cloud function is called
        // without currentRank.
        Map<String, Object> params = new HashMap<>();

        if (thisWeekRank != -1){
            params.put("currentRank", thisWeekRank);
        }


        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_cloud_function_get_current_top10), params, new FunctionCallback<ArrayList<ParseObject>>() {
            @Override
            public void done(ArrayList<ParseObject> arrayList, ParseException e) {
                if (e == null){
                    new StringBuilder().append("order list size = ").append(arrayList.size());
                    // The list is cleared only on success, so a failed call leaves the previous
                    // rows on screen.
                    orderThisWeekList.clear();

                    // The time is read once per reply, so every row in this batch gets the same
                    // show-rank-change flag.
                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);

                    for (int i = 0; i < arrayList.size() ; i++){
                        // Rows without a user pointer are dropped, so the list can end up shorter
                        // than the reply.
                        if (arrayList.get(i).containsKey("user")){
                            String strObjectId = arrayList.get(i).getParseUser("user").getObjectId();

                            AchievementOrder order = new AchievementOrder();
                            order.setStrObjectId(strObjectId);

                            ParseObject userParseObj = arrayList.get(i).getParseUser("user");
                            if (userParseObj.containsKey("displayName")){
                                order.setStrName(userParseObj.getString("displayName"));
                            }
                            if (userParseObj.containsKey("profilePictureMedium")){
                                order.setStrUserPhotoUrl(userParseObj.getParseFile("profilePictureMedium").getUrl());
                            }

                            if (arrayList.get(i).containsKey("currentScore")){
                                order.setBonutsNum(arrayList.get(i).getInt("currentScore"));
                            }

                            if (arrayList.get(i).containsKey("currentRank")){
                                order.setOrder(arrayList.get(i).getInt("currentRank"));
                            }

                            if (day == Calendar.MONDAY && hour > 3){
                                order.setBoolShowRankChange(true);
                            }else{
                                order.setBoolShowRankChange(false);
                            }

                            // The trend needs both past ranks: rankDiff = lastWeekRank −
                            // theWeekBeforeLastWeekRank, so 5 − 8 = −3 (rank number fell) gives 2,
                            // 8 − 5 = 3 gives 0, and equal ranks give 1. Rows missing either field
                            // keep AchievementOrder's default.
                            if (arrayList.get(i).containsKey("theWeekBeforeLastWeekRank") && arrayList.get(i).containsKey("lastWeekRank")){
                                int lastWeekRank = arrayList.get(i).getInt("lastWeekRank");
                                int lastTheWeekBeforeLastWeekRank = arrayList.get(i).getInt("theWeekBeforeLastWeekRank");
                                int rankDiff = lastWeekRank - lastTheWeekBeforeLastWeekRank;
                                if (rankDiff > 0){
                                    order.setOrderChangeIndex(0);
                                }else if (rankDiff < 0){
                                    order.setOrderChangeIndex(2);
                                }else{
                                    order.setOrderChangeIndex(1);
                                }
                            }

                            orderThisWeekList.add(order);

                        }
                    }

                    // With more than 20 rows, a skip row is inserted where ranks jump. aliveRank
                    // is the rank at index 19, firstIndex the first row with that rank and
                    // lastIndex the first row with a higher rank, and gapless ranks would put
                    // aliveRank + (lastIndex − firstIndex) at lastIndex. Ranks 1..20 at indices
                    // 0..19 and 57 at index 20 give 21 ≠ 57, so a skip goes in at 20. With indices
                    // 18 and 19 both rank 19 and index 20 rank 21, 19 + 2 = 21, so nothing is
                    // inserted.
                    if (orderThisWeekList.size() > 20){
                        int aliveRank = orderThisWeekList.get(19).getOrder();
                        int firstIndexOfAliveRank = -1, lastIndexOfAliveRank = -1;

                        for (int i = 0; i < orderThisWeekList.size() ; i++){
                            if (aliveRank == orderThisWeekList.get(i).getOrder()){
                                firstIndexOfAliveRank = i;
                                break;
                            }
                        }

                        for (int i = 0 ; i < orderThisWeekList.size() ; i++){
                            if (orderThisWeekList.get(i).getOrder() > aliveRank){
                                lastIndexOfAliveRank = i;
                                break;
                            }
                        }

                        // lastIndex stays -1 when no row ranks above aliveRank, for example when
                        // every row after index 19 shares its rank, and then nothing is inserted.
                        if (firstIndexOfAliveRank != -1 && lastIndexOfAliveRank != -1){
                            int currentRankOfEndAliveRank = aliveRank + (lastIndexOfAliveRank - firstIndexOfAliveRank);
                            if (currentRankOfEndAliveRank != orderThisWeekList.get(lastIndexOfAliveRank).getOrder()){
                                AchievementOrder achievementOrder = new AchievementOrder();
                                achievementOrder.setBoolSkip(true);
                                orderThisWeekList.add(lastIndexOfAliveRank, achievementOrder);
                            }
                        }
                    }

                    // setOrderList notifies only the adapter of the visible tab; the other list is
                    // notified when its tab is selected.
                    setOrderList(orderIndex);
                }else {
                    // Lowering the flag lets a later onCreateView restart the whole query chain.
                    boolQueryUserRank = false;
                }
            }
        });
    }

    /**
     * Same flow as queryThisWeekOrder for the all-time board: sends allRank when known, rebuilds
     * orderAllTimeList from allScore and allRank, inserts the skip row, and refreshes; a failure
     * lowers boolQueryUserRank and keeps the old rows.
     */
    public final void queryAllTimeOrder(){
        Map<String, Object> params = new HashMap<>();

        if (allTimeRank != -1){
            params.put("allRank", allTimeRank);
        }


        ParseCloud.callFunctionInBackground(mContext.getString(R.string.parse_cloud_function_get_all_top10), params, new FunctionCallback<ArrayList<ParseObject>>() {
            @Override
            public void done(ArrayList<ParseObject> arrayList, ParseException e) {
                if (e == null){
                    new StringBuilder().append("order all time list size = ").append(arrayList.size());
                    orderAllTimeList.clear();

                    Calendar cal = Calendar.getInstance();
                    int day = cal.get(Calendar.DAY_OF_WEEK);
                    int hour = cal.get(Calendar.HOUR_OF_DAY);

                    for (int i = 0; i < arrayList.size() ; i++){
                        if (arrayList.get(i).containsKey("user")){
                            String strObjectId = arrayList.get(i).getParseUser("user").getObjectId();

                            AchievementOrder order = new AchievementOrder();
                            order.setStrObjectId(strObjectId);

                            ParseObject userParseObj = arrayList.get(i).getParseUser("user");
                            if (userParseObj.containsKey("displayName")){
                                order.setStrName(userParseObj.getString("displayName"));
                            }
                            if (userParseObj.containsKey("profilePictureMedium")){
                                order.setStrUserPhotoUrl(userParseObj.getParseFile("profilePictureMedium").getUrl());
                            }

                            if (arrayList.get(i).containsKey("allScore")){
                                order.setBonutsNum(arrayList.get(i).getInt("allScore"));
                            }

                            if (arrayList.get(i).containsKey("allRank")){
                                order.setOrder(arrayList.get(i).getInt("allRank"));
                            }

                            if (day == Calendar.MONDAY && hour > 3){
                                order.setBoolShowRankChange(true);
                            }else{
                                order.setBoolShowRankChange(false);
                            }

                            // Here the trend compares the current allRank with lastWeekTotalRank:
                            // 12 − 15 = −3 gives 2, 15 − 12 = 3 gives 0 and equal ranks give 1. A
                            // row with allRank but no lastWeekTotalRank also gets 2, and a row
                            // without allRank keeps the default.
                            if (arrayList.get(i).containsKey("allRank")){
                                if (arrayList.get(i).containsKey("lastWeekTotalRank")){
                                    int lastWeekRank = arrayList.get(i).getInt("lastWeekTotalRank");
                                    int newCurrentRank = arrayList.get(i).getInt("allRank");
                                    int rankDiff = newCurrentRank - lastWeekRank;
                                    if (rankDiff > 0){
                                        order.setOrderChangeIndex(0);
                                    }else if (rankDiff < 0){
                                        order.setOrderChangeIndex(2);
                                    }else{
                                        order.setOrderChangeIndex(1);
                                    }

                                }else {
                                    order.setOrderChangeIndex(2);
                                }
                            }

                            orderAllTimeList.add(order);

                        }
                    }

                    // Same skip-row rule as the weekly list, applied to allRank values.
                    if (orderAllTimeList.size() > 20){
                        int aliveRank = orderAllTimeList.get(19).getOrder();
                        int firstIndexOfAliveRank = -1, lastIndexOfAliveRank = -1;

                        for (int i = 0; i < orderAllTimeList.size() ; i++){
                            if (aliveRank == orderAllTimeList.get(i).getOrder()){
                                firstIndexOfAliveRank = i;
                                break;
                            }
                        }

                        for (int i = 0 ; i < orderAllTimeList.size() ; i++){
                            if (orderAllTimeList.get(i).getOrder() > aliveRank){
                                lastIndexOfAliveRank = i;
                                break;
                            }
                        }

                        if (firstIndexOfAliveRank != -1 && lastIndexOfAliveRank != -1){
                            int currentRankOfEndAliveRank = aliveRank + (lastIndexOfAliveRank - firstIndexOfAliveRank);
                            if (currentRankOfEndAliveRank != orderAllTimeList.get(lastIndexOfAliveRank).getOrder()){
                                AchievementOrder achievementOrder = new AchievementOrder();
                                achievementOrder.setBoolSkip(true);
                                orderAllTimeList.add(lastIndexOfAliveRank, achievementOrder);
                            }
                        }
                    }

                    setOrderList(orderIndex);
                }else {
                    boolQueryUserRank = false;
                }
            }
        });
    }


    /**
     * i selects the tab, 0 for weekly and 1 for all-time, and any other value changes nothing. The
     * chosen list and its index bar are shown and the other hidden, its label gets the medium
     * font, and its adapter is notified.
     */
    private void setOrderList(int i){
        int orderIndexInTheList = -1;
        if (i == 0){
            currentRankIndexBar.setVisibility(View.VISIBLE);
            totalRankIndexBar.setVisibility(View.GONE);
            tvTotalRank.setTypeface(Typeface.DEFAULT);
            if (tfNotoSansMedium != null){
                tvCurrentRank.setTypeface(tfNotoSansMedium);
            }else {
                tvCurrentRank.setTypeface(Typeface.DEFAULT);
            }
            thisWeekRecyclerView.setVisibility(View.VISIBLE);
            allTimeRecyclerView.setVisibility(View.GONE);
            mThisWeekAdapter.notifyDataSetChanged();

            // The auto-scroll happens once per list and only after data has arrived. The flag is
            // set before the search, so it does not retry if the user is absent. The target is the
            // row before the user's, except when the user is the last row.
            if (!boolFirstScrollThisWeek && orderThisWeekList.size() > 0){
                boolFirstScrollThisWeek = true;

                //check if the user is in the list or not
                orderIndexInTheList = -1;

                for (int j = 0 ; j < orderThisWeekList.size() ; j++){
                    if (orderThisWeekList.get(j).getStrObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
                        orderIndexInTheList = j;
                        break;
                    }
                }
                if (orderIndexInTheList != -1){
                    //current user is in the list
                    if (orderIndexInTheList != orderThisWeekList.size() - 1){
                        thisWeekRecyclerView.scrollToPosition(orderIndexInTheList - 1);
                    }else {
                        thisWeekRecyclerView.scrollToPosition(orderIndexInTheList);
                    }
                }

            }
        }else if (i == 1){
            currentRankIndexBar.setVisibility(View.GONE);
            totalRankIndexBar.setVisibility(View.VISIBLE);
            tvCurrentRank.setTypeface(Typeface.DEFAULT);
            if (tfNotoSansMedium != null){
                tvTotalRank.setTypeface(tfNotoSansMedium);
            }else {
                tvTotalRank.setTypeface(Typeface.DEFAULT);
            }
            thisWeekRecyclerView.setVisibility(View.GONE);
            allTimeRecyclerView.setVisibility(View.VISIBLE);
            mAllTimeAdapter.notifyDataSetChanged();

            // Same once-only auto-scroll for the all-time list.
            if (!boolFirstScrollAllTime && orderAllTimeList.size() > 0){
                boolFirstScrollAllTime = true;

                //check if the user is in the list or not
                orderIndexInTheList = -1;

                for (int j = 0 ; j < orderAllTimeList.size() ; j++){
                    if (orderAllTimeList.get(j).getStrObjectId().equals(ParseUser.getCurrentUser().getObjectId())){
                        orderIndexInTheList = j;
                        break;
                    }
                }
                if (orderIndexInTheList != -1){
                    //current user is in the list
                    if (orderIndexInTheList != orderAllTimeList.size() - 1){
                        allTimeRecyclerView.scrollToPosition(orderIndexInTheList - 1);
                    }else {
                        allTimeRecyclerView.scrollToPosition(orderIndexInTheList);
                    }
                }
            }
        }
    }

    /**
     * Starts the load chain by reading the user's ranks and scores. The two leaderboard calls need
     * these ranks as parameters, so they start only from this reply. Keys missing from the row
     * leave their fields at -1.
     */
    public final void queryUserRank(){
        boolQueryUserRank = true;

        ParseQuery<ParseObject> queryUserRank = ParseQuery.getQuery("UserLevelData");
        queryUserRank.whereEqualTo("user", ParseUser.getCurrentUser());
        queryUserRank.selectKeys(Arrays.asList("allRank", "currentRank", "allScore", "currentScore"));
        queryUserRank.getFirstInBackground(new GetCallback<ParseObject>() {
            @Override
            public void done(ParseObject object, ParseException e) {
                if (e == null){
                    if (object.containsKey("allRank")){
                        allTimeRank = object.getInt("allRank");
                    }
                    if (object.containsKey("currentRank")){
                        thisWeekRank = object.getInt("currentRank");
                    }
                    if (object.containsKey("allScore")){
                        allTimeBongo = object.getInt("allScore");
                    }
                    if (object.containsKey("currentScore")){
                        thisWeekBongo = object.getInt("currentScore");
                    }

                    // Both calls run concurrently and each calls setOrderList when it finishes, in
                    // whichever order the replies arrive.
                    queryThisWeekOrder();
                    queryAllTimeOrder();
                }else {
                    boolQueryUserRank = false;
                }
            }
        });
    }

    /**
     * Runs two 500 ms animations together: the scale_down resource on userInfoLayout, kept after
     * it ends by setFillAfter, and a custom one moving orderContentLayout's top margin from 0 to
     * −50dp. Only the first one's end clears boolScaleAnimation.
     */
    public final void scaleDownUserInfo(){
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_down);
        animation.setDuration(500);
        animation.setFillAfter(true);
        userInfoLayout.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boolScaleAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // 50dp converted to pixels for this screen, for example 100 px at a density of 2.0.
        final int marginHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());

        Animation linearAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                // Changing the real margin and requesting layout moves the content's bounds, not
                // just its drawing, matching willChangeBounds returning true; with 100 px at
                // interpolatedTime 0.5 the margin is −50.
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) orderContentLayout.getLayoutParams();
                int y = 0 - (int)(marginHeight * interpolatedTime);
                lp.topMargin = y;
                orderContentLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // Same duration as the header scale, so both finish together.
        linearAnimation.setDuration(500);
        orderContentLayout.startAnimation(linearAnimation);
        linearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Reverse of scaleDownUserInfo: scale_up on the header and the margin moving from −50dp back
     * to 0; its end clears boolScaleAnimation so the next downward scroll can shrink the header
     * again.
     */
    public final void scaleUpUserInfo(){
        Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.scale_up);
        animation.setDuration(500);
        animation.setFillAfter(true);
        userInfoLayout.startAnimation(animation);

        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                boolScaleAnimation = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        final int marginHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());


        Animation linearAnimation = new Animation() {
            @Override
            public void applyTransformation(float interpolatedTime, Transformation transformation) {
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) orderContentLayout.getLayoutParams();
                // Margin = −marginHeight + marginHeight × t; with 100 px, t = 0 gives −100, t =
                // 0.5 gives −50 and t = 1 gives 0.
                int y = 0 - marginHeight + (int)(marginHeight * interpolatedTime);
                lp.topMargin = y;
                orderContentLayout.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // 500 ms again, matching the header animation.
        linearAnimation.setDuration(500);
        orderContentLayout.startAnimation(linearAnimation);
        linearAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

    }
}
