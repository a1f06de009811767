/*
 * Holds one bad-rating reason as two strings plus a flag saying whether it is chosen, with public
 * fields and plain getters and setters. A new instance has empty strings and is unchosen, so the
 * getters return null only after a setter was given null.
 */
package com.obnovo.menu.ui.multipost;

public class MealBadReason {

    public String strBadReason = "";
    public String strBadReasonEN = "";
    /**
     * Can be flipped through setBoolChoose or by writing the public field directly, and neither
     * way notifies anything.
     */
    public boolean boolChoose = false;

    public MealBadReason() {

    }

    public String getStrBadReason() {
        return strBadReason;
    }

    public void setStrBadReason(String strBadReason) {
        this.strBadReason = strBadReason;
    }

    public String getStrBadReasonEN() {
        return strBadReasonEN;
    }

    public void setStrBadReasonEN(String strBadReasonEN) {
        this.strBadReasonEN = strBadReasonEN;
    }

    public boolean isBoolChoose() {
        return boolChoose;
    }

    public void setBoolChoose(boolean boolChoose) {
        this.boolChoose = boolChoose;
    }

}
