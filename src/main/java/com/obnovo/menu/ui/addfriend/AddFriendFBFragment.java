/*
 * Shows the signed-in user's Facebook friends who also have accounts in the app, and loads them
 * ten at a time. getFriend fetches the first page from the Graph API me/friends edge and queryOld
 * fetches later pages; both record ids and names, and requestParse then matches those ids against
 * the facebookId of ParseUser records to build Follow rows in friendList. updateView filters
 * friendList by strSearch into friendShowList, which is the list the adapter displays, and
 * switches between the list, the no-friend panel and the link-Facebook panel. Scrolling to the
 * bottom asks for the next page, gated by boolIsQuery, boolQueryOld and nextObject. If the account
 * is not linked, handleLinkFacebook links it through Parse and stores the Facebook id on the Parse
 * user.
 */
package com.obnovo.menu.ui.addfriend;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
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
import com.obnovo.menu.ui.recommendfollow.RecommendFacebookAdapter;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.parse.facebook.ParseFacebookUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All paging and list state lives in instance fields, so a reused instance keeps the friends it
 * has already loaded. The main-thread UI code and the Graph and Parse callbacks all read and write
 * these fields.
 */
public class AddFriendFBFragment extends Fragment {

    // Context, System
    public Context mContext;
    public Activity activity;

    // Widgets
    public Button btnConnectFacebook;
    public ListView listView;
    public RecommendFacebookAdapter mAdapter;

    /**
     * Every Follow built from Parse results, in arrival order and never filtered; updateView and
     * onCreateView build the shown list from it.
     */
    public LinkedList<Follow> friendList = new LinkedList<>();
    /**
     * This exact instance is handed to the adapter. It is cleared and refilled in place, because
     * assigning a new list would leave the adapter showing the old one.
     */
    public LinkedList<Follow> friendShowList = new LinkedList<>();
    /**
     * Facebook ids of every friend fetched across all pages. friendName is filled in parallel, so
     * index i of both lists describes the same friend, and requestParse relies on this to look up
     * a name by id.
     */
    public ArrayList<String> friendID = new ArrayList<>();
    public ArrayList<String> friendName = new ArrayList<>();
    /**
     * Ids from the latest page loaded by queryOld only. When it is empty, requestParse treats the
     * call as the first page and queries the whole friendID list.
     */
    public ArrayList<String> friendAddID = new ArrayList<>();
    /**
     * The background and mProgressBar cover the first load; mLoadingProgressBar is used for later
     * pages.
     */
    public View viewProgressbarBackground;
    public ProgressBar mProgressBar;
    public ProgressBar mLoadingProgressBar;

    /**
     * boolQueryOld becomes false when a Parse query returns no users and there is no next page. boolIsQuery is true while a
     * request is in flight so scrolling doesn't start a second one. nextObject is the paging
     * "next" URL, and null means there is nothing more to load.
     */
    public boolean boolQueryOld = true;
    public boolean boolIsQuery = false;
    public String nextObject = null;
    /**
     * The name filter, set by setSearch before the view is built. When it is non-empty, scroll
     * paging is off and onCreateView filters friends already loaded instead of fetching.
     */
    public String strSearch = "";

    public RelativeLayout linkFacebookLayout;
    public RelativeLayout noFriendLayout;
    public RelativeLayout tvLinkFacebookLayout;
    public RelativeLayout noFriendTextLayout;

    // facebook
    public static CallbackManager callbackmanager;

    /** USE CASE HANDLER **/
    public UserRepository menuUserRepository = UserRepositoryImpl.INSTANCE;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is used for the adapter, fonts, toasts and dialogs, so it must be set before
        // onCreateView runs.
        mContext = context;
    }

    /**
     * Binds the widgets and adapter, then takes one of two paths. An empty search resets all
     * paging state and starts a fresh first-page fetch; a non-empty search only filters
     * friendList, which may still hold friends from an earlier view of this same instance.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.search_facebook_tag, container, false);

        btnConnectFacebook = (Button) rootView.findViewById(R.id.btnConnectFacebook);
        listView = (ListView) rootView.findViewById(R.id.lvFacebook );
        viewProgressbarBackground = (View) rootView.findViewById(R.id.viewProgressbarBackground);
        mProgressBar = (ProgressBar) rootView.findViewById(R.id.pbFacebookRecommend);
        mLoadingProgressBar = (ProgressBar) rootView.findViewById(R.id.search_loading_progress_bar);
        noFriendLayout = (RelativeLayout) rootView.findViewById(R.id.no_friend_layout);
        noFriendTextLayout = (RelativeLayout) rootView.findViewById(R.id.no_friend_text_layout);
        linkFacebookLayout = (RelativeLayout) rootView.findViewById(R.id.link_facebook_layout);
        tvLinkFacebookLayout = (RelativeLayout) rootView.findViewById(R.id.text_link_facebook_layout);
        mAdapter = new RecommendFacebookAdapter(mContext, friendShowList, true);
        listView.setAdapter(mAdapter);

        btnConnectFacebook.setTypeface(FontCache.get(mContext.getString(R.string.font_name), mContext));

        // Empty search: forget everything loaded so far, so that getFriend below starts again from
        // the first page. Without this reset, friendID would keep old ids and the offset in
        // queryOld would count them too.
        if(strSearch.length() == 0) {
            friendShowList.clear();

            friendList.clear();
            friendID.clear();
            friendAddID.clear();
            friendName.clear();
            boolQueryOld = true;
            boolIsQuery = false;
            nextObject = null;
        } else {
            // Filter by case-sensitive substring. For example, strSearch "an" keeps "Dana" but not
            // "Ann".
            friendShowList.clear();

            for (int i = 0; i < friendList.size(); i++) {
                if(friendList.get(i).getUserName().contains(strSearch)) {
                    friendShowList.add(friendList.get(i));
                }
            }

            mAdapter.notifyDataSetChanged();
        }

        if(menuUserRepository.isLinkedToFacebook()) {
            linkFacebookLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // With a search active, no network call is made; only the result of the filtering
            // decides between the list and the no-friend panel.
            if(strSearch.length() == 0) {
                getFriend();
            } else {
                if(friendShowList.size() == 0) {
                    linkFacebookLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.GONE);
                    noFriendLayout.setVisibility(View.VISIBLE);
                }else {
                    linkFacebookLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                }
            }

        } else {
            // Unlinked accounts see only the link panel, and nothing is fetched until the button
            // is used.
            linkFacebookLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        btnConnectFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                linkFacebook();
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // The bottom is reached when the first visible row plus the visible count covers
                // every row. For example, rows 5 to 14 visible out of 15 gives 5 + 10 >= 15. A
                // count of 0 is excluded so an empty list never triggers paging, and paging stays
                // off while a search filter is active.
                if (totalItemCount != 0 && (firstVisibleItem + visibleItemCount >= totalItemCount) && (strSearch.length() == 0)) {
                    // The next page loads only if more may exist, no request is running and
                    // Facebook gave a next link. boolIsQuery stops the repeated onScroll calls
                    // from firing duplicate requests.
                    if (boolQueryOld && !boolIsQuery && nextObject != null) {
                        queryOld();
                    }
                }

            }
        });

        // Kept for handleLinkFacebook, which passes the activity to the Parse and LoginManager
        // login flows.
        activity = getActivity();

        // onActivityResult hands login results to this manager, and onDestroy unregisters it.
        callbackmanager = CallbackManager.Factory.create();

        return rootView;
    }

    /**
     * Button handler. When offline it shows a toast; a linked account fetches friends again;
     * otherwise it asks the user to link first.
     */
    public final void linkFacebook() {
        if (MenuUtils.isOnline(mContext)) {
            if(menuUserRepository.isLinkedToFacebook()) {
                getFriend();
            } else {
                setupAndShowLinkToFacebookDialog();
            }
        } else {
            MenuUtils.toast(mContext, R.string.abc_action_bar_up_description);
        }
    }

    /**
     * Requests the first page of friends (limit 10) with the current access token and appends each
     * friend's id and name. A non-empty page goes on to requestParse to find which friends use the
     * app, and an empty page shows the no-friend panel. The paging next link is stored in
     * nextObject for scroll paging.
     */
    private void getFriend() {
        if (MenuUtils.isOnline(mContext)) {

            // The dimmed background and spinner show while the request runs; the callback hides
            // both on any response, error or not.
            linkFacebookLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            viewProgressbarBackground.setVisibility(View.VISIBLE);
            mProgressBar.setVisibility(View.VISIBLE);

            Bundle parameters = new Bundle();
            parameters.putString("limit", "10");
            new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", parameters, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            viewProgressbarBackground.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);

                            // On a Graph error nothing is parsed and the list stays as it is.
                            if (response.getError() == null) {
                                JSONObject result = response.getJSONObject();

                                try {
                                    JSONArray temp = result.getJSONArray("data");

                                    for (int i = 0; i < temp.length(); i++) {

                                        JSONObject temp2 = (JSONObject) temp.get(i);

                                        String id = temp2.getString("id");
                                        String name = temp2.getString("name");

                                        friendID.add(id);
                                        friendName.add(name);
                                    }

                                    // friendAddID is still empty here, so requestParse matches the
                                    // whole friendID list.
                                    if (temp.length() > 0) {
                                        requestParse();
                                    } else {
                                        linkFacebookLayout.setVisibility(View.GONE);
                                        listView.setVisibility(View.GONE);
                                        noFriendLayout.setVisibility(View.VISIBLE);
                                    }

                                } catch (JSONException e) {
                                }

                                // A separate try block, so a failure while reading data does not
                                // stop the paging link from being read.
                                try {
                                    JSONObject temp = result.getJSONObject("paging");
                                    if (temp != null) {
                                        nextObject = temp.getString("next");
                                        if (nextObject != null) {
                                            String.valueOf("" + nextObject);
                                        }
                                    } else {
                                        nextObject = null;
                                    }


                                } catch (JSONException e) {
                                }
                            }
                        }
                    }
            ).executeAsync();

        } else {
            MenuUtils.toast(mContext, R.string.abc_action_bar_up_description);
        }
    }

    /**
     * Asks the user to confirm linking. OK dismisses the dialog and starts handleLinkFacebook;
     * Cancel only dismisses it.
     */
    public final void setupAndShowLinkToFacebookDialog() {

        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle(getString(R.string.obnovo_alert))
                .setMessage(getString(R.string.connect_facebook_message))

                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        handleLinkFacebook();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();

        alertDialog.show();
        // The dialog buttons are recoloured after show(), because AlertDialog builds its buttons
        // when it is shown.
        Button positive = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        Button negative = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
        positive.setTextColor(mContext.getResources().getColor(R.color.black_title));
        negative.setTextColor(mContext.getResources().getColor(R.color.black_title));
    }

    /**
     * Looks up app users whose facebookId is among the fetched friends and turns each one into a
     * Follow row. The first call, with friendAddID empty, searches all of friendID; calls from
     * queryOld search only the newest page. Only the three listed keys are fetched for each user.
     */
    public final void requestParse() {
        // Set before the query so onScroll cannot start queryOld while this one runs. Both
        // callback branches clear it again.
        boolIsQuery = true;

        ParseQuery<ParseUser> query = ParseUser.getQuery();

        if(friendAddID.size() == 0) {
            query.whereContainedIn("facebookId", friendID);
        } else {
            // Later pages show the small loading indicator instead of the full-screen spinner.
            mLoadingProgressBar.setVisibility(View.VISIBLE);
            query.whereContainedIn("facebookId", friendAddID);
        }

        query.selectKeys(Arrays.asList("information", "facebookId", "photoCount"));

        query.findInBackground(new FindCallback<ParseUser>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                if (e == null) {

                    for(int i = 0; i < objects.size(); i++) {

                        Follow follow = new Follow();
                        follow.setUserStatus("Follow");
                        follow.setUserObjectID(objects.get(i).getObjectId());

                        if (objects.get(i).containsKey("information")) {
                            follow.setUserInfo(objects.get(i).getString("information"));
                        }

                        follow.setParseUser(objects.get(i));

                        if (objects.get(i).containsKey("facebookId")) {
                            // Maps the user's facebookId back to its position in friendID and
                            // reads the name at the same position in friendName. This depends on
                            // the two lists being filled in parallel.
                            int index = friendID.indexOf(objects.get(i).getString("facebookId"));
                            follow.setUserName(friendName.get(index));
                            // The profile picture comes from a Graph picture URL built from the
                            // facebookId.
                            follow.setProfileUrl("https://graph.facebook.com/" + objects.get(i).getString("facebookId") + "/picture?type=normal");
                        }

                        // The status depends on whether FollowingUserCache holds this user's
                        // object id; onResume recomputes it the same way.
                        if (FollowingUserCache.get(objects.get(i).getObjectId()) != null) {
                            follow.setUserStatus("Following");
                        } else {
                            follow.setUserStatus("Follow");
                        }

                        if (objects.get(i).containsKey("photoCount")) {
                            follow.setUserPhotoNum(objects.get(i).getInt("photoCount"));
                        }

                        friendList.add(follow);
                        // Runs once per row, so the shown list and the adapter refresh after each
                        // user is added.
                        updateView();
                    }

                    viewProgressbarBackground.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mLoadingProgressBar.setVisibility(View.GONE);

                    boolIsQuery = false;

                    // A page with no matching app users loads the next Facebook page right away,
                    // since no new rows appear to trigger scrolling.
                    if(objects.size() == 0){
                        if (nextObject != null) {
                            queryOld();
                        } else {
                            // With no rows to scroll and no further page, loading ends here, and
                            // updateView shows the no-friend panel if nothing is listed.
                            boolQueryOld = false;
                            updateView();
                        }
                    }

                } else {

                    // On failure only the indicators and the busy flag are reset, so later
                    // scrolling is not blocked.
                    viewProgressbarBackground.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    mLoadingProgressBar.setVisibility(View.GONE);
                    boolIsQuery = false;

                }
            }
        });
    }

    /**
     * Loads the next page of friends. It takes the after cursor and the access token out of the
     * stored next link and sends them with limit 10 and an offset. It then appends the page to
     * friendID and friendName, and also to friendAddID so that requestParse looks up only the new
     * ids. onScroll checks that nextObject is non-null before calling this.
     */
    public final void queryOld() {
        if (MenuUtils.isOnline(mContext)) {

            // Marked busy at once so further onScroll calls skip while the request is pending.
            boolIsQuery = true;

            // Scans from the start of "after" to the next '&', or to the end of the string. The
            // value begins 6 characters in, past "after=". For example, in "...after=XYZ&limit=10"
            // the substring is "XYZ".
            int startIdx = nextObject.indexOf("after");
            int end = startIdx;

            while(nextObject.charAt(end) != '&'){
                end ++;
                if(end >= nextObject.length()){
                    break;
                }
            }

            String id = nextObject.substring(startIdx + 6, end);
            // The same scan for access_token, whose value begins 13 characters in, past
            // "access_token=".
            int tokenstart = nextObject.indexOf("access_token");
            int tokenEnd = tokenstart;

            while(nextObject.charAt(tokenEnd) != '&'){
                tokenEnd ++;
                if(tokenEnd >= nextObject.length()){
                    break;
                }
            }

            String token = nextObject.substring(tokenstart + 13, tokenEnd);
            Bundle parameters = new Bundle();
            parameters.putString("limit","10");
            {
                parameters.putString("format", "json");
                parameters.putString("__after_id", id);
                parameters.putString("access_token", token);
                // The offset equals the number of Facebook friends fetched so far.
                parameters.putString("offset", Integer.toString(friendID.size()));
            }

            new GraphRequest(AccessToken.getCurrentAccessToken(), "me/friends", parameters, HttpMethod.GET,
                    new GraphRequest.Callback() {
                        public void onCompleted(GraphResponse response) {
                            viewProgressbarBackground.setVisibility(View.GONE);
                            mProgressBar.setVisibility(View.GONE);

                            if (response.getError() == null)
                            {
                                JSONObject result = response.getJSONObject();

                                try {
                                    // Cleared for each page so that friendAddID holds only this
                                    // page's ids, which requestParse uses in place of the full
                                    // list.
                                    friendAddID.clear();

                                    JSONArray temp = result.getJSONArray("data");

                                    for(int i = 0; i < temp.length(); i++){

                                        JSONObject temp2 = (JSONObject) temp.get(i);

                                        String id = temp2.getString("id");
                                        String name = temp2.getString("name");

                                        friendID.add(id);
                                        friendAddID.add(id);
                                        friendName.add(name);
                                    }

                                    // Only a non-empty page is matched against Parse.
                                    if(friendAddID.size() > 0) {
                                        requestParse();
                                    }
                                } catch (JSONException e) {

                                }

                                // Here a missing paging object, a missing next link or a Graph
                                // error all set nextObject to null, which stops scroll paging.
                                try {
                                    JSONObject temp = result.getJSONObject("paging");
                                    if(temp != null){
                                        nextObject = temp.getString("next");
                                        if(nextObject != null){
                                            String.valueOf("" + nextObject);
                                        }
                                    }else{
                                        nextObject = null;
                                    }


                                } catch (JSONException e) {
                                    nextObject = null;
                                }
                            }else{
                                nextObject = null;
                            }
                        }
                    }
            ).executeAsync();

        } else {
            MenuUtils.toast(mContext, R.string.abc_action_bar_up_description);
        }
    }

    /**
     * Links the current Parse user to Facebook with the public_profile, email and user_friends
     * permissions. On success it reloads friends, then starts a LoginManager login; when that
     * login succeeds it saves the Facebook id as facebookId on the Parse user, the field
     * requestParse matches on. On failure it shows a toast, and the "already linked" case also
     * unlinks the current user.
     */
    public final void handleLinkFacebook() {

        List<String> permissions = Arrays.asList("public_profile", "email", "user_friends");

        ParseFacebookUtils.linkWithReadPermissionsInBackground(ParseUser.getCurrentUser(), activity, permissions, new SaveCallback()
        {
            @Override
            public void done(ParseException ex)
            {
                if (ex == null)
                {
                    // Even after a successful link, friends load only if the repository now
                    // reports the account as linked.
                    if (menuUserRepository.isLinkedToFacebook())
                    {
                        // Connect to facebook successfully
                        getFriend();

                        LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile", "email", "user_friends"));
                        // The callback is registered on callbackmanager, which receives the login
                        // result through onActivityResult.
                        LoginManager.getInstance().registerCallback(callbackmanager,
                                new FacebookCallback<LoginResult>() {
                                    @Override
                                    public void onSuccess(final LoginResult loginResult) {

                                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public void onCompleted(JSONObject me, GraphResponse response) {
                                                // On a Graph error, the id is taken from the login
                                                // access token instead of from the me response.
                                                if (response.getError() != null) {
                                                    response.getError().getErrorMessage();
                                                    // The access token carries the same user id.
                                                    ParseUser currentUser = ParseUser.getCurrentUser();
                                                    if (currentUser != null) {
                                                        currentUser.put("facebookId", loginResult.getAccessToken().getUserId());
                                                        currentUser.saveInBackground();
                                                    }
                                                } else {
                                                    try {
                                                        String facebookId = me.getString("id");

                                                        ParseUser currentUser = ParseUser.getCurrentUser();
                                                        if (currentUser != null) {
                                                            currentUser.put("facebookId", facebookId);
                                                            currentUser.saveInBackground();
                                                        }
                                                    } catch (JSONException ex) {
                                                        ex.getMessage();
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
                                    public void onError(FacebookException e) {

                                    }
                                });
                    }
                }
                else
                {
                    // The case is chosen by exact message text; any other message gets the generic
                    // failure toast.
                    if (ex.getMessage().equals("Another user is already linked to this facebook id."))
                    {
                        ParseFacebookUtils.unlinkInBackground(ParseUser.getCurrentUser(), new SaveCallback() {
                            @Override
                            public void done(ParseException e) {

                            }
                        });

                        MenuUtils.toast(mContext, getString(R.string.other_user_already_linked));
                    }
                    else
                    {
                        MenuUtils.toast(mContext, getString(R.string.linking_facebook_failed));
                    }
                }
            }
        });
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onDestroy() {

        // Removes the login callback from the shared LoginManager. The null check covers a
        // fragment destroyed before onCreateView ran.
        if (callbackmanager != null) {
            LoginManager.getInstance().unregisterCallback(callbackmanager);
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult( int requestCode, int resultCode, Intent data )
    {
        super.onActivityResult( requestCode, resultCode, data );
        // Results go both to the Facebook CallbackManager and to ParseFacebookUtils, because the
        // linking flow uses both.
        callbackmanager.onActivityResult( requestCode, resultCode, data );
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        TextView test = new TextView(mContext);
        test.setText(mContext.getString(R.string.no_friends));
        test.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        test.setIncludeFontPadding(false);
        int maxWidth = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics());
        test.setMaxWidth(maxWidth);

        int paddingLeft = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        int paddingTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        int paddingRight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14, mContext.getResources().getDisplayMetrics());
        int paddingBottom = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        test.setPadding(paddingLeft,paddingTop,paddingRight,paddingBottom);

        float lineSpace = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics());
        test.setLineSpacing(lineSpace, 1.0f);

        // AT_MOST lets the text wrap within maxWidth, and an UNSPECIFIED height lets it grow to
        // fit every line, so the measured height is the full wrapped height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        test.measure(widthSpec, heightSpec);

        ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) noFriendTextLayout.getLayoutParams();
        int test1 = 0;
        // Example at density 2: a measured height of 100 px gives 0 - 100 - 28 - 9 = -137 px.
        params2.topMargin = test1 - test.getMeasuredHeight() - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 4.5, mContext.getResources().getDisplayMetrics());

        noFriendTextLayout.setLayoutParams(params2);

        //set tv_link_facebook_layout position
        TextView test3 = new TextView(mContext);
        test3.setText(mContext.getString(R.string.write_review_share_to_facebook));
        test3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        test3.setIncludeFontPadding(false);
        int maxWidth2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics());
        test3.setMaxWidth(maxWidth2);

        int paddingLeft2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        int paddingTop2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        int paddingRight2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,14, mContext.getResources().getDisplayMetrics());
        int paddingBottom2 = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        test3.setPadding(paddingLeft2,paddingTop2,paddingRight2,paddingBottom2);

        float lineSpace2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, mContext.getResources().getDisplayMetrics());
        test3.setLineSpacing(lineSpace2, 1.0f);

        int widthSpec2 = View.MeasureSpec.makeMeasureSpec(maxWidth2, View.MeasureSpec.AT_MOST);
        int heightSpec2 = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        test3.measure(widthSpec2, heightSpec2);

        ViewGroup.MarginLayoutParams params3 = (ViewGroup.MarginLayoutParams) tvLinkFacebookLayout.getLayoutParams();

        // The same formula as above, using the link message's own measured height.
        params3.topMargin = test1 - test3.getMeasuredHeight() - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) - (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) 4.5, mContext.getResources().getDisplayMetrics());

        tvLinkFacebookLayout.setLayoutParams(params3);

        // Refreshes each loaded friend's follow status from FollowingUserCache, then rebuilds the
        // shown list.
        if(friendList.size() > 0) {
            for(int i = 0; i < friendList.size(); i++) {
                if (FollowingUserCache.get(friendList.get(i).getUserObjectID()) != null) {
                    friendList.get(i).setUserStatus("Following");
                } else {
                    friendList.get(i).setUserStatus("Follow");
                }
            }

            updateView();
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Only stores the filter. It takes effect the next time onCreateView or updateView runs.
     */
    public void setSearch(String strSearch) {
        this.strSearch = strSearch;
    }

    /**
     * Rebuilds friendShowList from friendList, keeping every row when strSearch is empty and only
     * case-sensitive substring matches otherwise, then notifies the adapter. When the account is
     * linked, an empty result shows the no-friend panel; when it is unlinked, the panels are left
     * unchanged.
     */
    public final void updateView() {
        friendShowList.clear();

        for(int i = 0; i < friendList.size(); i++) {
            if(strSearch.length() > 0) {
                if(friendList.get(i).getUserName().contains(strSearch)) {
                    friendShowList.add(friendList.get(i));
                }
            } else {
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
