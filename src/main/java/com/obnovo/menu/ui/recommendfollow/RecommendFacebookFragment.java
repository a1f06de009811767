/*
 * Shows the current user's Facebook friends who also have an account in the app's Parse backend,
 * and lets the user link a Facebook account when none is linked. getFriend loads the first page of
 * friends from the Graph API into parallel id and name lists. requestParse matches those ids
 * against Parse users and turns each match into a Follow row in friendList, and updateView copies
 * the rows that match strSearch into friendShowList, the list the adapter draws. Scrolling to the
 * bottom calls queryOld, which requests the next Graph page and sends only its new ids back
 * through requestParse; the flags bool_is_query and bool_query_old and the next-page URL in
 * nextObject are shared by these callbacks to run one page load at a time and to stop paging.
 * onResume refreshes follow states against the user's following relation.
 */
package com.obnovo.menu.ui.recommendfollow;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obnovo.menu.R;
import com.obnovo.menu.data.repository.UserRepository;
import com.obnovo.menu.data.repository.UserRepositoryImpl;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.obnovo.menu.ui.model.FontCache;
import com.obnovo.menu.ui.model.MenuUtils;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All list and paging state lives in fields, so loaded rows survive a rebuilt view while the
 * fragment instance lives; onCreateView either resets that state or refilters it, depending on
 * strSearch.
 */
public class RecommendFacebookFragment extends Fragment {

    public Context mContext;
    public ListView listView;
    /**
     * Static, so one CallbackManager is shared by every instance; onCreateView replaces it each
     * time, and onActivityResult forwards results to whichever one was created last.
     */
    public static CallbackManager callbackmanager;
    public ProgressBar mProgressBar;
    public View view_progressbar_background;
    public RelativeLayout linkFacebookLayout;
    public RelativeLayout noFriendLayout;
    public Button btn_connect_facebook;
    /**
     * The adapter is built over friendShowList itself, so that list must be cleared and refilled
     * in place, never reassigned, for notifyDataSetChanged to show the changes.
     */
    public RecommendFacebookAdapter mAdapter;
    public ParseUser mParseUser;
    public UserRepository menuUserRepository = UserRepositoryImpl.INSTANCE;
    /**
     * Every Follow row loaded so far across all pages, in load order; the search filter reads from
     * here.
     */
    public LinkedList<Follow> friendList = new LinkedList<>();
    public LinkedList<Follow> friendShowList = new LinkedList<>();
    /**
     * friendID and friendName are parallel: index i in both belongs to the same Graph friend,
     * which requestParse relies on when it looks up a name by the index of a facebookId.
     */
    public ArrayList<String> friendID = new ArrayList<>();
    public ArrayList<String> friendName = new ArrayList<>();
    /**
     * Ids from the most recent next-page response only; when non-empty, requestParse queries just
     * these instead of the full friendID list.
     */
    public ArrayList<String> friendAddID = new ArrayList<>();
    /**
     * bool_query_old becomes false once a Parse query matches nobody and no further page is
     * known, and paging stops for good.
     */
    public boolean bool_query_old = true;
    /**
     * Set when a page load starts and cleared when its Parse query finishes; onScroll checks it so
     * a second load does not start while one is running.
     */
    public boolean bool_is_query = false;
    /**
     * The "next" URL from the last Graph paging block, or null when no further page is known;
     * queryOld reads the cursor and token out of it.
     */
    public String nextObject = null;
    public ProgressBar mLoadingProgressBar;
    public RelativeLayout noFriendTextLayout;
    public RelativeLayout tvLinkFacebookLayout;
    public Activity activity;
    /**
     * Substring filter for user names; empty means show every row, and it is also required for
     * paging in onScroll.
     */
    public String strSearch = "";

    @Override
    public void onAttach(Context context){

        super.onAttach(context);
        // Kept for toasts, dialogs, fonts, the adapter and size conversions; every later method
        // reads it, so they assume onAttach has run.
        mContext = context;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.activity_recommend_facebook_fragment, container, false);

        btn_connect_facebook = rootView.findViewById(R.id.btn_connect_facebook);
        listView = rootView.findViewById(R.id.listview_news_feed);
        view_progressbar_background = rootView.findViewById(R.id.view_progressbar_background);
        mProgressBar = rootView.findViewById(R.id.progressBar);
        mLoadingProgressBar = rootView.findViewById(R.id.pbLoading);
        noFriendLayout = rootView.findViewById(R.id.relativelayout_no_friend_block);
        noFriendTextLayout = rootView.findViewById(R.id.relativelayout_no_friend_text);
        linkFacebookLayout = rootView.findViewById(R.id.relativelayout_connect_with_facebook);
        tvLinkFacebookLayout = rootView.findViewById(R.id.relativelayout_tv_connect_with_facebook);

        mAdapter = new RecommendFacebookAdapter(mContext, friendShowList, true);
        listView.setAdapter(mAdapter);

        mParseUser = ParseUser.getCurrentUser();

        btn_connect_facebook.setTypeface(FontCache.get(mContext.getString(R.string.language_font), mContext));

        // An empty search means a fresh load: all lists and paging state are reset, so getFriend
        // below starts again from the first page. A non-empty search keeps the loaded rows and
        // only rebuilds the visible subset, without touching the network.
        if(strSearch.length() == 0) {

            friendShowList.clear();
            friendList.clear();
            friendID.clear();
            friendAddID.clear();
            friendName.clear();
            nextObject = null;
            bool_query_old = true;

        }else{

            friendShowList.clear();

            for(int i = 0; i < friendList.size(); i ++){

                // Matching is a case-sensitive substring test; rows whose name was never set,
                // because their facebookId had no index in friendID, are skipped.
                if(friendList.get(i).getUserName() != null && friendList.get(i).getUserName().contains(strSearch)){

                    friendShowList.add(friendList.get(i));

                }

            }

            mAdapter.notifyDataSetChanged();

        }

        // With a linked account the list is shown; a fresh load fetches friends, while a search
        // only chooses between the list and the no-friend block by the filtered count.
        if(menuUserRepository.isLinkedToFacebook()){

            linkFacebookLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            if(strSearch.length() == 0) {

                getFriend();

            }else{

                if(friendShowList.size() == 0){

                    linkFacebookLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    noFriendLayout.setVisibility(View.VISIBLE);

                }else{

                    linkFacebookLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);

                }

            }

        }else{

            // Without a linked account only the connect block is shown, and no request is made
            // until the button is pressed.
            linkFacebookLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);


        }

        btn_connect_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                linkFacebook();

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // Fires when the last row is at least partly on screen; totalItemCount is checked
                // so an empty list does not count as scrolled to the end.
                if(totalItemCount != 0 && (firstVisibleItem + visibleItemCount) >= totalItemCount){

                    // Paging is off during a search, after bool_query_old turns false, while a
                    // load is running, and when no next-page URL is known.
                    if(strSearch.length() == 0 && bool_query_old && !bool_is_query && nextObject != null){

                        queryOld();

                    }

                }

            }
        });

        activity = getActivity();
        // Stored in the static field so onActivityResult and the login callback registered in
        // handleLinkFacebook use the same manager.
        callbackmanager = CallbackManager.Factory.create();

        return rootView;

    }

    /**
     * Entry point of the connect button. An offline device only gets a toast, an account already
     * linked skips the dialog and loads friends, and otherwise the user confirms before
     * handleLinkFacebook starts linking.
     */
    public final void linkFacebook(){

        if(!MenuUtils.isOnline(mContext)){

            MenuUtils.toast(mContext, R.string.public_not_online);
            return;

        }

        if(menuUserRepository.isLinkedToFacebook()){
            getFriend();
            return;
        }
        AlertDialog dia = new AlertDialog.Builder(mContext).setTitle(getString(R.string.recommendfollow_connectwithfacebook))
                .setMessage(getString(R.string.recommendfollow_connect_to_find_friends))
                .setPositiveButton(getString(R.string.public_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                        handleLinkFacebook();

                    }
                }).setNegativeButton(getString(R.string.public_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();

                    }
                }).create();

        dia.show();

        // getButton returns null on an AlertDialog that has not been shown yet, so the button
        // colours can only be applied after show().
        dia.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(mContext.getResources().getColor(R.color.medium_green));
        dia.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(mContext.getResources().getColor(R.color.medium_green));

    }

    /**
     * Loads the first page of friends, ten at a time, from the Graph me/friends edge with the
     * current access token; the response is handled in the callback, not here.
     */
    private void getFriend(){

        if(!MenuUtils.isOnline(mContext)){

            MenuUtils.toast(mContext, R.string.public_not_online);

            return;
        }

        // The full-screen progress overlay covers the list until the Graph response arrives and is
        // hidden first thing in the callback, whatever the result.
        linkFacebookLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        view_progressbar_background.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        Bundle params = new Bundle();
        params.putString("limit", "10");
        final GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/friends", params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        view_progressbar_background.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);

                        // On a Graph error nothing else happens: the overlay is hidden, the lists
                        // stay as they were and nextObject is not touched.
                        if(response.getError() == null) {
                            JSONObject jObject = response.getJSONObject();

                            try{

                                JSONArray jObjectArray = jObject.getJSONArray("data");

                                // Each friend adds its id and name at the same index of friendID
                                // and friendName; getString throws if either key is missing, which
                                // abandons the rest of the page through the catch below.
                                for(int i = 0; i < jObjectArray.length(); i ++){

                                    JSONObject jObjectFriend = (JSONObject) jObjectArray.get(i);
                                    String userID = jObjectFriend.getString("id");
                                    String userName = jObjectFriend.getString("name");
                                    friendID.add(userID);
                                    friendName.add(userName);

                                }

                                // Zero friends on the first page shows the no-friend block and
                                // makes no Parse query.
                                if(jObjectArray.length() > 0){

                                    // requestParse only starts a background query, so its result
                                    // is handled after this callback has finished and nextObject
                                    // has been read from the paging block below.
                                    requestParse();

                                }else{

                                    linkFacebookLayout.setVisibility(View.GONE);
                                    listView.setVisibility(View.GONE);
                                    noFriendLayout.setVisibility(View.VISIBLE);

                                }


                            }catch (JSONException e){

                            }

                            // org.json getJSONObject throws JSONException when "paging" is absent,
                            // so a response without it leaves nextObject unchanged here; after a
                            // fresh reset that value is null, which keeps paging off.
                            try {

                                JSONObject jPagingObject = jObject.getJSONObject("paging");
                                if(jPagingObject != null) {
                                    nextObject = jPagingObject.getString("next");
                                }else{
                                    nextObject = null;
                                }

                            }catch (JSONException e){
                            }

                        }
                    }
                });
        request.executeAsync();

    }

    /**
     * Matches Facebook ids against the facebookId field of Parse users and appends a Follow row
     * for each match. With friendAddID empty it queries every id in friendID, which is the first
     * page; after queryOld it queries only that page's new ids, so earlier rows are not fetched
     * again.
     */
    public final void requestParse(){

        bool_is_query = true;

        ParseQuery<ParseUser> parseUserParseQuery = ParseUser.getQuery();

        if(friendAddID.size() == 0) {

            parseUserParseQuery.whereContainedIn("facebookId", friendID);

        }else{

            // The small bottom loading indicator is used for later pages, while the first page
            // relies on the overlay shown by getFriend.
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            parseUserParseQuery.whereContainedIn("facebookId", friendAddID);

        }

        // Only these three fields are fetched; the objectId comes back as well and becomes the
        // row's user object id.
        parseUserParseQuery.selectKeys(Arrays.asList("information", "facebookId", "photoCount") );

        parseUserParseQuery.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> list, ParseException e) {

                if(e == null){

                    for(int i = 0; i < list.size(); i ++){

                        Follow follow = new Follow();
                        follow.setUserStatus("Follow");
                        follow.setUserObjectID(list.get(i).getObjectId());

                        if(list.get(i).containsKey("information")){

                            follow.setUserInfo(list.get(i).getString("information"));

                        }

                        if(list.get(i).containsKey("facebookId")){

                            // The name comes from the Graph response, found by the facebookId's
                            // position in friendID and read at the same index of friendName.
                            // Example: with friendID ["11","22"] and friendName ["name0","name1"],
                            // a user with facebookId "22" gets position 1 and the name "name1". A
                            // position of -1 leaves both name and picture unset.
                            int facebookIDPosition = friendID.indexOf(list.get(i).getString("facebookId")) ;

                            if(facebookIDPosition != -1) {
                                follow.setUserName(friendName.get(facebookIDPosition));
                                // The picture address is built from the Graph picture path for
                                // this facebookId.
                                follow.setProfileUrl("https://graph.facebook.com/" + list.get(i).getString("facebookId") + "/picture?type=normal");
                            }

                        }

                        follow.setParseUser(list.get(i));

                        // A non-null FollowingUserCache entry for the objectId marks the user as
                        // already followed; onResume can later reset this from the following
                        // relation.
                        if(FollowingUserCache.get(list.get(i).getObjectId()) != null){

                            follow.setUserStatus("Following");

                        }else{

                            follow.setUserStatus("Follow");

                        }

                        if(list.get(i).containsKey("photoCount")){

                            follow.setUserPhotoNum(list.get(i).getInt("photoCount"));

                        }

                        friendList.add(follow);

                        // Rebuilds the visible list after each added row, so the search filter and
                        // the no-friend block stay current as rows arrive.
                        updateView();

                    }

                    // The indicators are hidden on success regardless of how many rows came back.
                    view_progressbar_background.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mLoadingProgressBar.setVisibility(View.GONE);

                    bool_is_query = false;

                    // An empty result adds no row that could trigger onScroll, so the next Facebook
                    // page is requested straight away. Paging ends only when no further page is
                    // known.
                    if(list.size() == 0){

                        if(nextObject != null){

                            queryOld();

                        }else{

                            bool_query_old = false;
                            nextObject = null;

                        }

                    }


                }else{

                    // On a failed query the indicators are cleared and bool_is_query is released
                    // so a later scroll can start a page load; no rows are added and the paging
                    // state stays as it was.
                    view_progressbar_background.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mLoadingProgressBar.setVisibility(View.GONE);

                    bool_is_query = false;

                }

            }
        });
    }

    /**
     * nextObject must be non-null here. onScroll and requestParse check this before calling.
     */
    public final void queryOld(){

        // Returning while offline happens before bool_is_query is set, so a later scroll can try
        // again.
        if(!MenuUtils.isOnline(mContext)){

            MenuUtils.toast(mContext, R.string.public_not_online);

            return;
        }

        bool_is_query = true;

        // Pull the paging cursor and the token out of the next-page URL
        int start = nextObject.indexOf("after");
        // The cursor value starts six characters past the index of "after", skipping "after=", and
        // runs to the next '&'. Example: in "limit=10&after=QX&access_token=T1", "after" is at
        // index 9, the value starts at 15 and end stops at the '&' at 17, giving "QX".
        int end = start;
        // If the cursor is the last parameter, the loop stops with end equal to the length, and
        // the substring runs to the end of the string.
        while (nextObject.charAt(end) != '&') {
            end++;
            if(end >= nextObject.length()){
                break;
            }
        }
        String after_id = nextObject.substring(start+6, end);

        // Same scan for the token, where 13 is the length of "access_token=". Continuing the
        // example, "access_token" starts at 18, the value at 31, and with no further '&' end
        // reaches the length 33, giving "T1".
        start = nextObject.indexOf("access_token");
        end = start;
        while (nextObject.charAt(end) != '&') {
            end++;
            if(end >= nextObject.length()){
                break;
            }
        }
        String token = nextObject.substring(start+13, end);

        // The cursor, the token and an offset equal to the number of rows already loaded are sent
        // on a fresh me/friends request, ten friends per page.
        Bundle params = new Bundle();
        params.putString("limit", "10");
        params.putString("format", "json");
        params.putString("__after_id", after_id);
        params.putString("access_token", token);
        params.putString("offset", Integer.toString(friendList.size()));

        final GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "me/friends", params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    @Override
                    public void onCompleted(GraphResponse response) {

                        view_progressbar_background.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.GONE);

                        if(response.getError() == null) {
                            JSONObject jObject = response.getJSONObject();

                            try{

                                // friendAddID is cleared before filling so requestParse sees only
                                // this page's ids, while friendID and friendName keep growing so
                                // lookups by index cover every page.
                                friendAddID.clear();

                                JSONArray jObjectArray = jObject.getJSONArray("data");

                                for(int i = 0; i < jObjectArray.length(); i ++){

                                    JSONObject jObjectFriend = (JSONObject) jObjectArray.get(i);
                                    String userID = jObjectFriend.getString("id");
                                    String userName = jObjectFriend.getString("name");
                                    friendID.add(userID);
                                    friendAddID.add(userID);
                                    friendName.add(userName);

                                }

                                // A page with no ids starts no Parse query.
                                if(friendAddID.size() > 0){

                                    requestParse();

                                }

                            }catch (JSONException e){

                            }

                            // Unlike getFriend, a missing paging block sets nextObject to null
                            // here, so onScroll will not ask for another page.
                            try {

                                JSONObject jPagingObject = jObject.getJSONObject("paging");

                                if(jPagingObject != null) {

                                    nextObject = jPagingObject.getString("next");

                                }else{
                                    nextObject = null;
                                }

                            }catch (JSONException e) {
                                nextObject = null;
                            }

                        }else{

                            // A Graph error also ends paging by clearing nextObject.
                            nextObject = null;

                        }

                    }
                });
        request.executeAsync();

    }


    /**
     * Links the current Parse user to Facebook with profile, email and friends read permissions,
     * using the activity saved in onCreateView. On success it loads friends and also runs a
     * Facebook login whose me id is saved as facebookId on the Parse user, the field requestParse
     * matches against. On failure it shows a toast, and for the already-linked message it first
     * unlinks the current user.
     */
    public final void handleLinkFacebook(){

        Collection<String> permissions = Arrays.asList("public_profile", "email", "user_friends");

        ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), activity, permissions, new SaveCallback() {
            @Override
            public void done(ParseException ex) {

                if (ex == null) {

                    // Friends are loaded only when the repository reports the link; otherwise
                    // nothing further happens.
                    if(menuUserRepository.isLinkedToFacebook()){

                        getFriend();

                        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends"));
                        // The callback is registered on the static callbackmanager, which receives
                        // the login result through onActivityResult.
                        LoginManager.getInstance().registerCallback(callbackmanager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {

                                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {

                                        if (response.getError() == null) {
                                            try {
                                                String facebookID = object.getString("id");
                                                ParseUser currentUser = ParseUser.getCurrentUser();
                                                if (currentUser != null) {
                                                    // Stores the user's own Facebook id, which is what
                                                    // other users' requestParse queries match on; the
                                                    // save runs in the background with no callback.
                                                    currentUser.put("facebookId", facebookID);
                                                    currentUser.saveInBackground();
                                                }
                                            } catch (JSONException e) {
                                            }
                                        }
                                    }
                                });
                                request.executeAsync();
                            }

                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onError(FacebookException error) {

                            }
                        });
                    }
                } else {

                    // The failure is recognised by the exact exception message text; any other
                    // message gets the generic failure toast.
                    if(ex.getMessage().equals("Another user is already linked to this facebook id.")) {

                        ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), new SaveCallback() {
                            @Override
                            public void done(ParseException e) {
                            }
                        });
                        MenuUtils.toast(mContext, getString(R.string.public_facebook_link_id_used));

                    }else{

                        MenuUtils.toast(mContext, getString(R.string.public_facebook_failed));

                    }

                }
            }
        });

    }

    @Override
    public void onPause(){

        super.onPause();

    }

    @Override
    public void onDestroy(){

        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Results go to both the Facebook callback manager and Parse's Facebook helper, which each
        // finish their own login flow from them.
        super.onActivityResult(requestCode, resultCode, data);
        callbackmanager.onActivityResult(requestCode,resultCode,data);
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    public void setSearch(String searchText){

        // Only stores the text; rows are refiltered the next time onCreateView or updateView runs.
        strSearch = searchText;

    }

    @Override
    public void onResume(){

        super.onResume();

        // A throwaway TextView with the same text, size, padding, line spacing and 201dp width as
        // the no-friend message is measured off-screen to learn the message's height.
        TextView tvNoFriend = new TextView(mContext);
        tvNoFriend.setText(mContext.getString(R.string.facebookfriend_no_friend_message));
        tvNoFriend.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvNoFriend.setIncludeFontPadding(false);
        tvNoFriend.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()));
        tvNoFriend.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()));
        tvNoFriend.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1);
        tvNoFriend.measure(View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.MarginLayoutParams rlParam = (ViewGroup.MarginLayoutParams) noFriendTextLayout.getLayoutParams();
        // The block is pulled up through a negative top margin of the measured height plus 14dp
        // and 4.5dp. Example: at density 2 with a measured height of 60px, 14dp is 28px and 4.5dp
        // is 9px, so topMargin becomes -97.
        rlParam.topMargin = 0 - tvNoFriend.getMeasuredHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());
        noFriendTextLayout.setLayoutParams(rlParam);

        // The same measurement is repeated for the not-linked message and applied to
        // tvLinkFacebookLayout.
        TextView tvLinkFacebook = new TextView(mContext);
        tvLinkFacebook.setText(mContext.getString(R.string.profile_you_have_not_link_your_facebook_account));
        tvLinkFacebook.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvLinkFacebook.setIncludeFontPadding(false);
        tvLinkFacebook.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()));
        tvLinkFacebook.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()));
        tvLinkFacebook.setLineSpacing(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1);
        tvLinkFacebook.measure(View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        ViewGroup.MarginLayoutParams rlParamLinkFacebook = (ViewGroup.MarginLayoutParams) tvLinkFacebookLayout.getLayoutParams();
        rlParamLinkFacebook.topMargin = 0 - tvLinkFacebook.getMeasuredHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());
        tvLinkFacebookLayout.setLayoutParams(rlParamLinkFacebook);

        // With rows already loaded, the list is redrawn first with the current statuses, then each
        // row's status is reset from the server's following relation.
        if(friendList.size() > 0){

            updateView();

            ParseQuery followingQuery = ParseUser.getCurrentUser().getRelation("following").getQuery();

            // At most 1000 followed users are read, newest first; rows for anyone outside that set
            // are shown as Follow.
            followingQuery.setLimit( 1000 );
            followingQuery.orderByDescending("createdAt");
            followingQuery.findInBackground(new FindCallback<ParseUser>() {
                public void done(List<ParseUser> followingList, ParseException e) {

                    if (e == null) {

                        ArrayList<String> userIDfollowingList = new ArrayList<String>();

                        for(ParseUser currentParseUser : followingList){

                            userIDfollowingList.add(currentParseUser.getObjectId());

                        }

                        for(Follow currentFollow : friendList){

                            // Status is set by objectId membership in the fetched set; on a query
                            // error the rows keep their earlier statuses.
                            if(userIDfollowingList.contains(currentFollow.getUserObjectID())){

                                currentFollow.setUserStatus("Following");

                            }else{

                                currentFollow.setUserStatus("Follow");

                            }

                        }

                        updateView();

                    }
                }
            });

        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);

    }

    /**
     * Rebuilds friendShowList from friendList with the same case-sensitive substring filter as
     * onCreateView, then notifies the adapter. When the account is linked, an empty result hides
     * the list and shows the no-friend block, otherwise the list is shown; with no link,
     * visibility is left alone.
     */
    public final void updateView(){

        friendShowList.clear();

        for(int i = 0; i < friendList.size(); i ++){

            if(strSearch.length() > 0){

                if(friendList.get(i).getUserName() != null && friendList.get(i).getUserName().contains(strSearch)){

                    friendShowList.add(friendList.get(i));

                }

            }else {

                friendShowList.add(friendList.get(i));

            }

        }

        mAdapter.notifyDataSetChanged();

        if(menuUserRepository.isLinkedToFacebook()) {

            if (friendShowList.size() == 0) {

                linkFacebookLayout.setVisibility(View.GONE);
                listView.setVisibility(View.GONE);
                noFriendLayout.setVisibility(View.VISIBLE);

            } else {

                linkFacebookLayout.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);

            }

        }

    }

    }
