package com.obnovo.menu.c;

import static com.obnovo.menu.c.ExploreFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.obnovo.menu.OnScreen;
import com.obnovo.menu.R;
import com.obnovo.menu.ui.explore.PopUpExploreSearchResultDialogFragment;
import com.obnovo.menu.ui.main.MainPageActivity;
import com.obnovo.menu.ui.navigationdrawer.DrawerExploreFragment;
import com.parse.ParseUser;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

/** c07: after a search the results survey asks once per mode (photo, list, map); the answer and the suggestion are saved. */
@RunWith(RobolectricTestRunner.class)
public class ExploreSurveyTest {

    private static final String TAG = "explore search result survey";

    private static JSONObject surveyOf(ParseUser user, String mode) throws Exception {
        String where = "{\"user\":" + pointer("_User", user.getObjectId()) + ",\"mode\":\"" + mode + "\"}";
        JSONArray found = rest("GET", "/classes/ExploreSearchResultSurvey?where=" + URLEncoder.encode(where, "UTF-8"), null).getJSONArray("results");
        return found.length() == 1 ? found.getJSONObject(0) : null;
    }

    /** The survey that the search's results bring up, answered with the given choice and suggestion. */
    private static void answer(MainPageActivity main, int choice, String suggestion) throws Exception {
        waitFor("the survey", () -> main.getSupportFragmentManager().findFragmentByTag(TAG) != null
                && main.getSupportFragmentManager().findFragmentByTag(TAG).getView() != null);
        View survey = ((PopUpExploreSearchResultDialogFragment) main.getSupportFragmentManager().findFragmentByTag(TAG)).getView();
        OnScreen.text(survey, main.getString(R.string.feedback_explore_search));
        OnScreen.tap(survey.findViewById(choice));
        OnScreen.tap(survey.findViewById(R.id.layout_explore_search_result_tv_ok));
        EditText box = survey.findViewById(R.id.layout_explore_search_result_et_suggestion);
        assertTrue(box.isShown());
        box.setText(suggestion);
        OnScreen.tap(survey.findViewById(R.id.layout_explore_search_result_tv_ok));
        waitFor("the survey closed", () -> main.getSupportFragmentManager().findFragmentByTag(TAG) == null);
    }

    @Test
    public void aPhotoSearchAsksHowTheResultsWereAndSavesTheAnswer() throws Exception {
        meal(shop("Survey Noodle Bar", 25.02, 121.52, 101, 300), "noodles", 7);
        ParseUser user = signIn("Rating Rae");
        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);

        searchFor(main, explore, "noodle");
        answer(main, R.id.layout_explore_search_result_rb_good, "More noodles");

        waitFor("the saved survey", () -> surveyOf(user, "photo") != null);
        assertEquals(3, surveyOf(user, "photo").getInt("answer"));
        assertEquals("More noodles", surveyOf(user, "photo").getString("suggestion"));
        assertEquals("noodle", surveyOf(user, "photo").getString("keyword"));
    }

    @Test
    public void listAndMapSearchesAskEachForTheirOwnMode() throws Exception {
        shop("Survey Soup House", 25.02, 121.52, 101, 300);
        ParseUser user = signIn("Asking Abe");
        MainPageActivity main = openMainPage().get();
        DrawerExploreFragment explore = openExplore(main);

        OnScreen.tap(explore.listIconLayout);
        searchFor(main, explore, "soup");
        answer(main, R.id.layout_explore_search_result_rb_bad, "");
        waitFor("the list survey", () -> surveyOf(user, "restaurant") != null);
        assertEquals(1, surveyOf(user, "restaurant").getInt("answer"));

        OnScreen.tap(explore.mapIconLayout);
        searchFor(main, explore, "house");
        answer(main, R.id.layout_explore_search_result_rb_normal, "Show opening hours");
        waitFor("the map survey", () -> surveyOf(user, "map") != null);
        assertEquals(2, surveyOf(user, "map").getInt("answer"));
    }

    @Test
    public void okWithoutAnAnswerKeepsTheQuestionAndSavesNothing() throws Exception {
        ParseUser user = signIn("Hasty Hal");
        MainPageActivity main = openMainPage().get();
        PopUpExploreSearchResultDialogFragment popup = PopUpExploreSearchResultDialogFragment.newInstance("photo");
        popup.show(main.getSupportFragmentManager(), TAG);
        waitFor("the survey", () -> popup.getView() != null);

        OnScreen.tap(popup.getView().findViewById(R.id.layout_explore_search_result_tv_ok));
        OnScreen.tap(popup.getView().findViewById(R.id.layout_explore_search_result_tv_ok));

        assertTrue(popup.getView().findViewById(R.id.layout_explore_search_result_rb_good).isShown());
        Thread.sleep(1000);
        assertEquals(null, surveyOf(user, "photo"));
    }
}
