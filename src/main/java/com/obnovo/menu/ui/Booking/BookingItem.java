/*
 * Mutable holder for one booking's display data: a number, three dates, shop and user strings, and
 * four flags, each read and written through a plain get/set pair. No method validates, converts or
 * combines values. Setters store exactly what they receive, including null.
 */
package com.obnovo.menu.ui.Booking;

import java.util.Date;

public class BookingItem {

    /**
     * Starts at 0 until setBookingNum is called, and no range is enforced.
     */
    private int bookingNum = 0;
    /**
     * All three dates stay null until they are set, so readers must handle null before formatting
     * or comparing them.
     */
    private Date bookingDate,createDate,updateDate;
    /**
     * String fields start as empty strings instead of null, so reading an unset field gives "".
     * That holds only if no setter has been passed null.
     */
    private String strShopName = "";
    private String strShopLogoUrl = "";
    private String strBookingStatus = "",strShopObjectID = "",strBookingObjectID="",strBookingUrl="";
    private String strShopPhoneNumber = "",strUserName = "",strShopAddr="",strUserNote= "";
    private String strShopBranch = "";
    private String strShopBookingName = "";
    /**
     * All flags default to false. The class only stores them and links none to another, so any
     * combination can be set at once.
     */
    private boolean boolComingTitle = false,boolDoneTitle = false,boolReduceTextSize=false;
    private boolean boolShowNoComing = false;

    public void setBookingDate(Date bookingDate) {
        // Keeps the caller's Date object itself, so later changes to that object show through
        // getBookingDate. The same applies to the create and update dates.
        this.bookingDate = bookingDate;
    }

    public Date getBookingDate() {
        // Returns the stored instance, so a caller that mutates it changes this item.
        return bookingDate;
    }

    public void setBookingNum(int bookingNum) {
        this.bookingNum = bookingNum;
    }

    public int getBookingNum() {
        return bookingNum;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setStrShopName(String strShopName) {
        this.strShopName = strShopName;
    }

    public String getStrShopName() {
        return strShopName;
    }

    public void setStrShopLogoUrl(String strShopLogoUrl) {
        this.strShopLogoUrl = strShopLogoUrl;
    }

    public String getStrShopLogoUrl() {
        return strShopLogoUrl;
    }

    public void setStrBookingStatus(String strBookingStatus) {
        this.strBookingStatus = strBookingStatus;
    }

    public String getStrBookingStatus() {
        return strBookingStatus;
    }

    public void setStrShopObjectID(String strShopObjectID) {
        this.strShopObjectID = strShopObjectID;
    }

    public String getStrShopObjectID() {
        return strShopObjectID;
    }

    public void setStrBookingObjectID(String strBookingObjectID) {
        this.strBookingObjectID = strBookingObjectID;
    }

    public String getStrBookingObjectID() {
        return strBookingObjectID;
    }

    public void setStrBookingUrl(String strBookingUrl) {
        this.strBookingUrl = strBookingUrl;
    }

    public String getStrBookingUrl() {
        return strBookingUrl;
    }

    public void setStrShopPhoneNumber(String strShopPhoneNumber) {
        this.strShopPhoneNumber = strShopPhoneNumber;
    }

    public String getStrShopPhoneNumber() {
        return strShopPhoneNumber;
    }

    public void setBoolComingTitle(boolean boolComingTitle) {
        this.boolComingTitle = boolComingTitle;
    }

    public boolean isBoolComingTitle() {
        return boolComingTitle;
    }

    public void setBoolDoneTitle(boolean boolDoneTitle) {
        this.boolDoneTitle = boolDoneTitle;
    }

    public boolean isBoolDoneTitle() {
        return boolDoneTitle;
    }

    public void setStrUserName(String strUserName) {
        this.strUserName = strUserName;
    }

    public String getStrUserName() {
        return strUserName;
    }

    public void setStrShopAddr(String strShopAddr) {
        this.strShopAddr = strShopAddr;
    }

    public String getStrShopAddr() {
        return strShopAddr;
    }

    public void setStrUserNote(String strUserNote) {
        this.strUserNote = strUserNote;
    }

    public String getStrUserNote() {
        return strUserNote;
    }

    public void setStrShopBranch(String strShopBranch) {
        this.strShopBranch = strShopBranch;
    }

    public String getStrShopBranch() {
        return strShopBranch;
    }

    public void setBoolReduceTextSize(boolean boolReduceTextSize) {
        this.boolReduceTextSize = boolReduceTextSize;
    }

    public boolean isBoolReduceTextSize() {
        return boolReduceTextSize;
    }

    public void setStrShopBookingName(String strShopBookingName) {
        this.strShopBookingName = strShopBookingName;
    }

    public String getStrShopBookingName() {
        return strShopBookingName;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setBoolShowNoComing(boolean boolShowNoComing) {
        this.boolShowNoComing = boolShowNoComing;
    }

    public boolean isBoolShowNoComing() {
        return boolShowNoComing;
    }
}
