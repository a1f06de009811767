/*
 * Shows a list of recommended users to follow, optionally filtered by a search string passed in
 * through newInstance. Each time the view is created it clears both lists, shows a progress
 * overlay and starts queryDefaultUser. With no search string, that first fetches one fixed user
 * for the top of the list; then getUserList calls a Parse Cloud function and appends its results.
 * userList backs the adapter on screen, while usertotalList also gets a Follow for each user found
 * (for recommended users a second instance without picture URL or ParseUser). Profile pictures are
 * downloaded in the background and cached as small JPEG files in app-private storage named by user
 * object id, and each row's follow state comes from FollowingUserCache.
 */
package com.obnovo.menu.ui.recommendfollow;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.CustomLinearLayoutManager;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.parse.FunctionCallback;
import com.parse.GetCallback;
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

public class RecommendUserFragment extends Fragment {

    /**
     * Set in onAttach; every Parse callback below uses it for strings and file storage, so the
     * fragment has to be attached before any query starts.
     */
    public Context mContext;
    public boolean boolOldQuery = true;
    /**
     * True while the cloud query from getUserList is in flight; its callback sets it back to false
     * on success and on error alike.
     */
    public boolean boolIsQuery = false;
    /**
     * Rows shown by mRecyclerAdapter. With no search string, the default user, if found, sits at
     * index 0 and the recommendations follow it.
     */
    public LinkedList<Follow> userList = new LinkedList<>();
    /**
     * For recommended users these are different Follow instances from the ones in userList, filled
     * with name, id, info and photo count only.
     */
    public LinkedList<Follow> usertotalList = new LinkedList<>();

    public RecommendUserRecyclerAdapter mRecyclerAdapter;
    /**
     * Search text read from the fragment arguments in onCreate; null or empty sends
     * queryDefaultUser down the default-user path.
     */
    public String strSearch;
    public RecyclerView userListView;
    public View viewProgressbarBackground;
    public ProgressBar mProgressBar;
    public CustomLinearLayoutManager layoutManager;
    /**
     * noUserLayout is switched on when a finished query leaves userList empty; tvNoUserLayout is
     * shifted upward in onResume.
     */
    public RelativeLayout noUserLayout, tvNoUserLayout;

    public RecommendUserFragment() {
        // Required empty public constructor
    }

    /**
     * The search string is stored in the arguments bundle under "strSearch", which onCreate reads
     * back, so it is kept when the system recreates the fragment.
     */
    public static RecommendUserFragment newInstance(String string) {
        RecommendUserFragment fragment = new RecommendUserFragment();
        Bundle bundle = new Bundle();
        bundle.putString("strSearch", string);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        strSearch = getArguments().getString("strSearch");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        super.onCreateView(inflater, container, savedInstanceState);
        // Each view looked up below is kept in a field so the Parse callbacks can update it after
        // this method has returned.
        View view_result = inflater.inflate(R.layout.fragment_userlist, container, false);
        userListView = (RecyclerView) view_result.findViewById(R.id.listview_userlist);
        noUserLayout = (RelativeLayout) view_result.findViewById(R.id.nouser_layout);
        tvNoUserLayout = (RelativeLayout) view_result.findViewById(R.id.tv_nouser_layout);
        layoutManager = new CustomLinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter is built over userList; changes to that list reach the screen through the
        // notify calls in getUserList and RecommendUserQueryCallback.
        mRecyclerAdapter = new RecommendUserRecyclerAdapter(mContext, userList);
        userListView.setLayoutManager(layoutManager);
        userListView.setAdapter(mRecyclerAdapter);
        ((SimpleItemAnimator) userListView.getItemAnimator()).setSupportsChangeAnimations(false);
        viewProgressbarBackground = view_result.findViewById(R.id.background_progressbar);
        mProgressBar = (ProgressBar) view_result.findViewById(R.id.progress_bar);

        // The overlay stays up until the cloud callback in getUserList hides it, whichever way
        // that call ends.
        viewProgressbarBackground.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.VISIBLE);

        // Fields outlive the view, so onCreateView can run again on the same instance; clearing
        // both lists first keeps a second run from appending duplicates of earlier results.
        boolOldQuery = true;
        boolIsQuery = false;
        // clear user list
        usertotalList.clear();
        userList.clear();
        queryDefaultUser();
        return view_result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This TextView is never added to a layout; it gets the no-follow text, size, padding and
        // line spacing only so its height can be measured.
        TextView txtView = new TextView(mContext);
        txtView.setText(mContext.getString(R.string.view_userlist_nofollow));
        txtView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        txtView.setIncludeFontPadding(false);
        txtView.setMaxWidth((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 201, mContext.getResources().getDisplayMetrics()));
        txtView.setPadding((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, mContext.getResources().getDisplayMetrics()));
        txtView.setLineSpacing(TypedValue.applyDimension
                (TypedValue.COMPLEX_UNIT_SP, 11, mContext.getResources().getDisplayMetrics()), 1);
        // Measuring with a width of at most 201dp and an unbounded height gives the height the
        // wrapped text needs at that width.
        txtView.measure(View.MeasureSpec.makeMeasureSpec((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                201, mContext.getResources().getDisplayMetrics()), View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED));
        ViewGroup.MarginLayoutParams tvNolayoutParams = (ViewGroup.MarginLayoutParams) tvNoUserLayout.getLayoutParams();
        // The margin is negative, lifting tvNoUserLayout by the text height plus 14dp and 4.5dp.
        // At density 2 with a measured height of 60px this is -(60 + 28 + 9) = -97px, each dp term
        // truncated to int on its own.
        tvNolayoutParams.topMargin = (0 - txtView.getMeasuredHeight() - (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, mContext.getResources().getDisplayMetrics()) - (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.5f, mContext.getResources().getDisplayMetrics())));
        tvNoUserLayout.setLayoutParams(tvNolayoutParams);
    }

    /**
     * Starts the load begun in onCreateView. getUserList runs either directly when a search string
     * is set, or from the default-user callback, so the default user is added to userList before
     * any recommendation.
     */
    public final void queryDefaultUser() {
        // query default user if searchString is empty
        if (strSearch == null || strSearch.length() <= 0) {
            // A successful, non-null lookup puts the default user first; the recommendations load
            // either way.
            ParseUser.getQuery().getInBackground(getString(R.string.default_user_id), new GetCallback<ParseUser>() {
                @Override
                public void done(ParseUser object, ParseException e) {
                    if (e == null && object != null) {
                        Follow follow = new Follow();
                        follow.setUserName(object.getString("displayName"));
                        follow.setUserObjectID(object.getObjectId());
                        follow.setUserStatus("Follow");
                        if (object.containsKey("information")) {
                            follow.setUserInfo(object.getString("information"));
                        }
                        // Negative counts are stored as 0, so the photo number is never below
                        // zero.
                        int photoCount = object.getInt("photoCount");
                        if (photoCount <= 0) {
                            follow.setUserPhotoNum(0);
                        } else {
                            follow.setUserPhotoNum(photoCount);
                        }
                        // put user in user total list
                        usertotalList.add(follow);

                        // The picture URL is set only when the field exists and holds a file;
                        // unlike recommended users, no image is downloaded or cached for this
                        // user.
                        if (object.containsKey("profilePictureMedium")) {
                            ParseFile parseFile_profilePicMedium = (ParseFile) object.get("profilePictureMedium");
                            if (parseFile_profilePicMedium != null) {
                                follow.setProfileUrl(parseFile_profilePicMedium.getUrl());
                            }
                        }
                        follow.setParseUser(object);
                        // Follow state comes only from the local FollowingUserCache, looked up by
                        // object id.
                        if (FollowingUserCache.get(object.getObjectId()) != null) {
                            // already following in local cache
                            follow.setUserStatus("Following");
                        } else {
                            follow.setUserStatus("Follow");
                        }
                        // get default user
                        userList.add(follow);
                    }
                    // get user list
                    getUserList();
                }
            });
        } else {
            getUserList();
        }
    }

    /**
     * Calls the cloud function named by a string resource and turns its ParseUser results into
     * Follow rows appended after any default user. Its callback also ends the load by hiding the
     * progress overlay and clearing boolIsQuery.
     */
    private void getUserList() {
        boolIsQuery = true;
        Map<String, String> functionParams = new HashMap<>();
        // pass search string
        if (strSearch != null && strSearch.length() > 0) {
            functionParams.put("searchString", strSearch);
        }
        ParseCloud.callFunctionInBackground(mContext.getString(R.string.ParseCloudGetRecommendedUser), functionParams, new FunctionCallback<List<ParseUser>>() {
            @Override
            public void done(List<ParseUser> objects, ParseException e) {
                // On success the results are walked twice: first to fill usertotalList, then to
                // build the displayed rows with picture, ParseUser and follow state.
                if (e == null) {
                    final int pageSize = objects.size();
                    for (int i = 0; i < objects.size(); i++) {
                        Follow follow = new Follow();
                        follow.setUserName(objects.get(i).getString("displayName"));
                        follow.setUserObjectID(objects.get(i).getObjectId());
                        follow.setUserStatus("Follow");

                        if (objects.get(i).containsKey("information")) {
                            follow.setUserInfo(objects.get(i).getString("information"));
                        }
                        int photoCount = objects.get(i).getInt("photoCount");
                        if (photoCount <= 0) {
                            follow.setUserPhotoNum(0);
                        } else {
                            follow.setUserPhotoNum(photoCount);
                        }
                        // put user in user total list
                        usertotalList.add(follow);
                    }
                    for (int i = 0; i < pageSize; i++) {
                        // userId and followUser are kept in final locals because the download
                        // callback runs later, after the loop has moved on.
                        final ParseUser followUser = objects.get(i);
                        final String userId = objects.get(i).getObjectId();
                        Follow follow = new Follow();
                        follow.setUserName(objects.get(i).getString("displayName"));
                        follow.setUserObjectID(objects.get(i).getObjectId());
                        follow.setUserStatus("Follow");
                        if (objects.get(i).containsKey("information")) {
                            follow.setUserInfo(objects.get(i).getString("information"));
                        }
                        // A user with a picture gets its URL, and the file is cached if missing. A
                        // user without one has any cached file for that id deleted, so an old
                        // avatar is not found later.
                        if (objects.get(i).containsKey("profilePictureMedium")) {
                            // get profile pic url
                            ParseFile parseFile_profilePicMedium = (ParseFile) objects.get(i).get("profilePictureMedium");
                            follow.setProfileUrl(parseFile_profilePicMedium.getUrl());
                            // The cached file is found by object id; if it already exists nothing
                            // is downloaded, so an existing file is not refreshed.
                            File outputFile = mContext.getFileStreamPath(objects.get(i).getObjectId() + ".jpg");
                            if (outputFile == null || !outputFile.exists()) {
                                parseFile_profilePicMedium.getDataInBackground(new GetDataCallback() {
                                    @Override
                                    public void done(byte[] data, ParseException e) {
                                        if (e == null) {
                                            Bitmap bmp;
                                            bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                            if (bmp != null) {
                                                // Scales to a fixed 150x150 whatever the aspect
                                                // ratio, and the compress call below saves it at
                                                // JPEG quality 10 of 100 to keep the cached file
                                                // small.
                                                Bitmap imageResize = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                                                FileOutputStream fos;
                                                try {
                                                    fos = mContext.openFileOutput(userId + ".jpg", Context.MODE_PRIVATE);
                                                } catch (FileNotFoundException e1) {
                                                    // If the file can't be opened the avatar is not
                                                    // cached. A later write error or OutOfMemoryError
                                                    // deletes the partial file.
                                                    return;
                                                }
                                                try {
                                                    // A false return from compress is turned into an
                                                    // exception so it takes the same close-and-delete
                                                    // path as a write failure.
                                                    if (!imageResize.compress(Bitmap.CompressFormat.JPEG, 10, fos)) {
                                                        throw new IOException();
                                                    }
                                                    fos.close();
                                                    imageResize.recycle();
                                                } catch (Exception | OutOfMemoryError e1) {
                                                    try {
                                                        fos.close();
                                                    } catch (Exception e2) {
                                                    }
                                                    mContext.deleteFile(userId + ".jpg");
                                                }
                                            }
                                        }
                                    }
                                });
                            }
                        } else {
                            // delete cache
                            mContext.deleteFile(objects.get(i).getObjectId() + ".jpg");
                        }
                        int photoCount = objects.get(i).getInt("photoCount");
                        if (photoCount <= 0) {
                            follow.setUserPhotoNum(0);
                        } else {
                            follow.setUserPhotoNum(photoCount);
                        }

                        if (strSearch != null && strSearch.length() > 0) {
                            // update userList
                            mRecyclerAdapter.notifyItemChanged(i);
                        } else {
                            // update userList: add 1 to i, because the first item is the default user
                            if (i + 1 <= userList.size() - 1) {
                                mRecyclerAdapter.notifyItemChanged(i + 1);
                            }
                        }
                        follow.setParseUser(followUser);
                        // Same rule as for the default user: the status comes from
                        // FollowingUserCache by object id.
                        if (FollowingUserCache.get(objects.get(i).getObjectId()) != null) {
                            // already following in local cache
                            follow.setUserStatus("Following");
                        } else {
                            follow.setUserStatus("Follow");
                        }
                        // get other user
                        userList.add(follow);
                    }

                    // One full refresh after all rows are appended shows the new items along with
                    // any earlier row changes.
                    mRecyclerAdapter.notifyDataSetChanged();
                    // The test is on strSearch being non-null, not non-empty, so an empty search
                    // ending with no default user and no results also shows the no-user layout.
                    if (strSearch != null && userList.size() == 0) {
                        noUserLayout.setVisibility(View.VISIBLE);
                    } else {
                        noUserLayout.setVisibility(View.GONE);
                    }
                    viewProgressbarBackground.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);
                    boolIsQuery = false;

                } else {

                    // On failure, userList keeps whatever was added before, such as the default
                    // user; only the overlay is hidden and the flag cleared.
                    viewProgressbarBackground.setVisibility(View.GONE);
                    mProgressBar.setVisibility(View.GONE);

                    boolIsQuery = false;
                }
            }
        });
    }
}
