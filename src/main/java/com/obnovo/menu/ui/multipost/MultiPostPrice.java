/*
 * One selectable price option, holding the text shown for it and whether it is currently chosen;
 * it starts empty and unchosen.
 */
package com.obnovo.menu.ui.multipost;

public class MultiPostPrice {
    public String strPrice = "";
    public boolean boolChoose = false;
    public MultiPostPrice(){

    }

    public String getStrPrice() {
        return strPrice;
    }

    public void setStrPrice(String strPrice) {
        this.strPrice = strPrice;
    }

    public boolean isBoolChoose() {
        return boolChoose;
    }

    public void setBoolChoose(boolean boolChoose) {
        this.boolChoose = boolChoose;
    }
}
