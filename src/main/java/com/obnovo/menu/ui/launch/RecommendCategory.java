package com.obnovo.menu.ui.launch;

/**
 * One food category offered on the onboarding category picker: its object id, name, icon URL and
 * whether the user has picked it.
 */
public class RecommendCategory {

    public String strCategoryId;
    public String strCategoryName;
    public String strImageUrl;
    public boolean boolChoosed = false;

    public RecommendCategory(){    }

    public void setStrCategoryId(String strCategoryId){
        this.strCategoryId = strCategoryId;
    }

    public String getStrCategoryId(){
        return strCategoryId;
    }

    public void setStrCategoryName(String strCategoryName){
        this.strCategoryName = strCategoryName;
    }

    public String getStrCategoryName(){
        return strCategoryName;
    }

    public void setStrImageUrl(String strImageUrl){
        this.strImageUrl = strImageUrl;
    }

    public String getStrImageUrl(){
        return strImageUrl;
    }

    public void setBoolChoosed(boolean boolChoosed){
        this.boolChoosed = boolChoosed;
    }

    public boolean isBoolChoosed(){
        return boolChoosed;
    }
}
