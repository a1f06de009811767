/*
 * Holds one photo as a marker for the Maps clustering utility, along with the shop, photo and
 * price details that callers fill in after construction. The LatLng given to the constructor is
 * what getPosition reports to the clusterer. Every field is public, and each setter or getter only
 * writes or reads that same field. Code can therefore use fields and accessors interchangeably,
 * with no side effects or checks.
 */
package com.obnovo.menu.ui.photocategory;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class MapPhotoUnit implements ClusterItem {
    /**
     * Final, so a unit's place on the map cannot change after construction, and moving a marker
     * means building a new unit.
     */
    public final LatLng mPosition;
    public final String name;
    /**
     * thumbnail_url, photo_id, shop_name, shop_address, normal_url and bitmap have no initializer
     * and stay null until set, unlike the string fields below that start as the empty string.
     */
    public String thumbnail_url;
    public String photo_id;
    public String shop_name;
    public String shop_address;
    public String normal_url;
    public int photoCount = 0;
    public int peopleCount = 0;
    public String strWereHereEN = "";
    public String strWereHereZH = "";
    public String strPhotoShopID = "";
    public boolean boolServiceFee = false;
    /**
     * Holds the decoded image itself, so the Bitmap stays reachable for as long as this unit is
     * referenced.
     */
    public Bitmap bitmap;
    /**
     * Both range ends are stored exactly as given, and nothing here checks that lowerRange is not
     * above upperRange.
     */
    public int lowerRange = 0;
    public int upperRange = 0;
    public String strAreaLevelOne = "";
    public String strAreaLevelTwo = "";
    public String strBranchName = "";

    /**
     * Sets only the two final fields; everything else keeps its default until a setter or direct
     * assignment changes it.
     */
    public MapPhotoUnit(LatLng mPosition, String name, int boolGuide) {
        this.mPosition = mPosition;
        this.name = name;
    }

    public void setThumbnailUrl(String url) {
        this.thumbnail_url = url;
    }
    public String getThumbnailUrl() {
        return this.thumbnail_url;
    }
    public void setShopName(String shop_name) {
        this.shop_name = shop_name;
    }
    public String getShopName() {return this.shop_name;}
    public void setPhotoID(String photo_id) {
        this.photo_id = photo_id;
    }
    public String getPhotoID() {return this.photo_id;}
    public void setShopAddress(String shop_address) {
        this.shop_address = shop_address;
    }
    public String getShopAddress() {return this.shop_address;}
    public void setNormalUrl(String normal_url) {
        this.normal_url = normal_url;
    }
    public String getNormalUrl() {return this.normal_url;}
    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }
    public int getPhotoCount() {return this.photoCount;}
    public void setWereHereEN(String strWereHereEN) {
        this.strWereHereEN = strWereHereEN;
    }
    public String getWereHereEN() {return this.strWereHereEN;}
    public void setWereHereZH(String strWereHereZH) {
        this.strWereHereZH = strWereHereZH;
    }
    public String getWereHereZH() {return this.strWereHereZH;}
    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }
    public int getPeopleCount() {return this.peopleCount;}
    public void setPhotoShopID(String strPhotoShopID) {
        this.strPhotoShopID = strPhotoShopID;
    }
    public String getPhotoShopID() {return this.strPhotoShopID;}
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
    public Bitmap getBitmap() {return this.bitmap;}
    public void setBoolServiceFee(boolean boolServiceFee) {
        this.boolServiceFee = boolServiceFee;
    }
    public boolean getBoolServiceFee() {return this.boolServiceFee;}
    public void setLowerRange(int num) {
        this.lowerRange = num;
    }
    public int getLowerRange() {return this.lowerRange;}
    public void setUpperRange(int num) {
        this.upperRange = num;
    }
    public int getUpperRange() {return this.upperRange;}
    public void setAreaLevelOne(String String) {
        this.strAreaLevelOne = String;
    }
    public String getAreaLevelOne() {return this.strAreaLevelOne;}
    public void setAreaLevelTwo(String String) {
        this.strAreaLevelTwo = String;
    }
    public String getAreaLevelTwo() {return this.strAreaLevelTwo;}
    public void setBranchName(String String) {
        this.strBranchName = String;
    }
    public String getBranchName() {return this.strBranchName;}

    /**
     * Required by ClusterItem: the clustering library calls it to place and group the marker. It
     * returns the same final LatLng object on every call.
     */
    @Override
    public LatLng getPosition() {
        return mPosition;
    }
}
