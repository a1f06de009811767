/*
 * Groups the opening periods of one day: shopDay starts at 0, addShopPeriods appends in call
 * order, and getShopPeriods returns the live list.
 */
package com.obnovo.menu.ui.shopinfo;

import java.util.ArrayList;

public class ShopDayPeriods {

    public int shopDay = 0;

    public ArrayList<ShopPeriods> shopPeriods = new ArrayList<>();

    public void setShopDay(int shopDay) {
        this.shopDay = shopDay;
    }

    public int getShopDay() {
        return shopDay;
    }

    public void addShopPeriods(ShopPeriods shopPeriods) {
        this.shopPeriods.add(shopPeriods);
    }

    public ArrayList<ShopPeriods> getShopPeriods() {
        return shopPeriods;
    }
}
