package com.obnovo.menu.ui.multipost;

/**
 * One menu image of a shop: its URL and where it came from (the shop's menuURLs or a user's
 * photo).
 */
public class MultiPostMenu {
    public String strUrl = "";
    public String strSource = "";

    public MultiPostMenu(){

    }

    public String getStrUrl() {
        return strUrl;
    }

    public void setStrUrl(String strUrl) {
        this.strUrl = strUrl;
    }

    public String getStrSource() {
        return strSource;
    }

    public void setStrSource(String strSource) {
        this.strSource = strSource;
    }
}
