/*
 * Fragment that lists the current user's certifications grouped into categories.
 * getUserCertification first reloads the logged-in Parse user and then queries that user's
 * "certification" relation. Each result is sorted into a CertificationCategory by its BageCategory
 * value, and the items are added to certificationCategoryList. That same list object is passed to
 * the adapter, so one notifyDataSetChanged is enough to show the new items. Two flags stop a
 * recreated view from starting the query again. With no logged-in user, the fragment clears the
 * preferences and sends the user to WelcomeActivity.
 */
package com.obnovo.menu.ui.achievement;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obnovo.menu.R;
import com.obnovo.menu.data.prefs.AppPreferencesHelper;
import com.obnovo.menu.ui.certification.Certification;
import com.obnovo.menu.ui.main.WelcomeActivity;
import com.obnovo.menu.ui.model.MenuUtils;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BoxFragment extends Fragment {

    public BoxFragment(){

    }

    /**
     * Set in onAttach and used from onCreateView on, for analytics, the layout manager and
     * navigation.
     */
    public Context mContext;
    public RecyclerView mRecyclerview;

    public CertificationCategoryRecyclerAdapter mAdapter;
    /**
     * Kept on the fragment rather than on the view, so the loaded categories survive when the view
     * is destroyed and created again; each new adapter is given this same list.
     */
    public LinkedList<CertificationCategory> certificationCategoryList = new LinkedList<CertificationCategory>();

    public FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Set once the certification query has returned, whatever its outcome; after that,
     * onCreateView only refreshes the adapter.
     */
    public boolean boolQueryCertification = false;

    // True while the certification query is running, so a recreated view does not start another.
    private boolean boolQueryInFlight = false;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_achievement_box, container,
                false);

        // Created here and used in onResume, which always runs after onCreateView.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);

        mRecyclerview = (RecyclerView)rootView.findViewById(R.id.recycler_view_box_certification_category);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(layoutManager);

        mAdapter = new CertificationCategoryRecyclerAdapter(getActivity(), certificationCategoryList);
        mRecyclerview.setAdapter(mAdapter);

        // If the data has already been loaded, the new adapter only needs a refresh; if a query is
        // still running, nothing is done and its callback will fill the shared list. Only when
        // neither is true does a new query start.
        if(boolQueryCertification) {
            mAdapter.notifyDataSetChanged();
        } else if (!boolQueryInFlight) {
            getUserCertification();
        }

        return rootView;
    }


    private void getUserCertification(){

        if (ParseUser.getCurrentUser() == null){

            navToWelcome();

        }else {

            final ParseObject userObject = ParseUser.getCurrentUser();
            final ParseQuery<ParseUser> userQuery = ParseUser.getQuery();
            // Set before the request is sent, so a view created while it is running does not start
            // another.
            boolQueryInFlight = true;

            userQuery.getInBackground(userObject.getObjectId(), new GetCallback<ParseUser>() {
                @Override
                public void done(final ParseUser user, ParseException e) {

                    // A failed user lookup clears the flag so that a later onCreateView can try
                    // again; after a successful lookup the flag stays set.
                    boolQueryInFlight = e == null;

                    if (e == null) {

                        ParseRelation<ParseObject> certificationRelation = user.getRelation("certification");
                        ParseQuery<ParseObject> query = certificationRelation.getQuery();

                        // Only certifications with showInSelf true and a BageCategory value are
                        // returned, in ascending order, so categories appear in the order in which
                        // their first certification is met.
                        query.orderByAscending("order");
                        query.whereEqualTo("showInSelf", true);
                        query.whereExists("BageCategory");
                        query.findInBackground(new FindCallback<ParseObject>() {

                            @Override
                            public void done(List<ParseObject> certificationList, ParseException e) {

                                // If there is an error or no results, the list is left as it is,
                                // but boolQueryCertification below is still set to true.
                                if (e == null && certificationList.size() > 0){

                                    // Holds the category names already seen in this result, in the
                                    // order they were first met. The lookup relies on this list
                                    // and certificationCategoryList growing in step: for the
                                    // categories A, B, A, the names become [A, B], and the second
                                    // A item goes into category index 0.
                                    ArrayList<String> categoryList = new ArrayList<String>();

                                    for (int i = 0; i < certificationList.size(); i++){

                                        if (certificationList.get(i).containsKey("BageCategory")) {

                                            String strCategory = certificationList.get(i).getString("BageCategory");

                                            int categoryIndex = categoryList.indexOf(strCategory);

                                            if (categoryIndex == -1){

                                                categoryList.add(strCategory);

                                                CertificationCategory category = new CertificationCategory();
                                                category.setStrName(strCategory);

                                                certificationCategoryList.add(category);

                                                categoryIndex = certificationCategoryList.size() - 1;
                                            }

                                            Certification certification = new Certification();
                                            certification.setObjectID(certificationList.get(i).getObjectId());

                                            // missionImage takes priority over image. If
                                            // missionImage exists but holds no file, image is not
                                            // tried and the photo URL stays unset.
                                            if (certificationList.get(i).containsKey("missionImage")) {
                                                ParseFile mImage = certificationList.get(i).getParseFile("missionImage");
                                                if (mImage != null) {
                                                    certification.setStrAchiPhotoUrl(mImage.getUrl());
                                                }
                                            } else if (certificationList.get(i).containsKey("image")){
                                                ParseFile mImage = certificationList.get(i).getParseFile("image");
                                                if (mImage != null) {
                                                    certification.setStrAchiPhotoUrl(mImage.getUrl());
                                                }
                                            }

                                            if (certificationList.get(i).containsKey("achieveDisplayname")){
                                                certification.setStrTitle(certificationList.get(i).getString("achieveDisplayname"));
                                            }

                                            if (certificationList.get(i).containsKey("achieveDescription")){
                                                certification.setStrDescription(certificationList.get(i).getString("achieveDescription"));
                                            }

                                            // This URL is optional; the box adapter uses it
                                            // instead of the plain photo when it is not empty.
                                            if (certificationList.get(i).containsKey("missionImageWithShadow")) {
                                                ParseFile shadowImage = certificationList.get(i).getParseFile("missionImageWithShadow");
                                                if (shadowImage != null) {
                                                    certification.setStrAchiPhotoShadowUrl(shadowImage.getUrl());
                                                }
                                            }

                                            // Every item loaded here comes from the user's own
                                            // relation, so each is marked as earned; the box
                                            // adapter loads a picture only for items marked this
                                            // way.
                                            certification.setBoolCerti(true);

                                            certificationCategoryList.get(categoryIndex).addCertificationItem(certification);

                                        }

                                    }

                                    mAdapter.notifyDataSetChanged();

                                }

                                boolQueryCertification = true;

                            }

                        });

                    }

                }
            });


        }

    }

    /**
     * Clears the stored preferences, shows the expiry message, then starts WelcomeActivity.
     * NEW_TASK together with CLEAR_TASK removes the existing back stack, so the user cannot go
     * back into the app, and NEW_TASK also lets a non-Activity context start the activity.
     */
    public final void navToWelcome(){

        AppPreferencesHelper.clearPref();

        MenuUtils.toast(mContext, mContext.getString(R.string.app_expire));

        Intent i = new Intent(mContext, WelcomeActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(i);

    }

    @Override
    public void onResume(){
        super.onResume();

        // The check skips the analytics call while the fragment is not attached to an activity.
        if (getActivity() != null) {
            mFirebaseAnalytics.setCurrentScreen(getActivity(), "AchievementBoxFragment", null);
        }
    }


}
