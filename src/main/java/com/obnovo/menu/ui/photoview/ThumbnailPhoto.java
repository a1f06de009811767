/*
 * Carries what one photo entry needs for display and navigation. That includes image and thumbnail
 * URLs, location and distance, shop and area details, counts and ratings, navigation flags and a
 * Parse object reference. It does no work of its own; each accessor pair reads or writes one
 * public field, so direct field access and the accessors see the same state. Initialized fields
 * start at zero, false or the empty string, except boolToPhotoPage, which starts true. Fields
 * without an initializer start null.
 */
package com.obnovo.menu.ui.photoview;

import com.parse.ParseObject;

import java.util.Date;

public class ThumbnailPhoto {
    public String photo_id;
    public String photo_url;
    public String photo_thumbnail_url;
    public Date createdDate;
    public String shop_name;
    /**
     * Latitude and longitude both start at 0, which is a real point on the map. A 0,0 pair
     * therefore cannot by itself tell an unset location from one at that spot.
     */
    public double photo_lat = 0;
    public double photo_lng = 0;
    /**
     * Only stored, never computed from photo_lat and photo_lng in this class, so it stays 0 until
     * setDistance or direct assignment changes it.
     */
    public double distance = 0;
    public String user_url;
    public String shop_address;
    public String str_photo_dish;
    public boolean bool_dish_relation = false;
    public int popularCount = 0;
    public int photoCount = 0;
    public int peopleCount = 0;
    public String strWereHereEN = "";
    public String strWereHereZH = "";
    public String strPhotoShopID = "";
    public boolean boolPhotoShopVerified = false;
    public boolean boolServiceFee = false;
    public int lowerRange = 0;
    public int upperRange = 0;
    public String strAreaLevelOne = "";
    public String strAreaLevelTwo = "";
    public String strBranchName = "";
    /**
     * A boxed Boolean while its accessors use primitive boolean. setBoolIsAD autoboxes its
     * argument, and getBoolIsAD unboxes the field, which throws NullPointerException if the public
     * field was set to null directly.
     */
    public Boolean boolIsAD = false;
    /**
     * Keeps a reference to a Parse record alongside the separately stored fields. This class does
     * not copy values between the record and those fields, so each changes only on its own.
     */
    public ParseObject photoObject;
    public boolean boolVideo = false;
    public String strSearch = "";
    public boolean boolToShopPhoto = false;
    /**
     * The only flag that defaults to true. boolToShopPhoto starts false, and nothing here stops
     * both flags from being true or both false.
     */
    public boolean boolToPhotoPage = true;
    public String strFirstPhotoID = "";
    public int mealPhotoCount = 0;
    public String strMealID = "";
    public boolean boolTargetUser = false;
    public boolean boolRecommend = false;
    /**
     * ratingUserCount and averageRating are stored side by side, but neither is derived from the
     * other here. Both stay 0 until set.
     */
    public int ratingUserCount = 0;
    public double averageRating = 0;

    public int unreadCount = 0;

    public void set_photo_id(String photo_id) {
        this.photo_id = photo_id;
    }
    public String get_photo_id(){
        return photo_id;
    }
    public void set_photo_url(String photo_url) {
        this.photo_url = photo_url;
    }
    public String get_photo_url(){
        return photo_url;
    }
    /**
     * Although the parameter is named photo_url, the value goes into photo_thumbnail_url and
     * leaves photo_url untouched.
     */
    public void set_thumbnail_photo_url(String photo_url) {
        this.photo_thumbnail_url = photo_url;
    }
    public String get_thumbnail_photo_url(){
        return photo_thumbnail_url;
    }
    public void set_unread_count(int unreadCount) {
        this.unreadCount = unreadCount;
    }
    public int get_unread_count() {
        return unreadCount;
    }

    public void set_photo_lat(double photo_lat) {
        this.photo_lat = photo_lat;
    }
    public double get_photo_lat(){
        return photo_lat;
    }
    public void set_photo_lng(double photo_lng) {
        this.photo_lng = photo_lng;
    }
    public double get_photo_lng(){
        return photo_lng;
    }
    public void set_shop_name(String shop_name) {this.shop_name = shop_name;}
    public String get_shop_name(){
        return shop_name;
    }
    public void set_shop_address(String shop_address) {this.shop_address = shop_address;}
    public String get_shop_address(){
        return shop_address;
    }
    public void set_user_url(String user_url) {this.user_url = user_url;}
    public String get_user_url(){return user_url;}
    public void set_photo_dish(String str_photo_dish) {this.str_photo_dish = str_photo_dish;}
    public String get_photo_dish(){return str_photo_dish;}
    public void set_dish_relation(boolean bool_dish_relation) {this.bool_dish_relation = bool_dish_relation;}
    public boolean get_dish_relation(){return bool_dish_relation;}

    public void setDistance(double distance) {this.distance = distance;}
    public double getDistance(){return distance;}

    /**
     * Stores the Date reference itself, so later changes made to that same Date object show
     * through getCreateDate.
     */
    public void setCreateDate(Date createDate) {this.createdDate = createDate;}
    public Date getCreateDate() {return createdDate;}

    public void setPopularCount(int count) {this.popularCount = count;}
    public int getPopularCount() {return popularCount;}

    public void setPhotoCount(int count) {this.photoCount = count;}
    public int getPhotoCount() {return photoCount;}

    public void setWereHereEN(String String) {this.strWereHereEN = String;}
    public String getWereHereEN() {return strWereHereEN;}

    public void setWereHereZH(String String) {this.strWereHereZH = String;}
    public String getWereHereZH() {return strWereHereZH;}

    public void setPeopleCount(int count) {this.peopleCount = count;}
    public int getPeopleCount() {return peopleCount;}

    public void setPhotoShopID(String strPhotoShopID) {
        this.strPhotoShopID = strPhotoShopID;
    }
    public String getPhotoShopID() {
        return this.strPhotoShopID;
    }
    public void setBoolPhotoShopVerified(boolean boolPhotoShopVerified) {
        this.boolPhotoShopVerified = boolPhotoShopVerified;
    }
    public boolean getBoolPhotoShopVerified() {
        return this.boolPhotoShopVerified;
    }
    public void setBoolServiceFee(boolean boolServiceFee) {
        this.boolServiceFee = boolServiceFee;
    }
    public boolean getBoolServiceFee() {
        return this.boolServiceFee;
    }
    /**
     * Each range end is stored independently, with no check that lowerRange is at most upperRange.
     */
    public void setLowerRange(int num) {
        this.lowerRange = num;
    }
    public int getLowerRange() {
        return this.lowerRange;
    }
    public void setUpperRange(int num) {
        this.upperRange = num;
    }
    public int getUpperRange() {
        return this.upperRange;
    }
    public void setAreaLevelOne(String String) {
        this.strAreaLevelOne = String;
    }
    public String getAreaLevelOne() {
        return this.strAreaLevelOne;
    }
    public void setAreaLevelTwo(String String) {
        this.strAreaLevelTwo = String;
    }
    public String getAreaLevelTwo() {
        return this.strAreaLevelTwo;
    }
    public void setBranchName(String String) {
        this.strBranchName = String;
    }
    public String getBranchName() {
        return this.strBranchName;
    }
    /**
     * Takes a primitive boolean, so this setter cannot store null; only direct assignment to the
     * public field can.
     */
    public void setBoolIsAD(boolean boolIsAD) {
        this.boolIsAD = boolIsAD;
    }
    public boolean getBoolIsAD() {
        return this.boolIsAD;
    }
    public void setPhotoObject(ParseObject parseObject) {
        this.photoObject = parseObject;
    }
    public ParseObject getPhotoObject() {
        return this.photoObject;
    }
    public void setBoolVideo(boolean boolVideo) {
        this.boolVideo = boolVideo;
    }
    public boolean getBoolVideo() {
        return this.boolVideo;
    }
    public void setSearchString(String strSearch) {
        this.strSearch = strSearch;
    }
    public String getSearchString() {
        return this.strSearch;
    }
    public void setBoolToShopPhoto(boolean boolToShopPhoto) {
        this.boolToShopPhoto = boolToShopPhoto;
    }
    public boolean getBoolToShopPhoto() {
        return this.boolToShopPhoto;
    }
    public void setBoolToPhotoPage(boolean boolToPhotoPage) {
        this.boolToPhotoPage = boolToPhotoPage;
    }
    public boolean getBoolToPhotoPage() {
        return this.boolToPhotoPage;
    }
    public void setStrFirstPhotoID(String strFirstPhotoID) {
        this.strFirstPhotoID = strFirstPhotoID;
    }
    public String getStrFirstPhotoID() {
        return this.strFirstPhotoID;
    }
    public void setMealPhotoCount(int mealPhotoCount) {this.mealPhotoCount = mealPhotoCount;}
    public int getMealPhotoCount() {return this.mealPhotoCount;}
    public void setStrMealID(String strMealID) {this.strMealID = strMealID;}
    public String getStrMealID() {return this.strMealID;}
    public void setBoolTargetUser(boolean boolTargetUser) {this.boolTargetUser = boolTargetUser;}
    public boolean isBoolTargetUser() {return this.boolTargetUser;}
    public void setBoolRecommend(boolean boolRecommend) {this.boolRecommend = boolRecommend;}
    public boolean isBoolRecommend() {return this.boolRecommend;}
    public int getRatingUserCount() {return ratingUserCount;}
    public void setRatingUserCount(int ratingUserCount) {this.ratingUserCount = ratingUserCount;}
    public double getAverageRating() {return averageRating;}
    public void setAverageRating(double averageRating) {this.averageRating = averageRating;}
}
