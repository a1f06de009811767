/*
 * Holds the display and link data for one vendor row as mutable strings, each defaulting to an
 * empty string. ShopServiceActivity's query callback fills it, calling a setter only when the
 * Parse key exists, so missing data stays "". ShopServiceVendorRecyclerAdapter reads it to draw
 * the row and to route a tap. Title, description, images, service id and action labels come from
 * the vendor object; link, vendor name and store id come from the shop's service row.
 */
package com.obnovo.menu.ui.shopinfo;

public class ShopServiceVendor {

    public String strServiceId = "";
    public String strTitle = "";
    public String strDescription = "";
    /**
     * Cover and logo hold the URLs of Parse files, which the adapter loads with Glide or clears
     * when empty.
     */
    public String strCoverUrl = "";
    public String strLogoUrl = "";
    /**
     * The adapter ignores taps on a row whose link is null or empty.
     */
    public String strClickLinkUrl = "";
    /**
     * Shown as the action label under a "zh" locale; strActionTextEn is shown otherwise.
     */
    public String strActionText = "";
    public String strActionTextEn = "";
    /**
     * navToWebsite compares this with "jabar" and "menuShop" to decide how the link opens.
     */
    public String strVendorName = "";
    public String strServiceStoreId = "";

    public ShopServiceVendor() {
    }

    public String getStrServiceId() {
        return strServiceId;
    }

    public void setStrServiceId(String strServiceId) {
        this.strServiceId = strServiceId;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public String getStrCoverUrl() {
        return strCoverUrl;
    }

    public void setStrCoverUrl(String strCoverUrl) {
        this.strCoverUrl = strCoverUrl;
    }

    public String getStrLogoUrl() {
        return strLogoUrl;
    }

    public void setStrLogoUrl(String strLogoUrl) {
        this.strLogoUrl = strLogoUrl;
    }

    public String getStrClickLinkUrl() {
        return strClickLinkUrl;
    }

    public void setStrClickLinkUrl(String strClickLinkUrl) {
        this.strClickLinkUrl = strClickLinkUrl;
    }

    public String getStrActionText() {
        return strActionText;
    }

    public void setStrActionText(String strActionText) {
        this.strActionText = strActionText;
    }

    public String getStrActionTextEn() {
        return strActionTextEn;
    }

    public void setStrActionTextEn(String strActionTextEn) {
        this.strActionTextEn = strActionTextEn;
    }

    public String getStrVendorName() {
        return strVendorName;
    }

    public void setStrVendorName(String strVendorName) {
        this.strVendorName = strVendorName;
    }

    public String getStrServiceStoreId() {
        return strServiceStoreId;
    }

    public void setStrServiceStoreId(String strServiceStoreId) {
        this.strServiceStoreId = strServiceStoreId;
    }
}
