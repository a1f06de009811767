/*
 * Lists users returned by a Parse cloud search function for the search text passed in the
 * fragment's arguments, and keeps a no-result message under the list. onCreateView builds the list
 * and adapter over userList, shows the progress overlay, clears both lists and starts getUserList.
 * The search callback fills usertotalList, then fills userList row by row, notifying the adapter.
 * It also starts background downloads of profile thumbnails into app-private files. onResume
 * re-derives each row's Following/Follow label from FollowingUserCache and measures an off-screen
 * TextView to set a negative top margin on the no-user layout.
 */
package com.obnovo.menu.ui.addfriend;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.parse.FunctionCallback;
import com.parse.GetDataCallback;
import com.parse.ParseCloud;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class AddFriendUserFragment extends Fragment {

    /**
     * Bundle key used by newInstance to store the search text and by onCreate to read it back.
     */
    private static final String ARG_PARAM = "strSearch";

    public Context mContext;
    public ProgressBar mProgressBar;
    public View viewProgressbarBackground;

    /**
     * Rows the adapter displays; the adapter is handed this same list, so adding here plus a
     * notify call is what updates the screen.
     */
    public LinkedList<Follow> userList;
    /**
     * Every user from the last search, filled in the first pass of the callback; nothing in this
     * class reads it back.
     */
    public LinkedList<Follow> usertotalList;

    public AddFriendUserRecyclerAdapter mRecyclerAdapter;

    public RecyclerView userListView;
    public CustomLinearLayoutManager layoutManager;

    public RelativeLayout tvNoUserLayout;
    public RelativeLayout noUserLayout;

    public String strSearch;

    /**
     * The lists are created once per fragment instance and survive view re-creation, which is why
     * onCreateView clears them before loading again.
     */
    public AddFriendUserFragment(){
        this.userList = new LinkedList<>();
        this.usertotalList = new LinkedList<>();
    }

    /**
     * Fragments must be built through this factory or the arguments bundle is missing, and
     * onCreate's getArguments() call would then throw.
     */
    public static AddFriendUserFragment newInstance(String strSearch) {
        AddFriendUserFragment fragment = new AddFriendUserFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM, strSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null search string is allowed and changes how the no-result layout is shown after
        // loading.
        strSearch = getArguments().getString(ARG_PARAM);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored here because onAttach runs before onCreate and onCreateView, which use mContext
        // to build the layout manager and adapter.
        mContext = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.search_fragment, container, false);

        userListView = view.findViewById(R.id.list_search);
        noUserLayout = view.findViewById(R.id.relative_table);
        tvNoUserLayout = view.findViewById(R.id.tvNoUserLayout);

        layoutManager = new CustomLinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerAdapter = new AddFriendUserRecyclerAdapter(mContext, userList, "FromAddFriends");
        userListView.setLayoutManager(layoutManager);
        userListView.setAdapter(mRecyclerAdapter);
        ((SimpleItemAnimator) userListView.getItemAnimator()).setSupportsChangeAnimations(false);

        viewProgressbarBackground = view.findViewById(R.id.viewProgressbarBackground);
        mProgressBar = view.findViewById(R.id.progressBar);

        // The overlay stays up until the search callback hides it on success or on error.
        viewProgressbarBackground.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);
        // Clearing before loading keeps rows from a previous view of the same fragment from being
        // duplicated, and lets callback indices start at zero.
        usertotalList.clear();
        userList.clear();
        getUserList();

        return view;
    }

    @Override
    public void onResume(){
        super.onResume();

        // refresh follow info
        if (userList.size() > 0) {
            for (int i = 0 ; i < userList.size(); i++) {
                if (FollowingUserCache.get(userList.get(i).getUserObjectID()) != null) {
                    userList.get(i).setUserStatus("Following");
                } else {
                    userList.get(i).setUserStatus("Follow");
                }
            }
            mRecyclerAdapter.notifyDataSetChanged();
        }

//        No user layout margin top dynamic calculating
        TextView tvNoUser = new TextView(mContext);
        tvNoUser.setText(mContext.getString(R.string.no_user_result));
        tvNoUser.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        tvNoUser.setIncludeFontPadding(false);
        int tvNoUserMaxWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics());
        tvNoUser.setMaxWidth(tvNoUserMaxWidth);
        int tvNoUserLeftRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics());
        int tvNoUserTopBottomPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics());
        tvNoUser.setPadding(tvNoUserLeftRightPadding, tvNoUserTopBottomPadding, tvNoUserLeftRightPadding, tvNoUserTopBottomPadding);
        float tvNoUserSpaceLineSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics());
        float tvNoUserSpaceLineMutiplier = 1f;
        tvNoUser.setLineSpacing(tvNoUserSpaceLineSize, tvNoUserSpaceLineMutiplier);
        // AT_MOST 201dp lets the text wrap at the same width as on screen, and UNSPECIFIED height
        // lets it grow to as many lines as it needs.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(tvNoUserMaxWidth, View.MeasureSpec.AT_MOST);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        tvNoUser.measure(widthSpec, heightSpec);
        int tvNoUserHeight = tvNoUser.getMeasuredHeight();

        // Margin is minus the text height, minus the 14dp padding value, minus 4.5dp; at density 2
        // with a 100px measured height that is -100 - 28 - 9 = -137px, pulling the layout upward.
        int noUserTopMargin = 0 - tvNoUserHeight - ( tvNoUserLeftRightPadding ) - ( int ) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics());

        ViewGroup.MarginLayoutParams lp = ( ViewGroup.MarginLayoutParams ) tvNoUserLayout.getLayoutParams();
        lp.topMargin = noUserTopMargin;
        Log.d("afsuf", "margin top = " + noUserTopMargin + ", " + this.getResources().getDisplayMetrics().density);
        tvNoUserLayout.setLayoutParams(lp);
    }

    /**
     * Sends the search to the cloud function and builds the rows in its callback; no rows exist
     * until the callback runs.
     */
    private void getUserList()
    {
        Map< String, String > searchString = new HashMap<>();
        //如果搜尋字串不為null
        if(strSearch != null && strSearch.length() > 0){
            searchString.put("searchString", strSearch);
        }

        ParseCloud.callFunctionInBackground(mContext.getString(R.string.function_search_user), searchString, new FunctionCallback<List<ParseUser>>() {
            @Override
            public void done(List<ParseUser> users, ParseException e) {

                // On error the overlay is hidden but userList stays empty and the no-user layout
                // is left as it was.
                if (e == null){

                    // Captures the count once so the second pass walks the same users as the
                    // first.
                    final int UserListPreLoadingSize = users.size();

                    for (int i = 0; i < users.size(); i++)
                    {
                        Follow user = new Follow();

                        if(users.get(i).containsKey("displayName")) {
                            user.setUserName(users.get(i).getString("displayName"));
                        }

                        // parse user
                        user.setParseUser(users.get(i));
                        user.setUserObjectID(users.get(i).getObjectId());
                        // set follow status, default is not following
                        user.setUserStatus("Follow");

                        if(users.get(i).containsKey("information")) {
                            user.setUserInfo(users.get(i).getString("information"));
                        }

                        if(users.get(i).containsKey("photoCount")) {
                            int userPhotoNum = users.get(i).getInt("photoCount");
                            // Negative or zero counts are stored as 0, for example -3 becomes 0.
                            if (userPhotoNum <= 0) {
                                user.setUserPhotoNum(0);

                            } else {
                                user.setUserPhotoNum(userPhotoNum);
                            }
                        }
                        usertotalList.add(user);
                    }

                    // add user
                    for (int i = 0; i < UserListPreLoadingSize ; i++)
                    {
                        // Final copies are needed because the download callback below runs later,
                        // after the loop index has moved on.
                        final ParseUser tmpuser = users.get(i);
                        final String strUserId = users.get(i).getObjectId();
                        Follow user = new Follow();

                        if(users.get(i).containsKey("displayName")) {
                            user.setUserName(users.get(i).getString("displayName"));
                        }

                        user.setUserObjectID(users.get(i).getObjectId());
                        // set follow status, default is not following
                        user.setUserStatus("Follow");

                        if(users.get(i).containsKey("information")) {
                            user.setUserInfo(users.get(i).getString("information"));
                        }

                        // The key can exist with a null value; then any cached thumbnail for that
                        // user is deleted instead of downloaded.
                        if(users.get(i).containsKey("profilePictureMedium")){
                            ParseFile personPhotoPF = (ParseFile) users.get(i).get("profilePictureMedium");
                            if(personPhotoPF != null){
                                user.setProfileUrl(personPhotoPF.getUrl());

                                // A thumbnail already saved as objectId.jpg in app-private storage
                                // is not downloaded again, so a changed profile picture is only
                                // picked up once that file is gone.
                                File profileFile = mContext.getFileStreamPath(users.get(i).getObjectId() + ".jpg");
                                if(profileFile == null || !profileFile.exists()){
                                    personPhotoPF.getDataInBackground(new GetDataCallback() {
                                        @Override
                                        public void done(byte[] data,ParseException e) {

                                            if(e == null){
                                                // decodeByteArray returns null for data it cannot
                                                // decode, and nothing is written in that case.
                                                Bitmap bmUserTemp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                                if (bmUserTemp == null) {
                                                    return;
                                                }
                                                // Thumbnails are always stored as 150 by 150 pixels,
                                                // scaled with filtering, regardless of the source
                                                // aspect ratio.
                                                Bitmap bmUserResized = Bitmap.createScaledBitmap(bmUserTemp, 150, 150, true);

                                                FileOutputStream outputStream;
                                                try {
                                                    outputStream = mContext.openFileOutput(strUserId + ".jpg", Context.MODE_PRIVATE);
                                                } catch (FileNotFoundException e1) {
                                                    Log.d("asgsd", "File not found: " + e1.getMessage());
                                                    return;
                                                }

                                                try{
                                                    // JPEG quality 10 keeps the cached file small; a
                                                    // false return is turned into an exception so the
                                                    // same cleanup path handles it.
                                                    if (!bmUserResized.compress(Bitmap.CompressFormat.JPEG, 10, outputStream)) {
                                                        throw new IOException();
                                                    }
                                                    outputStream.close();
                                                    bmUserResized.recycle();
                                                }catch (Exception|OutOfMemoryError exception){
                                                    // caching the thumbnail is best effort; a partial file is deleted
                                                    try {
                                                        outputStream.close();
                                                    } catch (Exception e2) {
                                                    }
                                                    // Removing the file after a failed write keeps a
                                                    // partial thumbnail from being mistaken for a
                                                    // complete one by the exists check above.
                                                    mContext.deleteFile(strUserId + ".jpg");
                                                }
                                            }
                                        }
                                    });
                                }
                            } else {
                                mContext.deleteFile(users.get(i).getObjectId() + ".jpg");
                            }
                        }

                        if(users.get(i).containsKey("photoCount")) {
                            int userPhotoNum = users.get(i).getInt("photoCount");
                            if (userPhotoNum <= 0) {
                                user.setUserPhotoNum(0);
                                mRecyclerAdapter.notifyItemChanged(i);
                            } else {
                                user.setUserPhotoNum(userPhotoNum);
                                mRecyclerAdapter.notifyItemChanged(i);
                            }
                        }

                        user.setParseUser(tmpuser);
                        // A user present in FollowingUserCache is labelled Following, overriding
                        // the default set just above.
                        if(FollowingUserCache.get(users.get(i).getObjectId()) != null) {
                            user.setUserStatus("Following");
                        } else {
                            user.setUserStatus("Follow");
                        }

                        // add user to user list
                        userList.add(user);
                        // The inserted position equals i only because userList was cleared before
                        // the search started.
                        mRecyclerAdapter.notifyItemInserted(i);
                    }

                    // The no-user layout shows only for a non-null search that returned nothing; a
                    // null search never shows it.
                    if(strSearch == null || userList.size() != 0){
                        noUserLayout.setVisibility(View.GONE);
                    } else {
                        noUserLayout.setVisibility(View.VISIBLE);
                    }
                    viewProgressbarBackground.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);

                } else {
                    Log.d("asgsd", "error = " + e.getMessage());
                    viewProgressbarBackground.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }
}
