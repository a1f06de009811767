/*
 * Holds one ad unit ID as a mutable string, starting empty, with a getter and setter.
 */
package com.obnovo.menu.ui.google;

public class GoogleAdMob {
    public String strUnitId = "";

    public GoogleAdMob(){

    }

    public String getStrUnitId() {
        return strUnitId;
    }

    public void setStrUnitId(String strUnitId) {
        this.strUnitId = strUnitId;
    }
}
