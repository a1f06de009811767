/*
 * Holds one promoted search: a name and a search keyword, each in a Chinese and an English
 * variant, plus an icon URL. Every field starts as an empty string, so a getter returns null only
 * if its setter was given null.
 */
package com.obnovo.menu.ui.explore;

public class PromoteSearch {

    /**
     * Display name used when the locale's language is "zh"; strNameEn is used otherwise.
     */
    public String strName = "";
    public String strNameEn = "";
    /**
     * Keyword passed to the search when the card is tapped under a "zh" locale; strSearchKeywordEn
     * is used otherwise.
     */
    public String strSearchKeyword = "";
    public String strSearchKeywordEn = "";
    public String strIconUrl = "";

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrNameEn() {
        return strNameEn;
    }

    public void setStrNameEn(String strNameEn) {
        this.strNameEn = strNameEn;
    }

    public String getStrSearchKeyword() {
        return strSearchKeyword;
    }

    public void setStrSearchKeyword(String strSearchKeyword) {
        this.strSearchKeyword = strSearchKeyword;
    }

    public String getStrIconUrl() {
        return strIconUrl;
    }

    public void setStrIconUrl(String strIconUrl) {
        this.strIconUrl = strIconUrl;
    }

    public String getStrSearchKeywordEn() {
        return strSearchKeywordEn;
    }

    public void setStrSearchKeywordEn(String strSearchKeywordEn) {
        this.strSearchKeywordEn = strSearchKeywordEn;
    }
}
