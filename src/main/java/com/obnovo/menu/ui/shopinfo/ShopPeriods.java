/*
 * Holds one opening period of a shop: the weekday it starts on, the open and close times as
 * four-digit HHMM strings, and a closing weekday. ShopPeriodsRecyclerAdapter formats these times
 * and treats "0000" for both as open all day.
 */
package com.obnovo.menu.ui.shopinfo;

public class ShopPeriods {
    public int shopDay;
    //0: Sunday, 6:saturday

    public String strOpen;
    //"1200"

    public String strClose;

    public int shopCloseDay;
    //if second day
    //0: Sunday, 6:saturday

    public ShopPeriods(){
        shopDay=0;
        strOpen="";
        strClose="";
        shopCloseDay = 0;
    }

    public void setShopDay(int i){
        shopDay=i;
    }

    public int getShopDay(){
        return shopDay;
    }

    public void setStrOpen(String s){strOpen=s;}

    public String getStrOpen(){return strOpen;}

    public void setStrClose(String s){strClose=s;}

    public String getStrClose(){return strClose;}

    public void setShopCloseDay(int i){
        shopCloseDay=i;
    }

    public int getShopCloseDay(){
        return shopCloseDay;
    }


}
