/*
 * Holds the display data for one service category as mutable strings, each starting as an empty
 * string rather than null. ShopServiceRecyclerAdapter reads the name, English name and icon URL to
 * draw a card. On a tap it passes the names and the type id on to ShopInfoActivity.
 */
package com.obnovo.menu.ui.shopinfo;

public class ShopService {

    public String strName = "";
    public String strIconUrl = "";
    public String strVendorList = "";
    public String strNameEn = "";
    /**
     * Passed unchanged to ShopInfoActivity.navToShopService when this entry's card is tapped.
     */
    public String strServiceTypeId = "";

    public ShopService() {
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrIconUrl() {
        return strIconUrl;
    }

    public void setStrIconUrl(String strIconUrl) {
        this.strIconUrl = strIconUrl;
    }

    public String getStrVendorList() {
        return strVendorList;
    }

    public void setStrVendorList(String strVendorList) {
        this.strVendorList = strVendorList;
    }

    public String getStrNameEn() {
        return strNameEn;
    }

    public void setStrNameEn(String strNameEn) {
        this.strNameEn = strNameEn;
    }

    public String getStrServiceTypeId() {
        return strServiceTypeId;
    }

    public void setStrServiceTypeId(String strServiceTypeId) {
        this.strServiceTypeId = strServiceTypeId;
    }
}
