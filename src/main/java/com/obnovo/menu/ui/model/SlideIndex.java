package com.obnovo.menu.ui.model;

/**
 * One dot of a page indicator: true while its page is the one shown.
 */
public class SlideIndex {

    public boolean boolSlided = false;

    public boolean isBoolSlided() {
        return boolSlided;
    }

    public void setBoolSlided(boolean boolSlided) {
        this.boolSlided = boolSlided;
    }
}
