/*
 * Handles the result of fetching one bookmark list object and appends it to a
 * DrawerBookmarkFragment's list. On success it scans the fragment's bookmarks for the same object
 * id and returns if one exists, so a list is never shown twice. Otherwise it builds a Bookmark
 * from the object's name and thumbnail, adds it at the end, refreshes the adapter and scrolls to
 * it. On an error nothing is changed.
 */
package com.obnovo.menu.ui.navigationdrawer;

import com.obnovo.menu.ui.bookmark.Bookmark;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

class BookmarkAddCallback implements GetCallback<ParseObject> {
    /**
     * Must be set before done runs, because done reads this fragment's list, adapter and recycler
     * view.
     */
    public DrawerBookmarkFragment fragment;

    // Adds the fetched list to the fragment unless it is already shown
    @Override
    public void done(ParseObject savedObject, ParseException e) {
        if (e == null) {
            boolean bContained = false;
            // Linear search by object id; the first match is enough to skip the add.
            for (int k = 0; k < fragment.bookmarkList.size(); k++) {
                if (fragment.bookmarkList.get(k).getListId().equals(savedObject.getObjectId())) {
                    bContained = true;
                    break;
                }
            }
            if (!bContained) {

                Bookmark newBookmark = new Bookmark();
                newBookmark.setListId(savedObject.getObjectId());
                if (savedObject.containsKey("name")) {
                    newBookmark.setListName(savedObject.getString("name"));
                }
                // Four stored names get fixed Chinese and English labels; any other name is used
                // unchanged for both labels.
                if (newBookmark.getListName().equals("我的收藏")) {
                    newBookmark.setListNameZh("我的收藏");
                    newBookmark.setListNameEn("My Bookmarks");
                } else if (newBookmark.getListName().equals("朋友揪團吃")) {
                    newBookmark.setListNameZh("朋友揪團吃");
                    newBookmark.setListNameEn("Friends Gathering");
                } else if (newBookmark.getListName().equals("家人聚餐吃")) {
                    newBookmark.setListNameZh("家人聚餐吃");
                    newBookmark.setListNameEn("Family Reunion");
                } else if (newBookmark.getListName().equals("自己獨享吃")) {
                    newBookmark.setListNameZh("自己獨享吃");
                    newBookmark.setListNameEn("Solo Dining");
                } else {
                    newBookmark.setListNameZh(newBookmark.getListName());
                    newBookmark.setListNameEn(newBookmark.getListName());
                }


                if (savedObject.containsKey("thumbnail")) {
                    newBookmark.setStrThumbnailUrl(savedObject.getParseFile("thumbnail").getUrl());
                }

                newBookmark.setBookmarkDetailObject(savedObject);
                fragment.bookmarkList.add(newBookmark);
                fragment.bookmarkListAdapter.notifyDataSetChanged();
                // The new entry was appended, so size minus one is its position, e.g. 3 existing
                // lists scroll to index 3.
                fragment.recyclerView.smoothScrollToPosition(fragment.bookmarkList.size() - 1);
            }

        }
    }
}
