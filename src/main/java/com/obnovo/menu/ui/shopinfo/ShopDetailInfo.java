/*
 * Holds one detail entry: its text, a type code that starts at -1, an expand flag, a list of
 * per-day period groups and two stored heights for the periods view.
 */
package com.obnovo.menu.ui.shopinfo;

import java.util.LinkedList;

public class ShopDetailInfo {

    public String strContent = "";
    public int contentType = -1;
    public boolean boolExpand = false;
    /**
     * setShopDayPeriodsList replaces this reference, so later changes to the passed list show up
     * here.
     */
    public LinkedList<ShopDayPeriods> shopDayPeriodsList = new LinkedList<>();

    /**
     * Both heights start at 0 and are only stored; periodsTotalHeight is not computed from
     * periodsSingleHeight or from the list size.
     */
    public int periodsSingleHeight = 0;
    public int periodsTotalHeight = 0;

    public String getStrContent() {
        return strContent;
    }

    public void setStrContent(String strContent) {
        this.strContent = strContent;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public boolean isBoolExpand() {
        return boolExpand;
    }

    public void setBoolExpand(boolean boolExpand) {
        this.boolExpand = boolExpand;
    }

    public LinkedList<ShopDayPeriods> getShopDayPeriodsList() {
        return shopDayPeriodsList;
    }

    public void setShopDayPeriodsList(LinkedList<ShopDayPeriods> shopDayPeriodsList) {
        this.shopDayPeriodsList = shopDayPeriodsList;
    }

    public int getPeriodsSingleHeight() {
        return periodsSingleHeight;
    }

    public void setPeriodsSingleHeight(int periodsSingleHeight) {
        this.periodsSingleHeight = periodsSingleHeight;
    }

    public int getPeriodsTotalHeight() {
        return periodsTotalHeight;
    }

    public void setPeriodsTotalHeight(int periodsTotalHeight) {
        this.periodsTotalHeight = periodsTotalHeight;
    }
}
