/*
 * Holds one certification entry as plain mutable state. A constructor fills in defaults, and
 * paired getters and setters read and replace each field with no checks or derived values. Only
 * the object ID starts out null; every other string starts empty, both flags start false and the
 * level starts at zero.
 */
package com.obnovo.menu.ui.certification;

public class Certification {
    String strObjectID;
    /**
     * Kept as a boxed Boolean, but the constructor sets it to false and its setter takes a
     * primitive, so it is never null and the unboxing in getBoolCerti cannot fail.
     */
    Boolean boolCerti;
    String strAchiPhotoUrl;
    String strAchiPhotoShadowUrl;
    boolean boolLevelCerti;

    String strType;
    String strLevelTitle;
    String strDescription;
    String strTitle;
    int level;

    /**
     * No ID is set here, so getObjectID returns null until setObjectID is called.
     */
    public Certification(){
        this.boolCerti = false;
        this.strAchiPhotoUrl = "";
        this.strAchiPhotoShadowUrl = "";
        this.boolLevelCerti = false;
        this.level = 0;
        this.strType = "";
        this.strLevelTitle = "";
        this.strDescription = "";
        this.strTitle = "";
    }

    public void setObjectID(String strObjectID) {
        this.strObjectID = strObjectID;
    }

    public String getObjectID() {
        return strObjectID;
    }

    public void setBoolCerti(boolean boolCerti) {
        this.boolCerti = boolCerti;
    }

    public boolean getBoolCerti() {
        return boolCerti;
    }

    public void setStrAchiPhotoUrl(String strAchiPhotoUrl) {
        this.strAchiPhotoUrl = strAchiPhotoUrl;
    }

    public String getStrAchiPhotoUrl() {
        return strAchiPhotoUrl;
    }

    public void setBoolLevelCerti(boolean boolLevelCerti) { this.boolLevelCerti = boolLevelCerti; }

    public boolean isBoolLevelCerti() {
        return boolLevelCerti;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    public String getStrType() {
        return strType;
    }

    public void setStrType(String strType) {
        this.strType = strType;
    }

    public void setStrLevelTitle(String strLevelTitle) {
        this.strLevelTitle = strLevelTitle;
    }

    public String getStrLevelTitle() {
        return strLevelTitle;
    }

    public void setStrDescription(String strDescription) {
        this.strDescription = strDescription;
    }

    public String getStrDescription() {
        return strDescription;
    }

    public void setStrTitle(String strTitle) {
        this.strTitle = strTitle;
    }

    public String getStrTitle() {
        return strTitle;
    }

    public void setStrAchiPhotoShadowUrl(String strAchiPhotoShadowUrl) {
        this.strAchiPhotoShadowUrl = strAchiPhotoShadowUrl;
    }

    public String getStrAchiPhotoShadowUrl() {
        return strAchiPhotoShadowUrl;
    }
}
