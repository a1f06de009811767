/*
 * Holds one dish's name, price, currency, price unit and object id as plain fields with getters
 * and setters. Every string starts empty and the price starts at -1.
 */
package com.obnovo.menu.ui.post;

public class DishPrice {
    private String dishName = "";
    private String priceCountry = "";
    /**
     * Stays -1 until setDishPrice is called, and the setter applies no range check.
     */
    private float dishPrice = -1;
    private String pricePer = "";
    private String object_id = "";

    public void setDishName(String name){
        dishName = name;
    }
    public String getDishName(){
        return dishName;
    }

    public void setPriceCurrency(String country){
        priceCountry = country;
    }
    public String getPriceCurrency(){
        return priceCountry;
    }

    public void setDishPrice(float price){
        dishPrice = price;
    }
    public float getDishPrice(){
        return dishPrice;
    }

    public void setPricePer(String per){
        pricePer = per;
    }
    public String getPricePer(){
        return pricePer;
    }

    public void setObjectID(String id){
        object_id = id;
    }
    public String getObjectID(){ return object_id;}

}
