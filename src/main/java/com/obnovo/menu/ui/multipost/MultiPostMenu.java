package com.obnovo.menu.ui.multipost;

/**
 * One photo of a shop's printed menu: the image URL and where it came from.
 */
public class MultiPostMenu {
    private String strUrl;
    private String strSource;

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
