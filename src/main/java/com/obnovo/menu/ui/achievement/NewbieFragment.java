/*
 * Shows newbie missions from the newbieMissionList cloud function in a two-column grid, and lights
 * up a finish button once every shown mission is complete. onCreateView builds the grid over
 * missionShowList and calls queryMission only when missionList is empty. On each resume,
 * updateNewbieMission re-fetches completion counts, but only once missionList holds missions. Both
 * callbacks rebuild missionShowList from missionList, merge the two menu mission types into one
 * card (missionMENU), recompute boolFinishNewbie, repaint the button and refresh the grid. A tap
 * while boolFinishNewbie is true calls unlockAchievement and navigates through the host activity.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FunctionCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public class NewbieFragment extends Fragment {
    public Context mContext;
    /**
     * True only when missionShowList is non-empty and every entry in it is complete; the click
     * handler and setFinishButtonStatus both read it.
     */
    public boolean boolFinishNewbie = false;
    /**
     * Every server mission that has a type, in server order; it lives on the fragment, so a
     * recreated view reuses it instead of querying again.
     */
    public LinkedList<Mission> missionList = new LinkedList<>();
    /**
     * The adapter is built with this list object, so both callbacks refill it in place with clear
     * and add rather than assigning a new list.
     */
    public LinkedList<Mission> missionShowList = new LinkedList<>();
    /**
     * The merged card for menutaiwan and menunews; it is the same object as the first such mission
     * in missionList, so changes to it also change that entry.
     */
    public Mission missionMENU = new Mission();

    public NewbieMissionListRecyclerAdapter mAdapter;
    public GridLayoutManager gridLayoutManager;
    public RecyclerView recyclerView;
    public TextView tvFinishNewbie;
    public FirebaseAnalytics mFirebaseAnalytics;

    public NewbieFragment() {
        //Empty Constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This context is later cast to UserAchievementActivity in the click handler, so the host
        // must be that activity.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(2131558667, container, false);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        tvFinishNewbie = view.findViewById(2131362406);

        recyclerView = (RecyclerView) view.findViewById(2131363089);
        // Two columns scrolling vertically.
        gridLayoutManager = new GridLayoutManager(mContext,2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The list is empty until a query callback fills it.
        mAdapter = new NewbieMissionListRecyclerAdapter(mContext,missionShowList);
        recyclerView.setAdapter(mAdapter);
        // Paints the dimmed state at first, because boolFinishNewbie starts false; on a recreated
        // view it reflects the last computed value.
        setFinishButtonStatus();

        tvFinishNewbie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(boolFinishNewbie){
                    // Turning off clickability stops a second tap from repeating the event log and
                    // the unlock call.
                    tvFinishNewbie.setClickable(false);
                    AppEventsLogger logger = AppEventsLogger.newLogger(mContext);
                    logger.logEvent("complete_newbie_mission");
                    HashMap<String, Object> params = new HashMap<String, Object>();

                    // The call has empty params and no callback, so its result or failure is never
                    // observed and navigation goes ahead at once.
                    ParseCloud.callFunctionInBackground("unlockAchievement", params);
                    // Throws ClassCastException if the host activity is not
                    // UserAchievementActivity.
                    UserAchievementActivity mUserAchievementActivity = (UserAchievementActivity) mContext;
                    mUserAchievementActivity.navToBonutsPage();
                }else {
                    MenuUtils.toast(mContext,"您尚未完成任務");
                }
            }
        });

        TextView tvTitle = (TextView) view.findViewById(2131363788);
        tvFinishNewbie.setTypeface(FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext));
        tvTitle.setTypeface(FontCache.get(mContext.getString(R.string.font_noto_sans_medium), mContext));

        // A recreated view with missions already loaded only redraws from the cached lists;
        // otherwise the first fetch runs.
        if(missionList.size() > 0){
            mAdapter.notifyDataSetChanged();
        }else {
            queryMission();
        }

        return view;
    }

    /**
     * Appends each typed mission from newbieMissions to missionList, then applies completion
     * counts and rebuilds the displayed list; only onCreateView calls it, and only while
     * missionList is empty.
     */
    public final void queryMission(){
        final HashMap<String, Object> params = new HashMap<String, Object>();

        ParseCloud.callFunctionInBackground("newbieMissionList", params, new FunctionCallback<HashMap<String, Object>>() {
            public void done(HashMap<String, Object> result, ParseException e) {
                // On error nothing changes: the lists, flag and button keep their previous state.
                if(e == null){
                    ArrayList<ParseObject> missionArrayList = (ArrayList<ParseObject>) result.get("newbieMissions");
                    for(int i = 0; i < missionArrayList.size(); i++){
                        // Entries without a type are skipped, since type is the key for matching
                        // counts and for grouping menu missions.
                        if(missionArrayList.get(i).containsKey("type")) {
                            Mission insertMission = new Mission();
                            insertMission.setStrType(missionArrayList.get(i).getString("type"));
                            if(missionArrayList.get(i).containsKey("count")){
                                insertMission.setRequireCount(missionArrayList.get(i).getInt("count"));
                            }
                            if(missionArrayList.get(i).containsKey("name")){
                                insertMission.setStrTitle(missionArrayList.get(i).getString("name"));
                            }
                            if(missionArrayList.get(i).containsKey("description")){
                                insertMission.setStrDescription(missionArrayList.get(i).getString("description"));
                            }
                            missionList.add(insertMission);
                        }
                    }

                    // Counts are matched by type; if several entries share a type, the last match
                    // overwrites the earlier ones.
                    ArrayList<ParseObject> completeMission = (ArrayList<ParseObject>) result.get("completeMissions");
                    for(int i = 0; i < completeMission.size(); i++){
                        for(int j = 0; j < missionList.size(); j++){
                            if((completeMission.get(i)).getString("type").equals(missionList.get(j).getStrType())){
                                missionList.get(j).setCompleteCount((completeMission.get(i)).getInt("count"));
                            }
                        }
                    }

                    for(int j = 0; j < missionList.size(); j++){
                        // For example, a required count of 3 with 3 done marks the mission
                        // complete; this loop only ever sets the flag to true.
                        if(missionList.get(j).getCompleteCount() >= missionList.get(j).getRequireCount()){
                            missionList.get(j).setBoolComplete(true);
                        }
                    }

                    missionShowList.clear();
                    // This fresh Mission is replaced as soon as a menu type is found; if none is
                    // found, it stays outside every list.
                    missionMENU = new Mission();
                    // The first menutaiwan or menunews mission becomes the card, with its required
                    // count forced to 1; each later one adds its count to it. For example, counts
                    // 0 and 2 give the card 2 ≥ 1, so it is complete. With only one of the two
                    // types present, its flag stays as the previous loop set it against its server
                    // count.
                    boolean menu = false;
                    for(int i = 0; i <  missionList.size(); i++){
                        if(missionList.get(i).getStrType().equals("menutaiwan") ||
                                missionList.get(i).getStrType().equals("menunews")){
                            if(menu){
                                missionMENU.setCompleteCount(missionList.get(i).getCompleteCount() + missionMENU.getCompleteCount());
                                if(missionMENU.getCompleteCount() >= missionMENU.getRequireCount()){
                                    missionMENU.setBoolComplete(true);
                                }else {
                                    missionMENU.setBoolComplete(false);
                                }
                            }else {
                                menu = true;
                                missionMENU = missionList.get(i);
                                missionMENU.setRequireCount(1);
                                missionShowList.add(missionMENU);
                            }
                        }else {
                            missionShowList.add(missionList.get(i));
                        }
                    }

                    boolean finishNewbie = false;
                    // The flag stays false for an empty list, and the loop stops at the first
                    // incomplete mission, so a single unfinished card keeps finishNewbie false.
                    if(missionShowList.size() > 0){
                        for(int l = 0; l < missionShowList.size(); l++){
                            if(missionShowList.get(l).isBoolComplete()){
                                finishNewbie = true;
                            }else {
                                finishNewbie = false;
                                break;
                            }
                        }
                    }

                    boolFinishNewbie = finishNewbie;
                    setFinishButtonStatus();
                    mAdapter.notifyDataSetChanged();
                }
            }
        });

    }

    public void onResume() {
        super.onResume();
        // The screen name is reported only while the fragment is attached to an activity.
        if (null != getActivity()) {
            mFirebaseAnalytics.setCurrentScreen(getActivity(),"AchievementNewbieFragment", null);
        }

        updateNewbieMission();
    }

    /**
     * Re-fetches the same cloud function but uses only completeMissions. It does nothing until
     * queryMission has filled missionList, so the first resume after a fresh view leaves loading
     * to queryMission.
     */
    public void updateNewbieMission(){
        if(missionList.size() > 0){
            final HashMap<String, Object> params = new HashMap<String, Object>();

            ParseCloud.callFunctionInBackground("newbieMissionList", params, new FunctionCallback<HashMap<String, Object>>() {
                public void done(HashMap<String, Object> result, ParseException e) {
                    if(e == null){
                        for(int j = 0; j < missionList.size(); j++){
                            // Counts are reset to 0 so that a mission missing from
                            // completeMissions drops back to zero instead of keeping a stale
                            // value.
                            missionList.get(j).setCompleteCount(0);
                        }
                        ArrayList<ParseObject> completeMission = (ArrayList<ParseObject>) result.get("completeMissions");
                        for(int i = 0; i < completeMission.size(); i++){
                            for(int j = 0; j < missionList.size(); j++){
                                if((completeMission.get(i)).getString("type").equals(missionList.get(j).getStrType())){
                                    missionList.get(j).setCompleteCount((completeMission.get(i)).getInt("count"));
                                }
                            }
                        }

                        // Completion flags set true in an earlier pass stay true, because this
                        // loop only sets them.
                        for(int j = 0; j < missionList.size(); j++){
                            if(missionList.get(j).getCompleteCount() >= missionList.get(j).getRequireCount()){
                                missionList.get(j).setBoolComplete(true);
                                Log.d("MENU", "newbie complete = " + missionList.get(j).getStrType());
                            }
                        }

                        missionShowList.clear();
                        missionMENU = new Mission();
                        boolean menu = false;
                        // missionMENU is again the first menu mission in missionList, whose
                        // required count is already 1; its count was reset above and is merged
                        // again here.
                        for(int i = 0; i <  missionList.size(); i++){
                            if(missionList.get(i).getStrType().equals("menutaiwan") ||
                                    missionList.get(i).getStrType().equals("menunews")){
                                if(menu){
                                    missionMENU.setCompleteCount(missionList.get(i).getCompleteCount() + missionMENU.getCompleteCount());
                                    if(missionMENU.getCompleteCount() >= missionMENU.getRequireCount()){
                                        missionMENU.setBoolComplete(true);
                                    }else {
                                        missionMENU.setBoolComplete(false);
                                    }
                                }else {
                                    menu = true;
                                    missionMENU = missionList.get(i);
                                    missionMENU.setRequireCount(1);
                                    missionShowList.add(missionMENU);
                                }
                            }else {
                                missionShowList.add(missionList.get(i));
                            }
                        }

                        boolean finishNewbie = false;

                        if(missionShowList.size() > 0){
                            for(int l = 0; l < missionShowList.size(); l++){
                                if(missionShowList.get(l).isBoolComplete()){
                                    finishNewbie = true;
                                }else {
                                    finishNewbie = false;
                                    break;
                                }
                            }
                        }

                        boolFinishNewbie = finishNewbie;
                        setFinishButtonStatus();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Both states use the same background and white text; only the alpha differs, 1.0 when
     * finishing is allowed and 0.39 otherwise. The view remains clickable in both states, and the
     * click handler checks boolFinishNewbie again and shows a toast when it is false.
     */
    public final void setFinishButtonStatus(){
        if(boolFinishNewbie){
            tvFinishNewbie.setBackgroundColor(mContext.getResources().getColor(2131099802));
            tvFinishNewbie.setTextColor(Color.parseColor("#ffffff"));
            tvFinishNewbie.setAlpha(1.0f);
        }else {
            tvFinishNewbie.setBackgroundColor(mContext.getResources().getColor(2131099802));
            tvFinishNewbie.setTextColor(Color.parseColor("#ffffff"));
            tvFinishNewbie.setAlpha(0.39f);
        }
    }
}
