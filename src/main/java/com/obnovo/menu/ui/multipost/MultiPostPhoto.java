/*
 * Mutable holder for the state of one item in a multi-item post. It holds the photo or video
 * source, chosen shop, categories, dish entries, average price range, caption, video trim and
 * rotation values, and flags tying it to an already stored object. Every field is public and is
 * also reachable through getter/setter pairs that only read or assign, so both access paths see
 * the same state. List getters hand out the live list and list setters keep the caller's
 * reference, so edits made through either side change this object directly.
 */
package com.obnovo.menu.ui.multipost;

import android.graphics.Bitmap;

import com.obnovo.menu.ui.post.PostCategory;
import com.parse.ParseObject;

import java.util.ArrayList;

public class MultiPostPhoto {
    /**
     * String fields start as empty strings rather than null, so callers can call length() or
     * equals() on them before anything has been set.
     */
    public String strPhotoUrl = "";
    public String strShopName = "";
    /**
     * Category state is kept twice, as plain names in listNewCategory and as PostCategory objects
     * in listPostCategory; nothing here keeps the two in step.
     */
    public ArrayList<String> listNewCategory = new ArrayList<>();
    public ArrayList<PostCategory> listPostCategory = new ArrayList<>();
    /**
     * Dish name, price, per, currency and object ID are held in five separate lists. This class
     * does not keep them the same length, so code that reads them by a shared index must add and
     * remove entries in all of them together.
     */
    public ArrayList<String> arrayDish = new ArrayList<>();
    public ArrayList<Float> arrayPrice = new ArrayList<>();
    public ArrayList<String> arrayPer = new ArrayList<>();
    public ArrayList<String> arrayCurrency = new ArrayList<>();
    public ArrayList<String> arrayDishObjectID = new ArrayList<>();
    /**
     * Stored dish objects and their IDs are kept in lists of their own beside the editable dish
     * lists; no accessor here links an entry in one to an entry in the other.
     */
    public ArrayList<ParseObject> arrayDishOriginalList = new ArrayList<>();
    public ArrayList<String> dishOriginalIDList = new ArrayList<>();
    /**
     * These are two independent service-fee flags, each with its own accessor pair; neither setter
     * touches the other field.
     */
    public boolean boolServiceFee = false;
    public boolean boolSetServiceFee = false;
    /**
     * The price range defaults to 0 through 2000; the setters accept any int and do not check that
     * the lower bound stays at or below the upper one.
     */
    public int averageLowerRange = 0, averageUpperRange = 2000;
    public boolean boolAverageAdjust = false;
    public String strCaption = "";
    /**
     * This is null until setBitmap is called, so callers must check it before drawing or scaling
     * it.
     */
    public Bitmap bitmap;
    public boolean boolPhotoAdjusted = false;
    public int orientation = 0;
    public boolean boolVideo = false;
    public String strVideoUrl = "";
    /**
     * Trim points and duration all start at 0 and are stored as given, with no check that start
     * precedes end or that end fits within the duration.
     */
    public int cutStartTime = 0, cutEndTime = 0, videoDuration = 0;
    public boolean boolVideoVoice = false;
    /**
     * Rotation is kept both as this string and as the int videoRotation below; the two setters are
     * independent, so updating one leaves the other unchanged.
     */
    public String strVideoOriginalRotation = "";
    public int videoRotation = 0;
    /**
     * Defaults to false; photoObject and strPhotoObjectID further down are set separately, so this
     * flag is not derived from them.
     */
    public boolean boolExistObject = false;
    public boolean boolAddPhoto = false;
    public String strCategory = "";
    public String strPhotoObjectID = "";

    public MultiPostPhoto(){

    }

    public String getStrPhotoUrl() {
        return strPhotoUrl;
    }

    public void setStrPhotoUrl(String strPhotoUrl) {
        this.strPhotoUrl = strPhotoUrl;
    }

    public String getStrShopName() {
        return strShopName;
    }

    public void setStrShopName(String strShopName) {
        this.strShopName = strShopName;
    }

    public ArrayList<String> getListNewCategory() {
        return listNewCategory;
    }

    /**
     * Replaces the list reference instead of copying entries, so the caller's list and this object
     * share later changes; passing null makes getListNewCategory return null.
     */
    public void setListNewCategory(ArrayList<String> listNewCategory) {
        this.listNewCategory = listNewCategory;
    }

    public ArrayList<PostCategory> getListPostCategory() {
        return listPostCategory;
    }

    public void setListPostCategory(ArrayList<PostCategory> listPostCategory) {
        this.listPostCategory = listPostCategory;
    }

    public ArrayList<String> getArrayDish() {
        return arrayDish;
    }

    public void setArrayDish(ArrayList<String> arrayDish) {
        this.arrayDish = arrayDish;
    }

    public ArrayList<Float> getArrayPrice() {
        return arrayPrice;
    }

    public void setArrayPrice(ArrayList<Float> arrayPrice) {
        this.arrayPrice = arrayPrice;
    }

    public ArrayList<String> getArrayPer() {
        return arrayPer;
    }

    public void setArrayPer(ArrayList<String> arrayPer) {
        this.arrayPer = arrayPer;
    }

    public ArrayList<String> getArrayCurrency() {
        return arrayCurrency;
    }

    public void setArrayCurrency(ArrayList<String> arrayCurrency) {
        this.arrayCurrency = arrayCurrency;
    }

    public ArrayList<String> getArrayDishObjectID() {
        return arrayDishObjectID;
    }

    public void setArrayDishObjectID(ArrayList<String> arrayDishObjectID) {
        this.arrayDishObjectID = arrayDishObjectID;
    }

    public boolean isBoolServiceFee() {
        return boolServiceFee;
    }

    public void setBoolServiceFee(boolean boolServiceFee) {
        this.boolServiceFee = boolServiceFee;
    }

    public int getAverageLowerRange() {
        return averageLowerRange;
    }

    public void setAverageLowerRange(int averageLowerRange) {
        this.averageLowerRange = averageLowerRange;
    }

    public int getAverageUpperRange() {
        return averageUpperRange;
    }

    public void setAverageUpperRange(int averageUpperRange) {
        this.averageUpperRange = averageUpperRange;
    }

    public String getStrCaption() {
        return strCaption;
    }

    public void setStrCaption(String strCaption) {
        this.strCaption = strCaption;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isBoolPhotoAdjusted() {
        return boolPhotoAdjusted;
    }

    public void setBoolPhotoAdjusted(boolean boolPhotoAdjusted) {
        this.boolPhotoAdjusted = boolPhotoAdjusted;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public boolean isBoolVideo() {
        return boolVideo;
    }

    public void setBoolVideo(boolean boolVideo) {
        this.boolVideo = boolVideo;
    }

    public String getStrVideoUrl() {
        return strVideoUrl;
    }

    public void setStrVideoUrl(String strVideoUrl) {
        this.strVideoUrl = strVideoUrl;
    }

    public int getCutStartTime() {
        return cutStartTime;
    }

    public void setCutStartTime(int cutStartTime) {
        this.cutStartTime = cutStartTime;
    }

    public int getCutEndTime() {
        return cutEndTime;
    }

    public void setCutEndTime(int cutEndTime) {
        this.cutEndTime = cutEndTime;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }

    public boolean isBoolVideoVoice() {
        return boolVideoVoice;
    }

    public void setBoolVideoVoice(boolean boolVideoVoice) {
        this.boolVideoVoice = boolVideoVoice;
    }

    public String getStrVideoOriginalRotation() {
        return strVideoOriginalRotation;
    }

    public void setStrVideoOriginalRotation(String strVideoOriginalRotation) {
        this.strVideoOriginalRotation = strVideoOriginalRotation;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    public void setVideoRotation(int videoRotation) {
        this.videoRotation = videoRotation;
    }

    public boolean isBoolAverageAdjust() {
        return boolAverageAdjust;
    }

    public void setBoolAverageAdjust(boolean boolAverageAdjust) {
        this.boolAverageAdjust = boolAverageAdjust;
    }

    public boolean isBoolAddPhoto() {
        return boolAddPhoto;
    }

    public void setBoolAddPhoto(boolean boolAddPhoto) {
        this.boolAddPhoto = boolAddPhoto;
    }

    public void setBoolExistObject(boolean boolExistObject){
        this.boolExistObject = boolExistObject;
    }

    public boolean isBoolExistObject(){
        return boolExistObject;
    }

    /**
     * Stored object for this item, null until setPhotoObject runs; it is declared here among its
     * accessors rather than with the other fields.
     */
    public ParseObject photoObject;
    public void setPhotoObject(ParseObject photoObject){
        this.photoObject = photoObject;
    }

    public ParseObject getPhotoObject(){
        return photoObject;
    }

    public ArrayList<ParseObject> getArrayDishOriginalList() {
        return arrayDishOriginalList;
    }

    public void setArrayDishOriginalList(ArrayList<ParseObject> arrayDishOriginalList) {
        this.arrayDishOriginalList = arrayDishOriginalList;
    }

    public ArrayList<String> getDishOriginalIDList() {
        return dishOriginalIDList;
    }

    public void setDishOriginalIDList(ArrayList<String> dishOriginalIDList) {
        this.dishOriginalIDList = dishOriginalIDList;
    }

    public String getStrCategory() {
        return strCategory;
    }

    public void setStrCategory(String strCategory) {
        this.strCategory = strCategory;
    }

    public String getStrPhotoObjectID() {
        return strPhotoObjectID;
    }

    public void setStrPhotoObjectID(String strPhotoObjectID) {
        this.strPhotoObjectID = strPhotoObjectID;
    }

    public boolean isBoolSetServiceFee() {
        return boolSetServiceFee;
    }

    public void setBoolSetServiceFee(boolean boolSetServiceFee) {
        this.boolSetServiceFee = boolSetServiceFee;
    }
}
