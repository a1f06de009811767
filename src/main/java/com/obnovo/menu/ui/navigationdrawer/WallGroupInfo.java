/*
 * Holds the data and view state for one group on the photo wall. This covers the poster, the shop
 * and meal objects, the list of individual photo entries, per-group RecyclerView adapters and
 * layout managers, paging, expansion, rating choice, distance and ad settings. Every field is
 * public, and most also have a getter and setter, so callers may use either route.
 * setScrollDistance is the one setter that accumulates instead of replacing. Keeping adapters and
 * layout managers on the group lets each group's photo strip and indicator keep their own state
 * between binds.
 */
package com.obnovo.menu.ui.navigationdrawer;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obnovo.menu.ui.mainwall.MealPhotoRecyclerAdapter;
import com.obnovo.menu.ui.mainwall.PhotoIndicatorRecyclerAdapter;
import com.google.android.gms.ads.AdView;
import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;
import java.util.LinkedList;

public class WallGroupInfo {

    /**
     * String fields start as empty strings rather than null, so reading one before it is set
     * yields "".
     */
    public String strUserId = "";
    public String strShopId = "";
    public String strUserProfileUrl = "";
    public String strUserName = "";
    public String strShopName = "";
    public String strMealId = "";
    public boolean boolShopVerify = false;

    /**
     * Object, date and user references stay null until their setters are called.
     */
    public ParseObject shopObject;
    public ParseObject mealObject;
    public Date createDate;
    public ParseUser parseUser;

    /**
     * Created with the instance, so addWallInfo and getWallInfoListSize work on a fresh object.
     * getWallinfoLinkedList returns this same list, so changes a caller makes to it change this
     * group.
     */
    public LinkedList<Wallinfo> wallinfoLinkedList = new LinkedList<>();

    /**
     * These have no accessor methods, so callers read and assign the fields directly.
     */
    public MealPhotoRecyclerAdapter mealPhotoRecyclerAdapter;
    public LinearLayoutManager linearLayoutManager;

    /**
     * A second adapter and layout manager for the photo indicator, held separately from the meal
     * photo pair.
     */
    public PhotoIndicatorRecyclerAdapter photoIndicatorRecyclerAdapter;
    public LinearLayoutManager photoIndicatorLinearLayoutManager;

    /**
     * Stored on its own and not derived from wallinfoLinkedList's size; nothing in this class
     * keeps the two equal.
     */
    public int photoCount = 0;
    public String strObjectID = "";
    public boolean boolIntro = false;
    public boolean boolExpand = false;
    /**
     * Starts at -1, outside the range of any zero-based index, while currentPage starts at 0.
     */
    public int ratingIndex = -1;
    public int currentPage = 0;
    /**
     * Zero until setShopDistance is called, so an unset distance cannot be told apart from a real
     * distance of zero.
     */
    public double shopDistance = 0d;

    /**
     * The ad flag, ad unit id and AdView are set independently; this class does not tie one to
     * another.
     */
    public boolean boolAd = false;
    public String strAdUnitId = "";

    public boolean boolTargetUser = false;

    public AdView adView;

    /**
     * The single photo page's item adapter, its running scroll total and its more-photos load.
     */
    public SingleWallGroupItemRecyclerAdapter singleWallGroupItemRecyclerAdapter;
    public int scrollDistance = 0;
    public boolean boolQueryMorePhoto = false;

    public void setStrUserId(String userId) {
        strUserId = userId;
    }

    public String getStrUserId() {
        return strUserId;
    }

    public void setStrShopId(String shopId) {
        strShopId = shopId;
    }

    public String getStrShopId() {
        return strShopId;
    }

    public void setStrUserProfileUrl(String profileUrl) {
        strUserProfileUrl = profileUrl;
    }

    public String getStrUserProfileUrl() {
        return strUserProfileUrl;
    }

    public void setStrUserName(String userName) {
        strUserName = userName;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrShopName(String shopName) {
        strShopName = shopName;
    }

    public String getStrShopName() {
        return strShopName;
    }

    public void setBoolShopVerify(boolean verify) {
        boolShopVerify = verify;
    }

    public boolean isBoolShopVerify() {
        return boolShopVerify;
    }

    public void setShopObject(ParseObject obj) {
        shopObject = obj;
    }

    public ParseObject getShopObject() {
        return shopObject;
    }

    public void addWallInfo(Wallinfo obj) {
        wallinfoLinkedList.add(obj);
    }

    public LinkedList<Wallinfo> getWallinfoLinkedList(){
        return wallinfoLinkedList;
    }

    public int getWallInfoListSize() {
        return wallinfoLinkedList.size();
    }

    public void setCreateDate(Date d) {
        createDate = d;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setStrMealId(String mealId) {
        strMealId = mealId;
    }

    public String getStrMealId() {
        return strMealId;
    }

    public void setPhotoCount(int _photoCount) {
        photoCount = _photoCount;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setParseUser(ParseUser object) {
        parseUser = object;
    }

    public ParseUser getParseUser() {
        return parseUser;
    }

    public void setBoolIntro(boolean boolean_) {
        boolIntro = boolean_;
    }

    public boolean isBoolIntro() {
        return boolIntro;
    }

    public void setStrObjectID(String str) {
        strObjectID = str;
    }

    public String getStrObjectID(){
        return strObjectID;
    }

    public void setMealObject(ParseObject obj) {
        mealObject = obj;
    }

    public ParseObject getMealObject() {
        return mealObject;
    }

    public int getRatingIndex() {
        return ratingIndex;
    }

    public void setRatingIndex(int index_) {
        ratingIndex = index_;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int index_) {
        currentPage = index_;
    }

    public boolean isBoolExpand() {
        return boolExpand;
    }

    public void setBoolExpand(boolean boolean_) {
        boolExpand = boolean_;
    }

    public double getShopDistance() {
        return shopDistance;
    }

    public void setShopDistance(double distance_) {
        shopDistance = distance_;
    }

    public boolean isBoolAd() {
        return boolAd;
    }

    public void setBoolAd(boolean boolean_) {
        boolAd = boolean_;
    }

    public String getStrAdUnitId() {
        return strAdUnitId;
    }

    public void setStrAdUnitId(String s) {
        strAdUnitId = s;
    }

    public AdView getAdView() {
        return adView;
    }

    public void setAdView(AdView a) {
        adView = a;
    }

    public boolean isBoolTargetUser() {
        return boolTargetUser;
    }

    public void setBoolTargetUser(boolean boolTargetUser) {
        this.boolTargetUser = boolTargetUser;
    }

    public int getScrollDistance() {
        return scrollDistance;
    }

    /**
     * Adds dy to the stored total instead of replacing it. For example, calls with 30 and then -10
     * leave 20. No method here resets it, so a caller clears it by passing the negative of the
     * current value or by writing the field.
     */
    public void setScrollDistance(int dy) {
        scrollDistance += dy;
    }

    public boolean isBoolQueryMorePhoto() {
        return boolQueryMorePhoto;
    }

    public void setBoolQueryMorePhoto(boolean boolQueryMorePhoto) {
        this.boolQueryMorePhoto = boolQueryMorePhoto;
    }
}
