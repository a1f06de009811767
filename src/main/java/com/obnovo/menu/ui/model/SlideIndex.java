package com.obnovo.menu.ui.model;

/**
 * One dot of a page indicator strip; slided marks the dot of the page on show.
 */
public class SlideIndex {
    private boolean boolSlided;

    public boolean isBoolSlided() {
        return boolSlided;
    }

    public void setBoolSlided(boolean boolSlided) {
        this.boolSlided = boolSlided;
    }
}
