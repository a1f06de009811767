/*
 * Holds one chat message together with the sender's photo and the linked shop's details as plain
 * mutable state. The constructor sets defaults, and each getter and setter reads or replaces a
 * single field without validation or derived values. Callers are therefore responsible for keeping
 * related fields consistent, such as the two pairs of photo dimensions or the legacy voucher ID
 * and the voucher object.
 */
package com.obnovo.menu.ui.chat;

import com.obnovo.menu.model.voucher.Voucher;

import java.util.Date;

public class Chat {
    String strContent;
    String photoURL;

    /**
     * Unlike most flags this one defaults to true in the constructor; boolShopVerified is the only
     * other flag that does.
     */
    boolean boolSelf;
    /**
     * Displayed and original photo sizes are stored separately; nothing here computes one pair
     * from the other, so each pair must be set by the caller.
     */
    int photoWidth;
    int photoHeight;
    boolean boolUpload;
    int photoOriginalWidth;
    int photoOriginalHeight;
    /**
     * Starts null; getDate returns null until setDate is called.
     */
    Date date;
    String strFromUserPhotoUrl;
    String strUserId;
    String strShopId;
    String strShopName;
    String strShopBranch;
    String strShopPhotoUrl;
    String strShopAreaLevelOne;
    String strShopAreaLevelTwo;
    int shopPeopleCount;
    int shopPhotoCount;
    boolean boolOfficial;
    boolean boolShopVerified;
    /**
     * Starts at zero; this class gives no meaning to particular values and passes any int through
     * unchanged.
     */
    int messageType;
    boolean boolNewMessage;
    /**
     * Starts as an empty string while voucher starts null, so the two are set and read
     * independently.
     */
    String legacyVoucherID;
    Voucher voucher;

    /**
     * Both boolSelf and boolShopVerified start true, while every other flag starts false. Counts
     * and sizes start at zero and the user and shop strings start empty. strContent, photoURL,
     * date and voucher are not set here and stay null until their setters run.
     */
    public Chat(){
        this.boolSelf = true;
        this.photoWidth = 0;
        this.photoHeight = 0;
        this.boolUpload = false;
        this.photoOriginalWidth = 0;
        this.photoOriginalHeight = 0;
        this.strFromUserPhotoUrl = "";
        this.strUserId = "";

        this.strShopId = "";
        this.strShopName = "";
        this.strShopBranch = "";
        this.strShopAreaLevelOne = "";
        this.strShopAreaLevelTwo = "";
        this.shopPeopleCount = 0;
        this.shopPhotoCount = 0;
        this.strShopPhotoUrl = "";
        this.boolOfficial = false;
        this.boolShopVerified = true;
        this.messageType = 0;
        this.boolNewMessage = false;
        this.legacyVoucherID = "";
    }

    /**
     * There is no null or empty check, so a null content replaces the existing value as is.
     */
    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public String getStrContent() {
        return this.strContent;
    }

    public void setBoolSelf(boolean boolSelf) { this.boolSelf = boolSelf; }

    public boolean getBoolSelf() { return this.boolSelf; }

    /**
     * photoURL has no default, so getPhotoURL returns null until this is called.
     */
    public void setPhotoURL(String photoURL) { this.photoURL = photoURL; }

    public String getPhotoURL() { return this.photoURL; }

    public void setPhotoWidth(int photoWidth) { this.photoWidth = photoWidth; }

    public int getPhotoWidth() { return this.photoWidth; }

    public void setPhotoHeight(int photoHeight) { this.photoHeight = photoHeight; }

    public int getPhotoHeight() { return this.photoHeight; }

    public void setPhotoOriginalWidth(int photoOriginalWidth) { this.photoOriginalWidth = photoOriginalWidth; }

    public int getPhotoOriginalWidth() { return this.photoOriginalWidth; }

    public void setPhotoOriginalHeight(int photoOriginalHeight) { this.photoOriginalHeight = photoOriginalHeight; }

    public int getPhotoOriginalHeight() { return this.photoOriginalHeight; }

    public void setDate(Date date) { this.date = date; }

    public Date getDate() { return this.date; }

    public void setBoolUpload(boolean boolUpload) { this.boolUpload = boolUpload; }

    public boolean getBoolUpload() { return this.boolUpload; }

    public void setStrFromUserPhotoUrl(String strFromUserPhotoUrl) { this.strFromUserPhotoUrl = strFromUserPhotoUrl; }

    public String getStrFromUserPhotoUrl() { return this.strFromUserPhotoUrl; }

    public void setStrUserId(String strUserId) { this.strUserId = strUserId; }

    public String getStrUserId() {  return this.strUserId; }

    public String getStrShopId() {
        return this.strShopId;
    }

    public void setStrShopId(String strShopId) {
        this.strShopId = strShopId;
    }

    public String getStrShopName() {
        return this.strShopName;
    }

    public void setStrShopName(String strShopName) {
        this.strShopName = strShopName;
    }

    public String getStrShopBranch() {
        return this.strShopBranch;
    }

    public void setStrShopBranch(String strShopBranch) {
        this.strShopBranch = strShopBranch;
    }

    public String getStrShopAreaLevelOne() {
        return this.strShopAreaLevelOne;
    }

    public void setStrShopAreaLevelOne(String strShopAreaLevelOne) {
        this.strShopAreaLevelOne = strShopAreaLevelOne;
    }

    public String getStrShopAreaLevelTwo() {
        return this.strShopAreaLevelTwo;
    }

    public void setStrShopAreaLevelTwo(String strShopAreaLevelTwo) {
        this.strShopAreaLevelTwo = strShopAreaLevelTwo;
    }

    public int getShopPeopleCount() {
        return this.shopPeopleCount;
    }

    public void setShopPeopleCount(int shopPeopleCount) {
        this.shopPeopleCount = shopPeopleCount;
    }

    public int getShopPhotoCount() {
        return this.shopPhotoCount;
    }

    public void setShopPhotoCount(int shopPhotoCount) {
        this.shopPhotoCount = shopPhotoCount;
    }

    public String getStrShopPhotoUrl() {
        return this.strShopPhotoUrl;
    }

    public void setStrShopPhotoUrl(String strShopPhotoUrl) {
        this.strShopPhotoUrl = strShopPhotoUrl;
    }

    public boolean isBoolOfficial() {
        return this.boolOfficial;
    }

    public void setBoolOfficial(boolean boolOfficial) {
        this.boolOfficial = boolOfficial;
    }

    public boolean isBoolShopVerified() {
        return this.boolShopVerified;
    }

    public void setBoolShopVerified(boolean boolShopVerified) {
        this.boolShopVerified = boolShopVerified;
    }

    public int getMessageType() {
        return this.messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public boolean isBoolNewMessage() {
        return this.boolNewMessage;
    }

    public void setBoolNewMessage(boolean boolNewMessage) {
        this.boolNewMessage = boolNewMessage;
    }

    public String getLegacyVoucherID() {
        return this.legacyVoucherID;
    }

    public void setLegacyVoucherID(String legacyVoucherID) {
        this.legacyVoucherID = legacyVoucherID;
    }

    /**
     * Returns null unless setVoucher was called, since the constructor leaves the voucher unset.
     */
    public Voucher getVoucher() {
        return this.voucher;
    }

    public void setVoucher(Voucher voucher) {
        this.voucher = voucher;
    }
}
