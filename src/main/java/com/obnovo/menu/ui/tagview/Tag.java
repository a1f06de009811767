package com.obnovo.menu.ui.tagview;

import android.graphics.Color;

/**
 * One tag shown by a TagView. Callers set the public fields and then call TagView.drawTags, which
 * reads them. radius is in pixels, layoutBorderSize in dp, tagTextSize in sp. boolClick is the
 * tag's selected state, which the screens toggle in OnTagClickListener. textEn, searchKeyword,
 * smallIconUrl, strServiceTypeId and strSmallIconUrl are data the screens carry on the tag.
 */
public class Tag {

    public String text;
    public String textEn = "";
    public int tagTextColor = Color.parseColor("#1f1f1f");
    public float tagTextSize = 13f;
    public int layoutColor = Color.parseColor("#eeeeee");
    public int layoutColorPress = Color.parseColor("#fafafa");
    public int layoutBorderColor = Color.parseColor("#ffffff");
    public float layoutBorderSize = 0f;
    public float radius = 0f;
    public boolean isDeletable = false;
    public boolean boolClick = false;

    public String searchKeyword = "";
    public String smallIconUrl = "";
    public String strServiceTypeId = "";
    public String strSmallIconUrl = "";

    public Tag(String text) {
        this.text = text;
    }
}
