/*
 * Holds the data for one search entry as public fields with getters and setters: a name, latitude
 * and longitude, a place ID, history, popular and selected flags, and history values for content,
 * position and price, plus a price index and a position selection. It has no logic of its own, so
 * callers may use the fields directly or go through the accessors.
 */
package com.obnovo.menu.ui.explore;

public class SearchItem {
    /**
     * The only String field left null by default; the other String fields start as empty strings.
     */
    public String strItemName;
    public double itemLat = 0.0;
    public double itemLng = 0.0;
    public boolean boolHistory = false;
    /**
     * Has a setter but no getter, so it can be read only through the public field.
     */
    public boolean boolPopular = false;
    public String strContentHistory = "";
    public String strPositionHistory = "";
    /**
     * priceHistory and priceIndex are separate ints, both 0 by default; nothing here ties either
     * one to a range or to the other.
     */
    public int priceHistory = 0;
    public int priceIndex = 0;
    public String strPositionSelect = "";
    public String strPlaceID = "";
    public boolean boolSelect = false;

    /**
     * Every field keeps its declared default until a setter or a direct write changes it.
     */
    public SearchItem(){

    }

    public void setStrItemName(String strItemName){
        this.strItemName = strItemName;
    }

    public String getStrItemName(){
        return this.strItemName;
    }

    public void setItemLat(double itemLat){
        this.itemLat = itemLat;
    }

    public double getItemLat(){
        return this.itemLat;
    }

    public void setItemLng(double itemLng){
        this.itemLng = itemLng;
    }

    public double getItemLng(){
        return this.itemLng;
    }

    public void setBoolHistory(boolean boolHistory){
        this.boolHistory = boolHistory;
    }

    public boolean isBoolHistory(){
        return this.boolHistory;
    }

    public void setPriceHistory(int priceHistory){
        this.priceHistory = priceHistory;
    }

    public int getPriceHistory(){
        return this.priceHistory;
    }

    public void setStrContentHistory(String strContentHistory){
        this.strContentHistory = strContentHistory;
    }

    public String getStrContentHistory(){
        return this.strContentHistory;
    }

    public void setStrPositionHistory(String strPositionHistory){
        this.strPositionHistory = strPositionHistory;
    }

    public String getStrPositionHistory(){
        return this.strPositionHistory;
    }

    public void setPriceIndex(int priceIndex){
        this.priceIndex = priceIndex;
    }

    public int getPriceIndex(){
        return this.priceIndex;
    }

    public void setStrPositionSelect(String strPositionSelect){
        this.strPositionSelect = strPositionSelect;
    }

    public String getStrPositionSelect(){
        return this.strPositionSelect;
    }

    public void setBoolPopular(boolean boolPopular){
        this.boolPopular = boolPopular;
    }

    public void setStrPlaceID(String strPlaceID){
        this.strPlaceID = strPlaceID;
    }

    public String getStrPlaceID(){
        return this.strPlaceID;
    }

    public void setBoolSelect(boolean boolSelect){
        this.boolSelect = boolSelect;
    }

    public boolean isBoolSelect(){
        return this.boolSelect;
    }
}
