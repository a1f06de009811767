/*
 * Plain data holder for one mission: public fields with matching getters and setters, and defaults
 * set by field initializers. A mission can hold child missions in missionList and can also store
 * its own layout manager and list adapters, so the list UI can reuse them across binds. No setter
 * checks or derives anything: counts, flags and strings are stored exactly as given.
 */
package com.obnovo.menu.ui.achievement;

import com.obnovo.menu.ui.model.CustomLinearLayoutManager;

import java.util.LinkedList;

public class Mission {
    public String strType = "";
    /**
     * Stored independently of completeCount; neither count sets boolComplete. For example,
     * setCompleteCount(5) with requireCount 3 leaves isBoolComplete false until it is set itself.
     */
    public int requireCount = 0;
    public int completeCount = 0;
    public boolean boolComplete = false;
    public boolean boolTitle = false;
    public boolean boolTotalTitle = false;
    public String strTitle = "";
    public String strDescription = "";
    public int level = 0;
    /**
     * Unlike the other flags, this one starts true.
     */
    public boolean boolLatestTitle = true;
    public String strCategory = "";

    /**
     * A separate pair of counts, kept apart from requireCount and completeCount and not checked
     * against them.
     */
    public int specialRequireCount = 0;
    public int specialCompleteCount = 0;

    /**
     * Starts at -1, which no setter call is required to replace.
     */
    public int categoryID = -1;

    public String strLevelUpType = "";
    public boolean boolShowLevelUpTypeHint = false;

    public boolean boolShowTitleUpTypeHint = false;

    public String strAction = "";

    public String strActionUnit = "";

    public String strRemain = "";

    public String strIconUrl = "";

    public boolean boolPopUpShowBadge = false;
    public String strBadgeUrl = "";

    public boolean boolCategoryNewbie = false;

    public int missionType = 0;

    /**
     * Created with the object, so it is non-null unless the public field is reassigned.
     */
    public LinkedList<Mission> missionList = new LinkedList<Mission>();

    /**
     * UI objects stored on the model so each mission keeps its own layout manager and adapters.
     */
    public CustomLinearLayoutManager linearLayoutManager;
    public NewbieMissionRecyclerAdapter newbieMissionRecyclerAdapter;

    public NormalMissionListRecyclerAdapter normalMissionListRecyclerAdapter;

    /**
     * Every default comes from the field initializers above.
     */
    public Mission(){

    }

    public void setStrType(String type){
        this.strType = type;
    }

    public String getStrType(){
        return this.strType;
    }

    public void setRequireCount(int value){
        this.requireCount = value;
    }

    public int getRequireCount(){
        return this.requireCount;
    }

    public void setCompleteCount(int value){
        this.completeCount = value;
    }

    public int getCompleteCount(){
        return this.completeCount;
    }

    public void setBoolComplete(boolean bool){
        this.boolComplete = bool;
    }

    public boolean isBoolComplete(){
        return this.boolComplete;
    }

    public void setBoolTitle(boolean bool){
        this.boolTitle = bool;
    }

    public boolean isBoolTitle(){
        return this.boolTitle;
    }

    public void setStrTitle(String strT){
        this.strTitle = strT;
    }

    public String getStrTitle(){
        return this.strTitle;
    }

    public void setLevel(int value){
        this.level = value;
    }

    public int getLevel(){
        return this.level;
    }

    public void setStrDescription(String value){
        this.strDescription = value;
    }

    public String getStrDescription(){
        return this.strDescription;
    }

    public void setBoolLatestTitle(boolean bool){
        this.boolLatestTitle = bool;
    }

    public boolean isBoolLatestTitle(){
        return this.boolLatestTitle;
    }

    public void setStrCategory(String value){
        this.strCategory = value;
    }

    public String getStrCategory(){
        return this.strCategory;
    }

    /**
     * Appends the given elements after any already present, keeping duplicates. It copies the
     * references, not the list, and a null argument throws NullPointerException from addAll.
     */
    public void addMissionList (LinkedList<Mission> missionList){
        this.missionList.addAll(missionList);
    }

    /**
     * Returns the live list, so callers' changes alter this mission directly.
     */
    public LinkedList<Mission> getMissionList (){
        return this.missionList;
    }

    public void setStrLevelUpType(String strValue){
        this.strLevelUpType = strValue;
    }

    public String getStrLevelUpType(){
        return this.strLevelUpType;
    }

    public void setBoolShowLevelUpTypeHint(boolean boolValue){
        this.boolShowLevelUpTypeHint = boolValue;
    }

    public boolean isBoolShowLevelUpTypeHint(){
        return this.boolShowLevelUpTypeHint;
    }

    public void setBoolTotalTitle(boolean boolValue){
        this.boolTotalTitle = boolValue;
    }

    public boolean isBoolTotalTitle(){
        return this.boolTotalTitle;
    }

    public void setBoolShowTitleUpTypeHint(boolean boolValue){
        this.boolShowTitleUpTypeHint = boolValue;
    }

    public boolean isBoolShowTitleUpTypeHint(){
        return this.boolShowTitleUpTypeHint;
    }

    public void setSpecialRequireCount(int value){
        this.specialRequireCount = value;
    }

    public int getSpecialRequireCount(){
        return this.specialRequireCount;
    }

    public void setSpecialCompleteCount(int value){
        this.specialCompleteCount = value;
    }

    public int getSpecialCompleteCount(){
        return this.specialCompleteCount;
    }

    public void setStrAction(String strValue){
        this.strAction = strValue;
    }

    public String getStrAction(){
        return this.strAction;
    }

    public void setStrActionUnit(String strValue){
        this.strActionUnit = strValue;
    }

    public String getStrActionUnit(){
        return this.strActionUnit;
    }

    public void setStrRemain(String strValue){
        this.strRemain = strValue;
    }

    public String getStrRemain(){
        return this.strRemain;
    }

    public void setStrIconUrl(String strValue){
        this.strIconUrl = strValue;
    }

    public String getStrIconUrl(){
        return this.strIconUrl;
    }

    public boolean isBoolPopUpShowBadge() {
        return boolPopUpShowBadge;
    }

    public void setBoolPopUpShowBadge(boolean boolPopUpShowBadge) {
        this.boolPopUpShowBadge = boolPopUpShowBadge;
    }

    public String getStrBadgeUrl() {
        return strBadgeUrl;
    }

    public void setStrBadgeUrl(String strBadgeUrl) {
        this.strBadgeUrl = strBadgeUrl;
    }

    public boolean isBoolCategoryNewbie() {
        return boolCategoryNewbie;
    }

    public void setBoolCategoryNewbie(boolean boolCategoryNewbie) {
        this.boolCategoryNewbie = boolCategoryNewbie;
    }

    public int getMissionType() {
        return missionType;
    }

    public void setMissionType(int missionType) {
        this.missionType = missionType;
    }

    public int getCategoryID() {
        return categoryID;
    }

    public void setCategoryID(int categoryID) {
        // Accepts any value, including -1, the starting default.
        this.categoryID = categoryID;
    }
}
