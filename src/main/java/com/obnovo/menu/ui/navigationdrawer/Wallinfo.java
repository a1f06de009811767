/*
 * Holds the state of one photo entry shown on a wall list or a single photo page: who posted it
 * and where, caption text, like, comment and bookmark counts, the backing Parse photo object,
 * video data, and a set of UI and query flags. Every field is public and most have a getter and
 * setter pair that only reads or assigns it with no validation, so callers may use either route
 * and both see the same value. Lists returned by the getters are the live fields, so adding to or
 * clearing a returned list changes this object.
 */
package com.obnovo.menu.ui.navigationdrawer;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.obnovo.menu.ui.hashtaghelper.HashTagHelper;
import com.obnovo.menu.ui.post.Comment;
import com.obnovo.menu.ui.post.SinglePageCommentRecyclerAdapter;
import com.parse.ParseObject;

import java.util.Date;
import java.util.LinkedList;

public class Wallinfo {
	/**
	 * May stay null; getStrCaptionMsgExt turns null into an empty string, unlike the other string
	 * getters here.
	 */
	public String strCaptionMsgExt;
	/**
	 * Left null until set, as are the other string fields here with no initializer; their getters
	 * return null unchanged.
	 */
	public String str_user_name;
    public String str_shop_name;
    public String str_caption_msg;
    public boolean bool_user_like = false;
    /**
     * The three counters start at 0 and their setters take any int, negative included, with no
     * bounds check.
     */
    public int like_num = 0;
    public int comment_num = 0;
    public int bookmark_num = 0;
    public String str_user_object_id;
    /**
     * The Parse photo object for the entry; null until set_photo_object is called or the field is
     * assigned.
     */
    public ParseObject photoObject;
    public boolean bool_favorite = false;
    public String str_photo_uri;
    /**
     * Kept apart from strPhotoCreateTime; nothing here converts one into the other, so callers
     * that read both must set both.
     */
    public Date photo_date;
    /**
     * Two independent lists of strings; nothing here keeps them the same length or in matching
     * order.
     */
    public LinkedList<String> likeList = new LinkedList<String>();
	public LinkedList<String> likeUserObjectList = new LinkedList<String>();
	public String strCategory;
	public boolean boolVideo = false;
    public String strVideoUrl;
    /**
     * The query* flags and the boolQuering* flags are separate fields; setting one never changes
     * its counterpart.
     */
    public boolean queryLikeList = false;
    public boolean queryLike = false;
    public boolean queryBookmark = false;
    public boolean boolViewExtend = false;
    /**
     * These strings start empty rather than null, so their getters return an empty string until
     * set.
     */
    public String strShopId = "";
    public String strMealID = "";
    public String strSubject = "";
    public boolean boolToSubject = false;
    public boolean boolQueringLikeList = false;
    public boolean boolQueringLike = false;
    public boolean boolQueringBookmark = false;
    public HashTagHelper hashTagHelper;
    public boolean boolRead = false;
    public String strPhotoCreateTime = "";
    /**
     * Marks the add-photo row that the old group wall appends to the current user's own group.
     */
    public boolean boolAddPhoto = false;
    /**
     * State of the single photo page's rows: comments, caption folding and the comment box.
     */
    public LinkedList<Comment> commentList = new LinkedList<>();
    /**
     * Null until set; nothing here derives it from commentList.
     */
    public Date comment_oldest_date;
    /**
     * Adapter and layout manager kept with the entry; they have no setters and stay null until
     * assigned directly.
     */
    public SinglePageCommentRecyclerAdapter singlePageCommentRecyclerAdapter;
    public LinearLayoutManager commentLinearLayoutManager;
    /**
     * Line counts and the line height start at 0; nothing here computes them from the caption
     * text.
     */
    public int photoDescriptionMaxLine = 0;
    public int photoDescriptionTotalLine = 0;
    public int singleLineHeight = 0;
    /**
     * Empty until set; kept apart from str_caption_msg with no derivation between them.
     */
    public String strCompressPhotoDescription = "";
    public String strPreviousComment = "";
    public String strTag = "";
    public boolean boolTagPressed = false;
    public boolean boolEditTextTagChanged = false;
    public boolean boolQueringFirstComment = false;
    public boolean boolQueryDishEnd = false;
    public boolean boolSendComment = false;
    public boolean boolShowKeyboard = false;
    public boolean boolShowPreviousComment = false;

    public void set_user_name(String user_name){
		str_user_name = user_name;
	}
	public String get_user_name(){
		return str_user_name;
	}
	public void set_shop_name(String shop_name){
		str_shop_name = shop_name;
	}
	public String get_shop_name(){
		return str_shop_name;
	}
	public void set_caption_msg(String caption_msg){
		str_caption_msg = caption_msg;
	}
	public String get_caption_msg(){
		return str_caption_msg;
	}
	public void set_like_num(int num){
		like_num = num;
	}
	public int get_like_num(){
		return like_num;
	}
	public void set_comment_num(int num){
		comment_num = num;
	}
	public int get_comment_num(){
		return comment_num;
	}
	public void set_bookmark_num(int num){
		bookmark_num = num;
	}
	public int get_bookmark_num(){
		return bookmark_num;
	}
	public void set_user_object_id(String object_id){
		str_user_object_id = object_id;
	}
	public String get_user_object_id(){
		return str_user_object_id;
	}
	public void set_user_like(boolean user_like){
		bool_user_like = user_like;
	}
	public boolean get_user_like(){
		return bool_user_like;
	}
	public void set_photo_object(ParseObject photo_object){
		photoObject = photo_object;		
	}
	public ParseObject get_photo_object(){
		return photoObject;
	}
	public void set_photo_favorite(boolean favorite){
		bool_favorite = favorite;
	}	
	public boolean get_photo_favorite(){
		return bool_favorite;
	}
	public void set_photo_uri(String photo_uri){
		str_photo_uri = photo_uri;
	}
	public String get_photo_uri(){
		return str_photo_uri;
	}
	public void set_photo_created_date(Date created_date){
		photo_date = created_date;
	}	
	public Date get_photo_created_date(){
		return photo_date;
	}
	/**
	 * Inserts at the head when type is 0 and appends for any other value; the indexed add is
	 * reached only when type is 0, so its index is 0. For example, with [a, b], adding c with type
	 * 0 gives [c, a, b], and with type 1 gives [a, b, c]. Duplicates are kept.
	 */
	public void add_like_list(String like_userobj,int type){
		if(type == 0){
			likeList.add(type,like_userobj);
		}
		else{
			likeList.add(like_userobj);
		}
	}
	/**
	 * Returns the live list, not a copy, so changes made through it show up in this object.
	 */
	public LinkedList<String> get_like_list(){
		return likeList;
	}
	/**
	 * Empties the list in place, so any reference earlier returned by get_like_list also sees it
	 * empty.
	 */
	public void clean_like_list(){
		likeList.clear();
	}
	
	/**
	 * Same head-or-tail rule as add_like_list, applied to likeUserObjectList; neither method
	 * touches the other list.
	 */
	public void add_like_object_list(String like_userobj,int type){
		if(type == 0){
			likeUserObjectList.add(type,like_userobj);
		}
		else{
			likeUserObjectList.add(like_userobj);
		}
	}
	public LinkedList<String> get_like_object_list(){
		return likeUserObjectList;
	}	
	public void clean_like_object_list(){
		likeUserObjectList.clear();
	}
	public void setStrCategory(String category){
		strCategory = category;
	}
	public String getStrCategory(){
		return strCategory;
	}
	public void setBoolVideo(boolean video){
		boolVideo = video;
	}
	
	public boolean getBoolVideo(){
		return boolVideo;
	}
	public void setVideoUrl(String url){
		strVideoUrl = url;
	}
	
	public String getVideoUrl(){
		return strVideoUrl;
	}
	/**
	 * Only stores the flag; no query is started here.
	 */
	public void setBoolQueryLikeList(boolean query){
		queryLikeList = query;
	}
	
	public boolean getBoolQueryLikeList(){
		return queryLikeList;
	}
	public void setBoolQueryLike(boolean query){
		queryLike = query;
	}
	
	/**
	 * Returns queryLike, the flag written by setBoolQueryLike.
	 */
	public boolean getBoolQuertLike(){
		return queryLike;
	}
	
	public void setBoolQueryBookmark(boolean query){
		queryBookmark = query;
	}
	
	public boolean getBoolQueryBookmark(){
		return queryBookmark;
	}
	
	public void setBoolViewExtend(boolean query){
		boolViewExtend = query;
	}
	
	public boolean isBoolViewExtend(){
		return boolViewExtend;
	}
	public void setStrShopId(String shopId){
		strShopId = shopId;
	}
	
	public String getStrShopId(){
		return strShopId;
	}
	public void setStrMealID(String mealId){
		strMealID = mealId;
	}
	
	public String getStrMealID(){
		return strMealID;
	}
	
	public void setStrSubject(String subject){
		strSubject = subject;
	}
	
	public String getStrSubject(){
		return strSubject;
	}
	
	public void setBoolToSubject(boolean toSubject){
		boolToSubject = toSubject;
	}
	
	public boolean isBoolToSubject(){
		return boolToSubject;
	}
	public boolean isBoolQueringLikeList() {
		return boolQueringLikeList;
	}
	public void setBoolQueringLikeList(boolean boolQueringLikeList) {
		this.boolQueringLikeList = boolQueringLikeList;
	}
	public boolean isBoolQueringLike() {
		return boolQueringLike;
	}
	public void setBoolQueringLike(boolean boolQueringLike) {
		this.boolQueringLike = boolQueringLike;
	}
	public boolean isBoolQueringBookmark() {
		return boolQueringBookmark;
	}
	public void setBoolQueringBookmark(boolean boolQueringBookmark) {
		this.boolQueringBookmark = boolQueringBookmark;
	}
	
	public void setStrCaptionMsgExt(String msgExt){
		strCaptionMsgExt = msgExt;
	}
	
	/**
	 * Returns an empty string instead of null, so callers can append or measure it without a null
	 * check.
	 */
	public String getStrCaptionMsgExt(){
		if(strCaptionMsgExt == null){
			return "";
		}
		return strCaptionMsgExt;
	}
	
	public boolean isBoolRead() {
		return boolRead;
	}
	public void setBoolRead(boolean boolRead) {
		this.boolRead = boolRead;
	}
	public String getStrPhotoCreateTime() {
		return strPhotoCreateTime;
	}
	public void setStrPhotoCreateTime(String strPhotoCreateTime) {
		this.strPhotoCreateTime = strPhotoCreateTime;
	}
	
	
	public boolean isBoolAddPhoto() {
		return boolAddPhoto;
	}
	public void setBoolAddPhoto(boolean boolAddPhoto) {
		this.boolAddPhoto = boolAddPhoto;
	}
	/**
	 * Returns the live list, which starts empty.
	 */
	public LinkedList<Comment> getCommentList() {
		return commentList;
	}
	/**
	 * Appends at the tail, so the list keeps call order; duplicates are kept and LinkedList also
	 * accepts null.
	 */
	public void addComment(Comment comment) {
		commentList.add(comment);
	}
	public Date get_comment_oldest_date() {
		return comment_oldest_date;
	}
	/**
	 * Stores the reference as given; Date is mutable, so later changes to the passed object show
	 * here.
	 */
	public void set_comment_oldest_date(Date date) {
		comment_oldest_date = date;
	}
	public int getPhotoDescriptionMaxLine() {
		return photoDescriptionMaxLine;
	}
	public void setPhotoDescriptionMaxLine(int maxLine) {
		photoDescriptionMaxLine = maxLine;
	}
	public int getPhotoDescriptionTotalLine() {
		return photoDescriptionTotalLine;
	}
	public void setPhotoDescriptionTotalLine(int totalLine) {
		photoDescriptionTotalLine = totalLine;
	}
	public int getSingleLineHeight() {
		return singleLineHeight;
	}
	public String getStrCompressPhotoDescription() {
		return strCompressPhotoDescription;
	}
	public void setStrCompressPhotoDescription(String description) {
		strCompressPhotoDescription = description;
	}
	public String getStrPreviousComment() {
		return strPreviousComment;
	}
	public void setStrPreviousComment(String comment) {
		strPreviousComment = comment;
	}
	public String getStrTag() {
		return strTag;
	}
	public boolean isBoolTagPressed() {
		return boolTagPressed;
	}
	public void setBoolTagPressed(boolean pressed) {
		boolTagPressed = pressed;
	}
	public boolean isBoolEditTextTagChanged() {
		return boolEditTextTagChanged;
	}
	public void setBoolEditTextTagChanged(boolean changed) {
		boolEditTextTagChanged = changed;
	}
	public boolean isBoolQueringFirstComment() {
		return boolQueringFirstComment;
	}
	public void setBoolQueringFirstComment(boolean quering) {
		boolQueringFirstComment = quering;
	}
	/**
	 * Plain read of boolQueryDishEnd, which starts false.
	 */
	public boolean getBoolQueryDishEnd() {
		return boolQueryDishEnd;
	}
	public void setBoolQueryDishEnd(boolean end) {
		boolQueryDishEnd = end;
	}
	public boolean isBoolSendComment() {
		return boolSendComment;
	}
	public void setBoolSendComment(boolean send) {
		boolSendComment = send;
	}
	public boolean isBoolShowKeyboard() {
		return boolShowKeyboard;
	}
	public void setBoolShowKeyboard(boolean show) {
		boolShowKeyboard = show;
	}
	public boolean isBoolShowPreviousComment() {
		return boolShowPreviousComment;
	}
	public void setBoolShowPreviousComment(boolean show) {
		boolShowPreviousComment = show;
	}
}
