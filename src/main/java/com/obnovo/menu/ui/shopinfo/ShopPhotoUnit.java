/*
 * Holds one shop photo as a decoded bitmap plus its id and URL strings, through plain setters and
 * getters with no checks, and every field starts as null.
 */
package com.obnovo.menu.ui.shopinfo;

import android.graphics.Bitmap;

public class ShopPhotoUnit {
    /**
     * Nothing here keeps the bitmap in step with the URL, so callers set each field on their own.
     */
    private Bitmap shop_photo;
    private String str_photo_id;
    private String str_photo_url;

    public void setShop_photo(Bitmap input_photo){
        shop_photo = input_photo;
    }

    public Bitmap getShop_photo(){
        return shop_photo;
    }

    public void setStr_photo_id(String input_str){
        str_photo_id = input_str;
    }

    public String getStr_photo_id(){
        return str_photo_id;
    }

    public void setStr_photo_url(String input_str){
        str_photo_url = input_str;
    }

    public String getStr_photo_url(){
        return str_photo_url;
    }

}
