/*
 * Mutable holder for one ranked user entry: a name, an object id, a count, a rank order, a photo
 * URL and two display flags. Every field is public and also has a plain getter and setter, so
 * callers may use either. No method checks or changes the values it is given.
 */
package com.obnovo.menu.ui.achievement;

public class AchievementOrder {
    /**
     * Strings start empty rather than null, so callers can read them without a null check.
     */
    public String strName = "";
    public String strObjectId = "";
    public int bonutsNum = 0;
    /**
     * An unset order starts at Integer.MAX_VALUE, so in an ascending comparison it sorts after any
     * order that has been assigned.
     */
    public int order = Integer.MAX_VALUE;
    public String strUserPhotoUrl = "";
    public boolean boolSkip = false;
    public boolean boolShowRankChange = false;
    /**
     * Starts at 1, not 0; nothing in this class reads or changes it except its getter and setter.
     */
    public int orderChangeIndex = 1;

    public void setStrName(String n){
        strName = n;
    }

    public String getStrName(){
        return strName;
    }

    public void setBonutsNum(int n){
        bonutsNum = n;
    }

    public int getBonutsNum(){
        return bonutsNum;
    }

    public void setOrder(int n){
        order = n;
    }

    public int getOrder(){
        return order;
    }

    public void setStrObjectId(String id){
        strObjectId = id;
    }

    public String getStrObjectId(){ return strObjectId; }

    public void setStrUserPhotoUrl(String u){strUserPhotoUrl = u;}

    public String getStrUserPhotoUrl(){
        return strUserPhotoUrl;
    }

    public void setBoolSkip(boolean s){ boolSkip = s; }

    public boolean isBoolSkip(){ return  boolSkip; }

    public void setBoolShowRankChange(boolean s){ boolShowRankChange = s; }

    public boolean isBoolShowRankChange(){ return  boolShowRankChange; }

    public void setOrderChangeIndex(int n){ orderChangeIndex = n; }

    public int getOrderChangeIndex() { return orderChangeIndex; }
}
