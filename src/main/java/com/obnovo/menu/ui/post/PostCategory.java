/*
 * Plain holder for one category option: its name, an English name, whether it is selected, its
 * Parse object and a language flag. Both names start as empty strings and both flags as false, so
 * a new instance is unselected until setCategory_choose(true) is called.
 */
package com.obnovo.menu.ui.post;

import com.parse.ParseObject;

public class PostCategory {

    public String category_name = "";
    public String categoryNameEN = "";
    public boolean category_choose = false;
    public ParseObject category_object;
    public boolean boolLangZh = false;

    public PostCategory(){    }

    public void setCategory_name(String category_name){

        this.category_name = category_name;
    }

    public String getCategory_name(){

        return category_name;
    }

    public void setCategory_choose(boolean category_choose){

        this.category_choose = category_choose;
    }

    public boolean getCategory_choose(){

        return category_choose;
    }

    public void setCategory_object(ParseObject category_object){

        this.category_object = category_object;

    }

    public ParseObject getCategory_object(){

        return category_object;

    }

    public void setCategoryNameEN(String categoryNameEN) {
        this.categoryNameEN = categoryNameEN;
    }

    public String getCategoryNameEN() {
        return categoryNameEN;
    }

    public boolean isBoolLangZh() {
        return boolLangZh;
    }

    public void setBoolLangZh(boolean boolLangZh) {
        this.boolLangZh = boolLangZh;
    }
}
