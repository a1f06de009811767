/*
 * Mutable holder pairing a record-way label with a chosen flag, both public and defaulting to an
 * empty string and false.
 */
package com.obnovo.menu.ui.addphoto;

public class RecordWay {
    public String strRecordWay = "";
    public boolean boolChoose = false;

    public String getStrRecordWay() {
        return strRecordWay;
    }

    public void setStrRecordWay(String strRecordWay) {
        this.strRecordWay = strRecordWay;
    }

    public boolean isBoolChoose() {
        return boolChoose;
    }

    public void setBoolChoose(boolean boolChoose) {
        this.boolChoose = boolChoose;
    }
}
