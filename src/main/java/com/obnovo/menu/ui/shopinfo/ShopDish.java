/*
 * Holds one dish's display data: name, dish and like counts, price and currency as strings, and
 * three lists of photo ids, photo URLs and per-photo video flags. Fields start as empty strings,
 * zero or empty lists, so a getter returns null only if a setter stored one.
 */
package com.obnovo.menu.ui.shopinfo;

import java.util.ArrayList;

public class ShopDish {

    public String strDishName = "";
    public int dishCount = 0;
    public int likeCount = 0;
    public String strPhotoUrl = "";
    public String dishPrice = "";
    public String strCurrency = "";

    /**
     * The three lists are filled independently: ids and URLs can be inserted at the front, but
     * addPhotoVideo always appends. Matching entries therefore share an index only if callers add
     * them in the same order.
     */
    public ArrayList<String> photoID = new ArrayList<>();
    public ArrayList<String> photoUrl = new ArrayList<>();
    public ArrayList<Boolean> photoVideo = new ArrayList<>();

    public boolean boolVideo = false;

    /**
     * photoCount is set separately and is not derived from the list sizes.
     */
    public int photoCount = 0;

    public void setStrDishName(String strDishName) {
        this.strDishName = strDishName;
    }

    public String getStrDishName() {
        return strDishName;
    }

    public void setDishCount(int dishCount) {
        this.dishCount = dishCount;
    }

    public int getDishCount() {
        return dishCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setStrPhotoUrl(String strPhotoUrl) {
        this.strPhotoUrl = strPhotoUrl;
    }

    public String getStrPhotoUrl() {
        return strPhotoUrl;
    }

    public void setDishPrice(String dishPrice) {
        this.dishPrice = dishPrice;
    }

    public String getDishPrice() {
        return dishPrice;
    }

    public void setStrCurrency(String strCurrency) {
        this.strCurrency = strCurrency;
    }

    public String getStrCurrency() {
        return strCurrency;
    }

    /**
     * With boolAddtoFirst true the id goes to index 0 and existing ids shift one place later; with
     * false it is appended.
     */
    public void addPhotoID(String photoID, boolean boolAddtoFirst) {
        if (boolAddtoFirst) {
            this.photoID.add(0, photoID);
        } else {
            this.photoID.add(photoID);
        }
    }

    /**
     * Returns the live list, so changes the caller makes alter this dish.
     */
    public ArrayList<String> getPhotoID() {
        return photoID;
    }

    public void setBoolVideo(boolean boolVideo) {
        this.boolVideo = boolVideo;
    }

    public boolean getBoolVideo() {
        return boolVideo;
    }

    public void addPhotoUrl(String photoUrl, boolean boolAddtoFirst) {
        if (boolAddtoFirst) {
            this.photoUrl.add(0, photoUrl);
        } else {
            this.photoUrl.add(photoUrl);
        }
    }

    public ArrayList<String> getPhotoUrl() {
        return photoUrl;
    }

    public void addPhotoVideo(boolean boolVideo) {
        this.photoVideo.add(boolVideo);
    }

    public ArrayList<Boolean> getPhotoVideo() {
        return photoVideo;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }
}
