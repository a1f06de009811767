/*
 * Holds one survey page's state: an answer that the adapter sets to 1 through 5, or -1 before any
 * answer. It also holds optional suggestion text, empty by default, and a flag choosing whether
 * the page shows point buttons.
 */
package com.obnovo.menu.ui.bookmark;

public class RecommendSurvey {

    public int answer = -1;

    public String strSuggestion = "";

    /**
     * False makes the adapter show the suggestion box instead of the point buttons.
     */
    public boolean boolShowPointLayout = false;

    public void setAnswer(int answer){

        this.answer = answer;

    }

    public int getAnswer(){


        return answer;

    }

    public void setStrSuggestion(String strSuggestion){

        this.strSuggestion = strSuggestion;

    }

    public String getStrSuggestion(){

        return strSuggestion;

    }

    public void setBoolShowPointLayout(boolean boolShowPointLayout){

        this.boolShowPointLayout = boolShowPointLayout;

    }

    public boolean isBoolShowPointLayout(){

        return boolShowPointLayout;

    }



}
