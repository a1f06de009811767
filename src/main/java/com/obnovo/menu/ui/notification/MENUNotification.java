/*
 * Holds the data for one notification row: the acting user, the related photo and notification
 * Parse objects, type strings, several counts, unread and follow state, and fields for official
 * announcements. Every field is public and the getters and setters only read or assign them, with
 * no validation or conversion, so callers can mix direct field access with accessor calls. Strings
 * given an initializer start empty; the rest, along with the object and date fields, start null.
 */
package com.obnovo.menu.ui.notification;

import com.parse.ParseObject;
import com.parse.ParseUser;

import java.util.Date;

public class MENUNotification {
	
	/**
	 * Kept apart from strNotificationContentEn; neither getter falls back to the other when one is
	 * null.
	 */
	public String strNotificationContent;
	public String strUserName;
	public ParseObject photoObject;
	/**
	 * Start as empty strings rather than null, so reading them before any set gives an empty
	 * string.
	 */
	public String strType = "";
	public String strUserScoresType = "";
	/**
	 * These strings and the IDs below have no initializer and stay null until set.
	 */
	public String strProfileUrl;
	public String strPhotoUrl;
	public String strPhotoUserID;
	public String strFollowUserID;
	public String strActivityObjectID;
	/**
	 * Read and written by the get/setActivityCreateDate pair despite the different name.
	 */
	public Date createDate;
	/**
	 * Counts start at 0 and their setters accept any int, negative included.
	 */
	public int likeCount = 0;
	public int commentCount = 0;
	public int favoriteCount = 0;
	public int mentionCount = 0;
	public int replyCount = 0;
	public boolean boolVideo = false;
	public boolean boolCoverPhoto = false;
	public String strCoverPhotoUrl = "";
	public String strSubject = "";
	/**
	 * Written by setStrNotificationID, whose parameter is named strEventId; the value is stored as
	 * given.
	 */
	public String strNotificationID = "";
	public String strMealID = "";
	public boolean boolRead = false;
    public boolean boolUserScoreDetail = false;
    public boolean boolTitle = false;
    public boolean boolLatestTitle = false;
    /**
     * Starts at 0 and is not derived from boolRead or any other field here.
     */
    public int unreadCount = 0;
    /**
     * Null until setParseUser is called or the field is assigned.
     */
    public ParseUser parseUser;
    public boolean boolFollow = false;
    public boolean boolOfficialAnnouncement = false;
    public String strOfficialAnnouncementTime = "";
    public String strOfficialAnnouncementTitle = "";
    /**
     * Has no initializer, unlike the announcement strings above, so it starts null.
     */
    public String strNotificationContentEn;

	public void setUserName(String stringName){
		strUserName = stringName;
	}
	public String getUserName(){
		return strUserName;
	}
	/**
	 * Stores the text as given; it is not copied into strNotificationContentEn.
	 */
	public void setNotificationContent(String stringContent){
		strNotificationContent = stringContent;
	}
	public String getNotificationContent(){
		return strNotificationContent;
	}
	public void setPhotoObject(ParseObject object){
		photoObject = object;
	}
	public ParseObject getPhotoObject(){
		return photoObject;
	}
	/**
	 * Writes strType, so this pair and any direct use of strType share one value.
	 */
	public void setNotificationType(String type){
		strType = type;
	}
	public String getNotificationType(){
		return strType;
	}
	public void setPhotoUserID(String photoUserID){
		strPhotoUserID = photoUserID;
	}
	public String getPhotoUserID(){
		return strPhotoUserID;
	}
	public void setFollowUserID(String followUserID){
		strFollowUserID = followUserID;
	}
	public String getFollowUserID(){
		return strFollowUserID;
	}
	
	public void setActivityObjectID(String objectID){
		strActivityObjectID = objectID;
	}
	public String getActivityObjectID(){
		return strActivityObjectID;
	}
	
	public void setActivityCreateDate(Date date){
		createDate = date;
	}
	public Date getActivityCreateDate(){
		return createDate;
	}
	
	public void setLikeCount(int count){
		likeCount = count;
	}
	public int getLikeCount(){
		return likeCount;
	}
	
	public void setCommentCount(int count){
		commentCount = count;
	}
	public int getCommentCount(){
		return commentCount;
	}
	public void setReplyCount(int count){
		replyCount = count;
	}
	public int getReplyCount(){
		return replyCount;
	}
	
	public void setFavoriteCount(int count){
		favoriteCount = count;
	}
	public int getFavoriteCount(){
		return favoriteCount;
	}
	
	public void setMentionCount(int count){
		mentionCount = count;
	}
	public int getMentionCount(){
		return mentionCount;
	}
	
	public void setProfileUrl(String profileUrl){
		strProfileUrl = profileUrl;
	}
	
	public String getProfileUrl(){
		return strProfileUrl;
	}
	
	public void setPhotoUrl(String photoUrl){
		strPhotoUrl = photoUrl;
	}
	
	public String getPhotoUrl(){
		return strPhotoUrl;
	}

	public void setBoolVideo(boolean video){
		boolVideo = video;
	}
	
	public boolean getBoolVideo(){
		return boolVideo;
	}
	public String getStrSubject() {
		return strSubject;
	}
	public void setStrSubject(String strSubject) {
		this.strSubject = strSubject;
	}
	public void setStrNotificationID(String strEventId) {
		this.strNotificationID = strEventId;
	}
	
	public String getStrNotificationID(){
		return strNotificationID;
	}
	
	public void setStrMealID(String mealId){
		strMealID = mealId;
	}
	
	public String getStrMealID(){
		return strMealID;
	}
	
	public void setBoolRead(boolean boolRead){
		this.boolRead = boolRead;
	}
	
	public boolean isBoolRead(){
		return boolRead;
	}
	/**
	 * Reads notiObject, which is declared further down; Java lets methods use a field declared
	 * anywhere in the class.
	 */
	public ParseObject getNotiObject() {
		return notiObject;
	}
	
	public void setNotiObject(ParseObject notiObject) {
		this.notiObject = notiObject;
	}
	
	public void setBoolCoverPhoto(boolean coverPhoto){
		boolCoverPhoto = coverPhoto;
	}
	public boolean isBoolCoverPhoto(){
		return boolCoverPhoto;
	}
	
	public void setStrCoverPhotoUrl(String coverPhotoUrl){
		strCoverPhotoUrl = coverPhotoUrl;
	}
	
	public String getStrCoverPhotoUrl(){
		return strCoverPhotoUrl;
	}
    /**
     * Null until setNotiObject is called or the field is assigned.
     */
    public ParseObject notiObject;
	public boolean isBoolTitle() {
		return boolTitle;
	}
	public void setBoolTitle(boolean boolTitle) {
		this.boolTitle = boolTitle;
	}
	public boolean isBoolLatestTitle() {
		return boolLatestTitle;
	}
	public void setBoolLatestTitle(boolean boolLatestTitle) {
		this.boolLatestTitle = boolLatestTitle;
	}
	public int getUnreadCount() {
		return unreadCount;
	}
	public void setUnreadCount(int unreadCount) {
		this.unreadCount = unreadCount;
	}
	public boolean isBoolFollow() {
		return boolFollow;
	}
	public void setBoolFollow(boolean boolFollow) {
		this.boolFollow = boolFollow;
	}
	public ParseUser getParseUser() {
		return parseUser;
	}
	public void setParseUser(ParseUser parseUser) {
		this.parseUser = parseUser;
	}
	public boolean isBoolOfficialAnnouncement() {
		return boolOfficialAnnouncement;
	}
	public void setBoolOfficialAnnouncement(boolean boolOfficialAnnouncement) {
		this.boolOfficialAnnouncement = boolOfficialAnnouncement;
	}
	public String getStrOfficialAnnouncementTime() {
		return strOfficialAnnouncementTime;
	}
	public void setStrOfficialAnnouncementTime(String strOfficialAnnouncementTime) {
		this.strOfficialAnnouncementTime = strOfficialAnnouncementTime;
	}
	public String getStrOfficialAnnouncementTitle() {
		return strOfficialAnnouncementTitle;
	}
	public void setStrOfficialAnnouncementTitle(String strOfficialAnnouncementTitle) {
		this.strOfficialAnnouncementTitle = strOfficialAnnouncementTitle;
	}
	public String getStrUserScoresType() {
		return strUserScoresType;
	}
	
	public void setStrUserScoresType(String strUserScoresType) {
		this.strUserScoresType = strUserScoresType;
	}
	
	public boolean isBoolUserScoreDetail() {
		return boolUserScoreDetail;
	}
	public void setBoolUserScoreDetail(boolean boolUserScoreDetail) {
		this.boolUserScoreDetail = boolUserScoreDetail;
	}
	public String getStrNotificationContentEn() {
		return strNotificationContentEn;
	}
	public void setStrNotificationContentEn(String strNotificationContentEn) {
		this.strNotificationContentEn = strNotificationContentEn;
	}
}
