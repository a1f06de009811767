package com.obnovo.menu.ui.settings;

/**
 * One row of the feature intro: a title and its content text.
 */
public class MENUFunctionIntro {

    public String strTitle = "";
    public String strContent = "";

    public void setStrTitle(String strValue){
        this.strTitle = strValue;
    }

    public String getStrTitle(){
        return this.strTitle;
    }

    public void setStrContent(String strValue){
        this.strContent = strValue;
    }

    public String getStrContent(){
        return this.strContent;
    }
}
