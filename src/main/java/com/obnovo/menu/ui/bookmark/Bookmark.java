/*
 * Holds one bookmark list's data for display: three name strings, a list id, a shop count, a
 * thumbnail URL, the ParseObject behind it and several UI flags. Each is a public field, and most
 * have plain getters and setters. Every string starts empty, the count starts at 0, the flags
 * start false and the ParseObject starts null. The setters store values as given, with no checks,
 * so null names or negative counts pass through. Because the fields are public, callers can also
 * set them directly.
 */
package com.obnovo.menu.ui.bookmark;

import com.parse.ParseObject;

public class Bookmark {

    public String strListName = "";
    public String strListNameEN = "";
    public String strListNameZH = "";

    public String strListId = "";
    public int shopCount = 0;

    public boolean boolShowAddList = false;
    public boolean boolBookmark = false;
    public boolean boolBookmarkExist = false;

    public boolean boolEdit = false;
    public boolean boolDrag = false;

    public String strThumbnailUrl = "";

    /**
     * Stays null until setBookmarkDetailObject is called, and the getter returns the stored
     * reference.
     */
    public ParseObject bookmarkDetailObject;

    public Bookmark() {

    }

    public void setListName(String strName) {
        this.strListName = strName;
    }

    public String getListName() {
        return strListName;
    }

    public void setListNameEn(String strNameEN) {
        this.strListNameEN = strNameEN;
    }

    public String getListNameEn() {
        return strListNameEN;
    }

    public void setListNameZh(String strNameZH) {
        this.strListNameZH = strNameZH;
    }

    public String getListNameZh() {
        return strListNameZH;
    }

    public void setListId(String strListId) {
        this.strListId = strListId;
    }

    public String getListId() {
        return strListId;
    }

    public void setShopCount(int shopCount) {
        this.shopCount = shopCount;
    }

    public int getShopCount() {
        return this.shopCount;
    }

    public void setBoolShowAddList(boolean boolShowAddList) {
        this.boolShowAddList = boolShowAddList;
    }

    public boolean getBoolShowAddList() {
        return boolShowAddList;
    }

    public void setBoolBookmark(boolean boolBookmark) {
        this.boolBookmark = boolBookmark;
    }

    public boolean getBoolBookmark() {
        return boolBookmark;
    }

    public void setBoolBookmarkExist(boolean boolBookmarkExist) {
        this.boolBookmarkExist = boolBookmarkExist;
    }

    public boolean getBoolBookmarkExist() {
        return boolBookmarkExist;
    }

    public void setBookmarkDetailObject(ParseObject object) {
        this.bookmarkDetailObject = object;
    }

    public ParseObject getBookmarkDetailObject() {
        return bookmarkDetailObject;
    }

    public boolean isBoolEdit() {
        return boolEdit;
    }

    public void setBoolEdit(boolean boolEdit) {
        this.boolEdit = boolEdit;
    }

    public String getStrThumbnailUrl() {
        return strThumbnailUrl;
    }

    public void setStrThumbnailUrl(String strThumbnailUrl) {
        this.strThumbnailUrl = strThumbnailUrl;
    }

    /**
     * boolDrag has a setter but no getter, so it can only be read through the public field.
     */
    public void setBoolDrag(boolean boolDrag) {
        this.boolDrag = boolDrag;
    }
}
