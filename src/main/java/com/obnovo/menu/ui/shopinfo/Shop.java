/*
 * Holds everything one shop entry needs: identity, coordinates and distance, address and area
 * levels, a lower and upper range, photo and video data, rating values, opening periods, service
 * types and advert state. All fields are public and most have plain getters and setters, so
 * callers may use either route. The list getters return the live lists, so callers that change
 * them change this Shop. The class also holds per-entry view state, such as expand and photo-query
 * flags, a LinearLayoutManager, an adapter and an AdView, alongside the data.
 */
package com.obnovo.menu.ui.shopinfo;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obnovo.menu.ui.explore.ExploreShopServiceTypeRecyclerAdapter;
import com.google.android.gms.ads.AdView;
import com.parse.ParseObject;

import java.util.Date;
import java.util.LinkedList;

public class Shop {

    /**
     * Null until set_shop_name is called; unlike strAreaLevelOne and strSearch, the String fields
     * in this first group have no default.
     */
    public String shop_name;
    public double shop_lat;
    public double shop_lng;
    public String shop_addr;
    /**
     * Stored as passed to set_distance; nothing here computes it from shop_lat and shop_lng.
     */
    public double shop_distance;
    public String shop_object_id;
    /**
     * Starts false and changes only through set_by_google or the public field.
     */
    public boolean shop_by_google = false;
    public String shop_branch_name;
    public String str_logo_url;

    /**
     * Three fixed photo URL slots, kept apart from photoURLList; each stays null until its setter
     * is called.
     */
    public String strPhotoOneUrl;
    public String strPhotoTwoUrl;
    public String strPhotoThreeUrl;

    /**
     * Starts at 0 and changes only through setPhotoCount or the field; it is not derived from the
     * photo lists.
     */
    public int photoCount = 0;
    public boolean boolServiceFee = false;

    /**
     * lowerRange and upperRange are set independently, with no check that lower is not above
     * upper; both start at 0.
     */
    public int lowerRange = 0;
    public int upperRange = 0;

    /**
     * The empty-string defaults let callers read these without a null check, unless a setter
     * stores null.
     */
    public String strAreaLevelOne = "";
    public String strAreaLevelTwo = "";

    public int peopleCount = 0;

    /**
     * Three flags matched by name to the three photo URL slots; all start false.
     */
    public boolean boolVideoOne = false;
    public boolean boolVideoTwo = false;
    public boolean boolVideoThree = false;

    public String strSearch = "";

    /**
     * Null until setShopPhotoTime is called.
     */
    public Date shopPhotoTime;

    /**
     * Each of the four photo lists grows on its own, through its add method or the field. Nothing
     * keeps them the same length, so code that reads them by a shared index must append to all
     * four in step.
     */
    public LinkedList<String> photoIDList = new LinkedList<>();
    public LinkedList<String> photoURLList = new LinkedList<>();
    public LinkedList<Integer> photoCountList = new LinkedList<>();
    public LinkedList<Boolean> photoVideoList = new LinkedList<>();

    /**
     * View-state flags, all false at first; boolReservation has only a setter, so readers use the
     * field.
     */
    public boolean boolPhotoExpand = false;
    public boolean boolReservation = false;
    public boolean boolShowOpenCondition = false;
    public boolean boolPermanentlyClosed = false;

    /**
     * Two separate photo-query flags; setting one here never changes the other.
     */
    public boolean boolQueryShopPhoto = false;
    public boolean boolQueryingShopPhoto = false;

    public ParseObject shopObject;
    /**
     * Has only a setter; it is read through the public field.
     */
    public boolean boolShowBayesianNum = false;
    /**
     * The rating values start at 0 and none is computed here; shopRatingUserCount is not tied to
     * either average.
     */
    public float shopAverageRating = 0.0f;
    public float shopBayesianAverageRating = 0.0f;
    public int shopRatingUserCount = 0;

    /**
     * Opening periods appended in call order by addShopPeriod, with no sorting and no duplicate
     * check.
     */
    public LinkedList<ShopPeriods> shopPeriodsList = new LinkedList<>();

    /**
     * Appended by addShopServiceType; the adapter below is stored next to this list but is not
     * filled from it here.
     */
    public LinkedList<ShopService> shopServiceTypeList = new LinkedList<>();

    /**
     * Has no setter; it is assigned through the public field and stays null until then.
     */
    public LinearLayoutManager linearLayoutManager;

    public ExploreShopServiceTypeRecyclerAdapter exploreShopServiceTypeRecyclerAdapter;

    /**
     * boolAd, strAdUnitId and adView are stored separately; setting boolAd does not create adView
     * or check the unit id.
     */
    public boolean boolAd = false;
    public String strAdUnitId = "";
    public AdView adView;

    public void set_shop_name(String name) {
        shop_name = name;
    }

    public String get_shop_name() {
        return shop_name;
    }

    public void set_distance(double distance) {
        shop_distance = distance;
    }

    public double get_distance() {
        return shop_distance;
    }

    public void set_shop_branch_name(String shop_branch_name_string) {
        shop_branch_name = shop_branch_name_string;
    }

    public String get_shop_branch_name() {
        return shop_branch_name;
    }

    public void set_shop_object_id(String object_id) {
        shop_object_id = object_id;
    }

    public String get_shop_object_id() {
        return shop_object_id;
    }

    public void set_by_google(boolean by_google) {
        shop_by_google = by_google;
    }

    public boolean get_by_google() {
        return shop_by_google;
    }

    public void set_shop_addr(String address) {
        shop_addr = address;
    }

    public String get_shop_addr() {
        return shop_addr;
    }

    public void set_shop_lat(double shop_lat_double) {
        shop_lat = shop_lat_double;
    }

    public double get_shop_lat() {
        return shop_lat;
    }

    public void set_shop_lng(double shop_lng_double) {
        shop_lng = shop_lng_double;
    }

    public double get_shop_lng() {
        return shop_lng;
    }

    public void set_logo_url(String logo_url) {
        str_logo_url = logo_url;
    }

    public String get_logo_url() {
        return str_logo_url;
    }

    public void setPhotoOneUrl(String strUrl) {
        strPhotoOneUrl = strUrl;
    }

    public String getPhotoOneUrl() {
        return strPhotoOneUrl;
    }

    public void setPhotoTwoUrl(String strUrl) {
        strPhotoTwoUrl = strUrl;
    }

    public String getPhotoTwoUrl() {
        return strPhotoTwoUrl;
    }

    public void setPhotoThreeUrl(String strUrl) {
        strPhotoThreeUrl = strUrl;
    }

    public String getPhotoThreeUrl() {
        return strPhotoThreeUrl;
    }

    public void setPhotoCount(int count) {
        photoCount = count;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setBoolServiceFee(boolean includeServiceFee) {
        boolServiceFee = includeServiceFee;
    }

    public boolean getBoolServiceFee() {
        return boolServiceFee;
    }

    public void setLowerRange(int lower) {
        lowerRange = lower;
    }

    public int getLowerRange() {
        return lowerRange;
    }

    public void setUpperRange(int upper) {
        upperRange = upper;
    }

    public int getUpperRange() {
        return upperRange;
    }

    public void setAreaLevelOne(String strLevelOne) {
        strAreaLevelOne = strLevelOne;
    }

    public String getAreaLevelOne() {
        return strAreaLevelOne;
    }

    public void setAreaLevelTwo(String strLevelTwo) {
        strAreaLevelTwo = strLevelTwo;
    }

    public String getAreaLevelTwo() {
        return strAreaLevelTwo;
    }

    /**
     * Stores peopleTag in peopleCount, which getShopPeopleCome reads back.
     */
    public void setShopPeopleCome(int peopleTag) {
        peopleCount = peopleTag;
    }

    public int getShopPeopleCome() {
        return peopleCount;
    }

    public void setBoolVideoOne(boolean videoOne) {
        boolVideoOne = videoOne;
    }

    public boolean getBoolVideoOne() {
        return boolVideoOne;
    }

    public void setBoolVideoTwo(boolean videoTwo) {
        boolVideoTwo = videoTwo;
    }

    public boolean getBoolVideoTwo() {
        return boolVideoTwo;
    }

    public void setBoolVideoThree(boolean videoThree) {
        boolVideoThree = videoThree;
    }

    public boolean getBoolVideoThree() {
        return boolVideoThree;
    }

    public void setSearchString(String strSearchText) {
        strSearch = strSearchText;
    }

    public String getSearchString() {
        return strSearch;
    }

    /**
     * Appends even when photoID is null or already in the list.
     */
    public void addPhotoIDList(String photoID) {
        photoIDList.add(photoID);
    }

    /**
     * Returns the live list, not a copy, so the caller's changes show up in this Shop.
     */
    public LinkedList<String> getPhotoIDList() {
        return photoIDList;
    }

    /**
     * The int is boxed into the Integer list; the value is not checked against photoCount.
     */
    public void addPhotoCountList(int photoCount) {
        photoCountList.add(photoCount);
    }

    public LinkedList<Integer> getPhotoCountList(){
        return photoCountList;
    }

    public void addPhotoURLList(String photoURL) {
        photoURLList.add(photoURL);
    }

    public LinkedList<String> getPhotoURLList() {
        return photoURLList;
    }

    public void addPhotoVideoList(boolean videoCheck) {
        photoVideoList.add(videoCheck);
    }

    public LinkedList<Boolean> getPhotoVideoList(){
        return photoVideoList;
    }

    public void setBoolPhotoExpand(boolean boolExpand) {
        boolPhotoExpand = boolExpand;
    }

    public boolean getBoolPhotoExpand() {
        return boolPhotoExpand;
    }

    public void setBoolReservation(boolean boolReservationFlag) {
        boolReservation = boolReservationFlag;
    }

    public boolean isBoolShowOpenCondition() {
        return boolShowOpenCondition;
    }

    public void setBoolShowOpenCondition(boolean boolShowOpenCondition) {
        this.boolShowOpenCondition = boolShowOpenCondition;
    }

    public boolean isBoolPermanentlyClosed() {
        return boolPermanentlyClosed;
    }

    public void setBoolPermanentlyClosed(boolean boolPermanentlyClosed) {
        this.boolPermanentlyClosed = boolPermanentlyClosed;
    }

    public void addShopPeriod(ShopPeriods shopPeriods) {
        shopPeriodsList.add(shopPeriods);
    }

    /**
     * The same live list that the public field exposes.
     */
    public LinkedList<ShopPeriods> getShopPeriodsList() {
        return shopPeriodsList;
    }

    public void addShopServiceType(ShopService shopServiceType) {
        shopServiceTypeList.add(shopServiceType);
    }

    public LinkedList<ShopService> getShopServiceTypeList() {
        return shopServiceTypeList;
    }

    public boolean isBoolQueryingShopPhoto() {
        return boolQueryingShopPhoto;
    }

    public void setBoolQueryingShopPhoto(boolean boolQueryingShopPhoto) {
        this.boolQueryingShopPhoto = boolQueryingShopPhoto;
    }

    public boolean isBoolQueryShopPhoto() {
        return boolQueryShopPhoto;
    }

    public void setBoolQueryShopPhoto(boolean boolQueryShopPhoto) {
        this.boolQueryShopPhoto = boolQueryShopPhoto;
    }

    public ParseObject getShopObject() {
        return shopObject;
    }

    /**
     * Stores the reference as given; no other field in Shop is filled from it.
     */
    public void setShopObject(ParseObject shopObject) {
        this.shopObject = shopObject;
    }

    public Date getShopPhotoTime() {
        return shopPhotoTime;
    }

    public void setShopPhotoTime(Date shopPhotoTime) {
        this.shopPhotoTime = shopPhotoTime;
    }

    public float getShopAverageRating() {
        return shopAverageRating;
    }

    public void setShopAverageRating(float shopAverageRating) {
        this.shopAverageRating = shopAverageRating;
    }

    public int getShopRatingUserCount() {
        return shopRatingUserCount;
    }

    public void setShopRatingUserCount(int shopRatingUserCount) {
        this.shopRatingUserCount = shopRatingUserCount;
    }

    public float getShopBayesianAverageRating() {
        return shopBayesianAverageRating;
    }

    public void setShopBayesianAverageRating(float shopBayesianAverageRating) {
        this.shopBayesianAverageRating = shopBayesianAverageRating;
    }

    public void setBoolShowBayesianNum(boolean boolShowBayesianNum) {
        this.boolShowBayesianNum = boolShowBayesianNum;
    }

    public boolean isBoolAd() {
        return boolAd;
    }

    public void setBoolAd(boolean boolAd) {
        this.boolAd = boolAd;
    }

    public String getStrAdUnitId() {
        return strAdUnitId;
    }

    public void setStrAdUnitId(String strAdUnitId) {
        this.strAdUnitId = strAdUnitId;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView adView) {
        this.adView = adView;
    }
}
