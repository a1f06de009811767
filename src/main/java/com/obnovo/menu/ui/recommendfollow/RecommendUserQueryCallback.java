/*
 * Fills in one row of a RecommendUserFragment when a ParseUser lookup finishes. Display name,
 * object id and photo count go into the fragment's userList entry at queryIndex, and the adapter
 * is notified for that position. The picture URL, ParseUser and follow state go instead to the
 * Follow given to the constructor, which is the same row only if the caller passed that entry. The
 * avatar is cached in app-private storage as a 150x150 JPEG named by object id, as in the
 * fragment, and on an error or a null user nothing changes.
 */
package com.obnovo.menu.ui.recommendfollow;

import com.obnovo.menu.ui.follow.Follow;
import com.obnovo.menu.ui.model.FollowingUserCache;
import com.parse.GetCallback;
import com.parse.GetDataCallback;
import com.parse.ParseException;
import com.parse.ParseFile;
import com.parse.ParseUser;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

class RecommendUserQueryCallback implements GetCallback<ParseUser> {

    /**
     * Position in fragment.userList that this result updates; it has to still be a valid index
     * when the callback runs.
     */
    int queryIndex;
    RecommendUserFragment fragment;
    Follow follow;
    RecommendUserQueryCallback(int stringIndex, RecommendUserFragment mFragment, Follow mFollow) {
        queryIndex = stringIndex;
        fragment = mFragment;
        follow = mFollow;
    }
    @Override
    public void done(final ParseUser object, ParseException e) {
        if (e == null) {
            if (object != null) {

                // set user displayName
                if (object.containsKey("displayName")) {
                    String userName = object.getString("displayName");
                    fragment.userList.get(queryIndex).setUserName(userName);
                }
                fragment.userList.get(queryIndex).setUserObjectID(object.getObjectId());
                // The list entry is reset to "Follow" here; the cache-based status further down is
                // set on follow, not on this entry.
                fragment.userList.get(queryIndex).setUserStatus("Follow");
                fragment.mRecyclerAdapter.notifyItemChanged(queryIndex);
                final String objectId = object.getObjectId();

                // put photo
                if (object.containsKey("profilePictureMedium")) {
                    // get profile pic url
                    ParseFile parseFile_profilePicMedium = (ParseFile) object.get("profilePictureMedium");
                    if (parseFile_profilePicMedium != null) {
                        follow.setProfileUrl(parseFile_profilePicMedium.getUrl());
                        File outputFile = fragment.mContext.getFileStreamPath(objectId + ".jpg");
                        // Downloads only when no cached file for this id exists yet.
                        if (outputFile == null || !outputFile.exists()) {
                            parseFile_profilePicMedium.getDataInBackground(new GetDataCallback() {
                                @Override
                                public void done(byte[] data, ParseException e) {
                                    if (e == null) {
                                        Bitmap bmp;
                                        bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
                                        Bitmap imageResize = null;
                                        if (bmp != null) {
                                            imageResize = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                                            FileOutputStream fos;
                                            try {
                                                fos = fragment.mContext.openFileOutput(objectId + ".jpg", Context.MODE_PRIVATE);
                                            } catch (FileNotFoundException e1) {
                                                // If the file cannot be opened, the avatar is not
                                                // cached this time.
                                                return;
                                            }
                                            try {
                                                // A false return is turned into an exception so the
                                                // stream is closed and the partial file deleted, as
                                                // for a write error or OutOfMemoryError.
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
                                                fragment.mContext.deleteFile(objectId + ".jpg");
                                            }
                                        }
                                    }
                                }
                            });
                        }

                    }
                }

                // set photo count
                if (object.containsKey("photoCount")) {
                    // Runs only when photoCount is present, so a missing key keeps the entry's
                    // earlier value; negative counts are stored as 0.
                    int photoCount = object.getInt("photoCount");
                    if (photoCount <= 0) {
                        fragment.userList.get(queryIndex).setUserPhotoNum(0);
                        fragment.mRecyclerAdapter.notifyItemChanged(queryIndex);
                    } else {
                        fragment.userList.get(queryIndex).setUserPhotoNum(photoCount);
                        fragment.mRecyclerAdapter.notifyItemChanged(queryIndex);
                    }
                }
                follow.setParseUser(object);
                // If follow is a different object from userList.get(queryIndex), a user found in
                // FollowingUserCache ends up with "Follow" on the list entry and "Following" on
                // follow.
                if (FollowingUserCache.get(object.getObjectId()) != null) {
                    // already following in local cache
                    follow.setUserStatus("Following");
                } else {
                    follow.setUserStatus("Follow");
                }
            }
        }
    }
}
