/*
 * Holds one user's data for follow lists: name, status, object id, photo flags, three post URLs
 * with video flags and counts, a ParseUser, and selection and group state. Each field is public
 * and also has a getter and setter that only read or write it, so callers can use either. Nothing
 * is checked or copied. Strings other than strGroupId and the ParseUser stay null until set.
 */
package com.obnovo.menu.ui.follow;

import com.parse.ParseUser;

public class Follow {

    public String strUserName;
    public String strUserStatus;
    public String strUserObjectID;
    /**
     * Starts at 0. The setter stores any int, including negative values.
     */
    public int userPhotoNum = 0;
    public boolean boolUpdateFollow = false;
    /**
     * Starts true, unlike the other flags, so a new Follow counts as having a photo until
     * setHasPhoto(false) is called.
     */
    public boolean boolHasPhoto = true;
    public String strNoPhotoString;

    /**
     * The three counts start at 0, and nothing in this class links them to the post URL or video
     * fields.
     */
    public int mealOneCount = 0;
    public int mealTwoCount = 0;
    public int mealThreeCount = 0;

    /**
     * Null until set, so readers must handle a missing URL.
     */
    public String urlPostOne;
    public String urlPostTwo;
    public String urlPostThree;

    public String strProfileUrl;
    public String strUserInfo;

    /**
     * All three start false and change only through their setters or direct writes.
     */
    public boolean boolPostOneVideo = false;
    public boolean boolPostTwoVideo = false;
    public boolean boolPostThreeVideo = false;

    /**
     * Stored as the same object that was passed in. It stays null until setParseUser is called.
     */
    public ParseUser parseUser;

    /**
     * These two flags are separate, and this class does not keep them consistent with each other.
     */
    public boolean boolQueryUserPhoto = false;
    public boolean boolQueryingUserPhoto = false;

    public boolean boolTargetUser = false;
    public boolean boolSelect = false;

    /**
     * Starts as an empty string rather than null, but setStrGroupId stores whatever it is given,
     * including null.
     */
    public String strGroupId = "";

    /**
     * Sets nothing beyond the field defaults above, so all data arrives through setters or direct
     * field writes.
     */
    public Follow(){}

    public void setUserName(String name){

        strUserName = name;
    }

    public String getUserName(){

        return strUserName;
    }

    public void setUserStatus(String data){

        strUserStatus = data;
    }

    public String getUserStatus(){

        return strUserStatus;
    }

    public void setUserObjectID(String id){

        strUserObjectID = id;
    }

    public String getUserObjectID(){

        return strUserObjectID;
    }

    public void setUserPhotoNum(int num){

        userPhotoNum = num;
    }

    public int getUserPhotoNum(){

        return userPhotoNum;
    }

    public void setUpdateFollow(boolean data){

        boolUpdateFollow = data;
    }

    public boolean getUpdateFollow(){

        return boolUpdateFollow;
    }

    public void setHasPhoto(boolean boolHas){

        boolHasPhoto = boolHas;
    }

    public boolean getHasPhoto(){

        return boolHasPhoto;
    }

    public void setNoPhotoString(String strNoPhoto){

        strNoPhotoString = strNoPhoto;
    }

    public String getNoPhotoString(){

        return strNoPhotoString;
    }

    public void setUrlPostOne(String receiveUrl){

        urlPostOne = receiveUrl;
    }

    public String getUrlPostOne(){

        return urlPostOne;
    }

    public void setUrlPostTwo(String receiveUrl){

        urlPostTwo = receiveUrl;
    }

    public String getUrlPostTwo(){

        return urlPostTwo;
    }

    public void setUrlPostThree(String receiveUrl){

        urlPostThree = receiveUrl;
    }

    public String getUrlPostThree(){

        return urlPostThree;
    }

    public void setProfileUrl(String data){

        strProfileUrl = data;
    }

    public String getProfileUrl(){

        return strProfileUrl;
    }

    public void setUserInfo(String data){

        strUserInfo = data;
    }

    public String getUserInfo(){

        return strUserInfo;
    }

    public void setBoolPostOneVideo(boolean data){

        boolPostOneVideo = data;
    }

    public boolean getBoolPostOneVideo(){

        return boolPostOneVideo;
    }

    public void setBoolPostTwoVideo(boolean data){

        boolPostTwoVideo = data;
    }

    public boolean getBoolPostTwoVideo(){

        return boolPostTwoVideo;
    }

    public void setBoolPostThreeVideo(boolean data){

        boolPostThreeVideo = data;
    }

    public boolean getBoolPostThreeVideo(){

        return boolPostThreeVideo;
    }

    public void setMealOneCount(int receiveMealOneCount){

        mealOneCount = receiveMealOneCount;
    }

    public int getMealOneCount(){

        return mealOneCount;
    }

    public void setMealTwoCount(int receiveMealTwoCount){

        mealTwoCount = receiveMealTwoCount;
    }

    public int getMealTwoCount(){

        return mealTwoCount;
    }

    public void setMealThreeCount(int receiveMealThreeCount){

        mealThreeCount = receiveMealThreeCount;
    }

    public int getMealThreeCount(){

        return mealThreeCount;
    }

    public void setParseUser(ParseUser data){

        parseUser = data;
    }

    public ParseUser getParseUser(){

        return parseUser;
    }

    /**
     * These later flags use is-prefixed getters while the earlier ones use get. Both styles only
     * return the field.
     */
    public boolean isBoolQueryUserPhoto() {
        return boolQueryUserPhoto;
    }

    public void setBoolQueryUserPhoto(boolean data) {
        boolQueryUserPhoto = data;
    }

    public boolean isBoolQueryingUserPhoto() {
        return boolQueryingUserPhoto;
    }

    public void setBoolQueryingUserPhoto(boolean data) {
        boolQueryingUserPhoto = data;
    }

    public void setBoolTargetUser(boolean boolTarget){
        this.boolTargetUser = boolTarget;
    }

    public boolean isBoolTargetUser(){
        return boolTargetUser;
    }

    public boolean isBoolSelect() {
        return boolSelect;
    }

    public void setBoolSelect(boolean boolSelect) {
        this.boolSelect = boolSelect;
    }

    public String getStrGroupId() {
        return strGroupId;
    }

    public void setStrGroupId(String GroupId) {
        this.strGroupId = GroupId;
    }
}
