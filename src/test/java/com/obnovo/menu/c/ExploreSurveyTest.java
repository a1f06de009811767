package com.obnovo.menu.c;

import static com.obnovo.menu.c.ExploreFixture.*;
import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.RadioButton;

import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.PopUpExploreSearchResultDialogFragment;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** c07: rating the search results saves the answer and the suggestion; no answer saves nothing. */
@RunWith(RobolectricTestRunner.class)
public class ExploreSurveyTest {

    private static JSONArray surveysOf(ParseUser user) throws Exception {
        String where = "{\"user\":" + pointer("_User", user.getObjectId()) + "}";
        return rest("GET", "/classes/ExploreSearchResultSurvey?where=" + URLEncoder.encode(where, "UTF-8"), null).getJSONArray("results");
    }

    private static PopUpExploreSearchResultDialogFragment showSurvey(MainPageActivity main) throws Exception {
        PopUpExploreSearchResultDialogFragment popup = PopUpExploreSearchResultDialogFragment.newInstance("photo");
        popup.show(main.getSupportFragmentManager(), "explore search result survey");
        waitFor("the survey", () -> popup.getView() != null);
        return popup;
    }

    @Test
    public void aGoodRatingWithASuggestionIsSaved() throws Exception {
        ParseUser user = signIn("Rating Rae");
        PopUpExploreSearchResultDialogFragment popup = showSurvey(openMainPage().get());

        ((RadioButton) popup.getView().findViewById(R.id.layout_explore_search_result_rb_good)).setChecked(true);
        popup.getView().findViewById(R.id.layout_explore_search_result_tv_ok).performClick();
        ((EditText) popup.getView().findViewById(R.id.layout_explore_search_result_et_suggestion)).setText("More noodles");
        popup.getView().findViewById(R.id.layout_explore_search_result_tv_ok).performClick();

        waitFor("the saved survey", () -> surveysOf(user).length() == 1);
        assertEquals(3, surveysOf(user).getJSONObject(0).getInt("answer"));
        assertEquals("More noodles", surveysOf(user).getJSONObject(0).getString("suggestion"));
        assertEquals("photo", surveysOf(user).getJSONObject(0).getString("mode"));
    }

    @Test
    public void okWithoutAnAnswerKeepsTheQuestionAndSavesNothing() throws Exception {
        ParseUser user = signIn("Hasty Hal");
        PopUpExploreSearchResultDialogFragment popup = showSurvey(openMainPage().get());

        popup.getView().findViewById(R.id.layout_explore_search_result_tv_ok).performClick();
        popup.getView().findViewById(R.id.layout_explore_search_result_tv_ok).performClick();

        assertEquals(android.view.View.VISIBLE, popup.getView().findViewById(R.id.layout_explore_search_result_rb_good).getVisibility());
        Thread.sleep(1000);
        assertEquals(0, surveysOf(user).length());
    }
}
