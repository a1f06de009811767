/*
 * Mutable record of one selected item: its position, its selection number, whether it is a video,
 * and its URL. The fields are public, so they can be changed without the setters, and default to
 * 0, 0, false and an empty string.
 */
package com.obnovo.menu.ui.addphoto;

public class SelectPhoto {
    public int selectPosition = 0;
    public int selectNum = 0;
    public boolean boolVideo = false;
    /**
     * Defaults to an empty string rather than null, so reading it before setStrUrl gives "".
     */
    public String strUrl = "";

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public int getSelectNum() {
        return selectNum;
    }

    public void setSelectNum(int selectNum) {
        this.selectNum = selectNum;
    }

    public boolean isBoolVideo() {
        return boolVideo;
    }

    public void setBoolVideo(boolean boolVideo) {
        this.boolVideo = boolVideo;
    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }
}
